/*
 * Runs the splash screen's startup flow. On the first resume it checks the network, asks for VPN
 * consent when ShowTutorial is on, then asks for the notification permission, and then starts
 * timed source checks through a SourceScheduler while the progress bar and a delayed
 * loading-message task run. A failed step shows an error and the retry button instead of moving
 * on. Every step shares the binding made in onCreateView and the fields assigned from outside.
 * startPingTests relies on onCreate having registered the sources, and openNextScreen ends the
 * flow by launching the next activity and finishing this one.
 */
package app.chooser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.vpn.VpnConnectionManager;
import app.vpn.VpnCountDownTimer;

import binding.FragmentSplashBinding;

import callbacks.FragmentCallback;

import com.norrinix.seedvpn.Controllers.DetailActivity;
import com.norrinix.seedvpn.Controllers.MainActivity;
import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.CrossCutting.PreferencesManager;
import com.norrinix.seedvpn.R;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;
import com.google.android.gms.internal.ads.SplashProgressObserver;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import core.SelectionStrategy;

import crash.CrashReporter;

import listeners.ServerListener;

import z3.SelectionMode;

import ordering.SequentialPicker;

import pick.ServerPicker;

import scheduling.SourceScheduler;

import servers.GroupedSelection;
import servers.ListSelection;
import threading.AppExecutor;

import shuffle.RandomPicker;

import com.google.android.material.snackbar.Snackbar;

import util.Utils;

import stats.StatsRecorder;

import tasks.ProgressTask;

import java.util.Date;
import java.util.List;

public class SplashFragment
    extends HiltBaseFragment {
    /**
     * Sets the order of the loading messages; startPingTests resets it before each run.
     */
    public final SelectionStrategy loadingMessageSelection;
    public final ActivityResultLauncher<String> permissionLauncher;
    /**
     * Derived from whichever timeout the server-selector flag picks: a 20000 ms timeout gives
     * 100000 / 20000 = 5, and any timeout above 100000 ms gives 0, which Math.max raises to 1.
     */
    public static final int PING_BATCH_SIZE = Math.max(100000 / (AppConfig.ServerSelectorConfig.isEnabled() ? AppConfig.SessionTimeoutMillis : AppConfig.ReconnectTimeoutMillis), 1);
    /**
     * Upper bound that updateProgress applies; it starts at PING_BATCH_SIZE and startPingTests
     * overwrites it with 100 divided by the scheduler's listener count.
     */
    public int progressStep = PING_BATCH_SIZE;
    /**
     * Created in onCreateView and read by every UI method, so none of them may run before the view
     * exists.
     */
    public FragmentSplashBinding binding;

    /**
     * Assigned from outside this class. onCreate registers the repository, recorder and listener
     * as sources and onResume reads storage, so these must be set before those callbacks run.
     */
    public RepositoryManager serverRepository;
    public AppExecutor appExecutor;
    public VpnConnectionManager vpnController;
    public StatsRecorder statsRecorder;
    public PreferencesManager storage;
    public ServerListener serverListener;

    /**
     * Built in onCreate; startPingTests derives the progress step from the size of its listeners
     * list.
     */
    public SourceScheduler pingTester;
    /**
     * Set on the first resume, so a resume after the VPN consent screen or the permission dialog
     * does not start the flow again.
     */
    public boolean flowStarted;

    public SplashFragment() {
        super(1);

        // Registers the notification permission request; this has to happen before the fragment is created.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new FragmentCallback(3, this));

        final List loadingMessages = AppConfig.LoadingMessages;

        final SelectionMode selectionMode = AppConfig.InitialServerSelection;
        // The random modes get a RandomPicker. Every other mode gets a SequentialPicker.
        final ServerPicker picker =

            (selectionMode != SelectionMode.RANDOM && selectionMode != SelectionMode.RANDOM_GROUPED) ?
                new SequentialPicker(8)
                :
                new RandomPicker(null);

        // FIRST_SELECT, RANDOM and any unlisted mode get a ListSelection, and the two grouped
        // modes get a GroupedSelection with Integer.MAX_VALUE as its last argument; every branch
        // shares the same message list and picker.
        this.loadingMessageSelection = (selectionMode == SelectionMode.FIRST_SELECT) ?
            new ListSelection(loadingMessages, picker) :
            (selectionMode == SelectionMode.RANDOM) ?
                new ListSelection(loadingMessages, picker) :
                (selectionMode == SelectionMode.FIRST_SELECT_GROUPED) ?
                    new GroupedSelection(loadingMessages, picker, Integer.MAX_VALUE) :
                    (selectionMode == SelectionMode.RANDOM_GROUPED) ?
                        new GroupedSelection(loadingMessages, picker, Integer.MAX_VALUE) :
                    new ListSelection(loadingMessages, picker);
    }
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_splash, container, false);
        // id always holds the lookup being tried, so when a view is missing the exception names
        // the first missing one, in the order loading text, progress bar, progress text, retry
        // button.
        int id = R.id.loadingText;
        final TextView loadingText = (TextView) Utils.findChildViewById(view, R.id.loadingText);
        if (loadingText != null) {
            id = R.id.progressBar;
            final LinearProgressIndicator progressBar = (LinearProgressIndicator) Utils.findChildViewById(view, R.id.progressBar);
            if (progressBar != null) {
                id = R.id.progressText;
                final TextView progressText = (TextView) Utils.findChildViewById(view, R.id.progressText);
                if (progressText != null) {
                    id = R.id.retryButton;
                    final Button retryButton = (Button) Utils.findChildViewById(view, R.id.retryButton);
                    if (retryButton != null) {
                        this.binding = new FragmentSplashBinding((ConstraintLayout)view, loadingText, progressBar, progressText, retryButton);
                        return this.binding.root;
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null.
        final String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onResume() {
        super.onResume();

        // The click listener and bar colours are reapplied on every resume, before the flowStarted
        // check.
        this.binding.retryButton.setOnClickListener(new ViewClickListener(0, this));

        this.binding.progressBar.setIndicatorColor(this.getResources().getColor(R.color.appLogoPrimaryColor));
        this.binding.progressBar.setTrackColor(this.getResources().getColor(R.color.appLogoSecondaryColor));

        // A Date is stored under FODK only when none is stored yet, so the first stored value is
        // kept on later resumes.
        if (this.storage.get("FODK") == null) {
            this.storage.put("FODK", new Date());
        }

        // Recorded on every resume, including those that follow the consent screen or the
        // permission dialog.
        Utils.recordEvent(this.storage, "AOTK");

        if (this.flowStarted) {
            return;
        }
        this.flowStarted = true;
        // Without a network the flow stops at the retry button; flowStarted is already true, so a
        // later resume does not restart it.
        if (Utils.isNetworkAvailable(this.requireActivity())) {
            this.startVpnConnection();
        } else {
            this.showErrorMessage(R.string.network_issue);
            this.setRetryVisible(true);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sources are added with a delay of 0, and the listener count they produce is what
        // startPingTests divides 100 by.
        pingTester = new SourceScheduler(appExecutor);
        pingTester.addSource(serverRepository, 0L);
        pingTester.addSource(statsRecorder, 0L);
        pingTester.addSource(serverListener, 0L);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, for any request code, ends in the error and the retry button; an OK
        // result continues only for request 1, the VPN consent started in startVpnConnection.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                this.binding.loadingText.setText(R.string.splash_initial_loading_text);
                ensureNotificationPermission();
            }
        } else {
            this.showErrorMessage(R.string.permission_denied);
            this.setRetryVisible(true);
        }

    }

    /**
     * Synchronized on the fragment, so concurrent callers pass through this check one at a time.
     */
    public final synchronized void startVpnConnection() {
        if (Utils.isNetworkAvailable(requireContext())) {
            // With ShowTutorial off, VPN consent is skipped and the flow goes straight to the
            // notification permission.
            if (!AppConfig.ShowTutorial) {
                ensureNotificationPermission();
                return;
            }
            // VpnService.prepare returns null once consent has been given, so the consent screen
            // appears only when needed; its result comes back to onActivityResult with request
            // code 1.
            final Intent intent = VpnService.prepare(requireContext());
            if (intent != null) {
                this.binding.loadingText.setText(R.string.waiting_for_vpn_permission);
                startActivityForResult(intent, 1);
            } else {
                ensureNotificationPermission();
            }
        } else {
            this.showErrorMessage(R.string.network_issue);
            this.setRetryVisible(true);
        }
    }

    public final void ensureNotificationPermission() {
        try {
            // The request is launched only on Android 13 and later, when the permission is not yet
            // granted and a context exists; in every other case the flow continues at once.
            if (getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                startPingTests();
            }
        } catch (Exception ex) {
            // A failure while checking or launching is recorded, and the flow still goes on to the
            // ping tests instead of stalling the splash screen.
            CrashReporter.getInstance().recordException(ex);
            startPingTests();
        }
    }

    public final void startPingTests() {
        // Showing the loading views also starts the progress timer.
        this.setRetryVisible(false);

        try {
            // With three listeners the step is 100 / 3 = 33; the scheduler gets the observer, the
            // same timeout used for PING_BATCH_SIZE, the listener count and 1.
            final int step = this.progressStep = 100 / this.pingTester.listeners.size();
            this.pingTester.schedule(
                new SplashProgressObserver(this, step, 5),
                AppConfig.ServerSelectorConfig.isEnabled() ? AppConfig.SessionTimeoutMillis : AppConfig.ReconnectTimeoutMillis,
                this.pingTester.listeners.size(),
                1);
        } catch (InterruptedException ex) {
            // An interrupt puts the bar back to 0 in absolute mode; the loading-message task below
            // is still posted.
            this.updateProgress(0, false);
            CrashReporter.getInstance().recordException(ex);
        }

        // Resetting before the delayed task is posted makes each run start the messages again from
        // the selection's beginning.
        this.loadingMessageSelection.reset();
        new Handler(Looper.getMainLooper()).postDelayed(new TextSwitcherTask(this, 0), AppConfig.ConnectDelayMillis);
    }

    public final void setRetryVisible(final boolean visible) {
        // Views are changed only on the main thread; calls from other threads are redirected
        // below.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (visible) {
                this.binding.progressBar.setVisibility(View.GONE);
                this.binding.loadingText.setVisibility(View.GONE);
                this.binding.progressText.setVisibility(View.GONE);
                // Absolute mode, so the bar returns to 0 even though it is hidden.
                this.updateProgress(0, false);
                this.binding.retryButton.setVisibility(View.VISIBLE);
            } else {
                this.binding.loadingText.setText(R.string.splash_initial_loading_text);
                this.binding.progressBar.setVisibility(View.VISIBLE);
                this.binding.progressText.setVisibility(View.VISIBLE);

                // Uses the same timeout as the scheduled tests, and a new timer starts each time
                // the loading views are shown.
                new VpnCountDownTimer(this, AppConfig.ServerSelectorConfig.isEnabled() ? AppConfig.SessionTimeoutMillis : AppConfig.ReconnectTimeoutMillis, 2).start();
                this.binding.loadingText.setVisibility(View.VISIBLE);
                this.binding.retryButton.setVisibility(View.GONE);
            }
        } else {
            if (this.getActivity() != null) {
                // From a background thread with an activity attached, the work is re-posted to the
                // UI thread through TextSwitcherTask with mode 1.
                this.requireActivity().runOnUiThread(new TextSwitcherTask(this, 1));
            } else if (this.getContext() != null) {
                try {
                    // Looper.prepare throws if this thread already has a looper; that case is
                    // caught below. The looper quits once the toast is handed on, so that
                    // Looper.loop returns to the caller.
                    Looper.prepare();
                    Toast.makeText(this.getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    new Handler(Looper.myLooper()).post(() -> Looper.myLooper().quitSafely());
                    Looper.loop();
                } catch (Exception ex) {
                    CrashReporter.getInstance().recordException(ex);
                }
            } else {
                // With neither activity nor context there is nothing to show, so only a report is
                // recorded.
                CrashReporter.getInstance().recordException(new RuntimeException("Custom Error: Could not run toggleRetryAndLoadingLayout functionality correctly"));
            }
        }
    }

    public final void updateProgress(final int progressByValue, final boolean useProgressDelta) {
        final int currentProgress = this.binding.progressBar.getProgress();
        final int value = useProgressDelta ? (currentProgress + progressByValue) : progressByValue;
        // In delta mode a zero or negative step returns here, so the bar never moves backwards;
        // absolute mode always continues, which is how a value of 0 resets it.
        if (useProgressDelta && currentProgress >= value) {
            return;
        }

        // Capped by progressStep and by 100: with a step of 33, current 20 plus 10 gives 30, while
        // current 30 plus 10 gives 40 and is cut to 33.
        final int progress = Math.min(Math.min(value, this.progressStep), 100);
        if (this.getActivity() != null) {

            // Posted to the UI thread because callers may run off it; without an activity the
            // update is dropped.
            this.requireActivity().runOnUiThread(new ProgressTask(this, progress, 1));
        }
    }

    public static void openNextScreen(final SplashFragment fragment) {
        if (fragment.getActivity() != null) {
            Utils.recordEvent(fragment.storage, "MASFS");
            // A connection reported for flag 1 opens DetailActivity, otherwise MainActivity; the
            // splash activity is then finished so Back does not return to it.
            final Intent intent = fragment.vpnController.isConnectedForFlags(1) ? new Intent(fragment.requireActivity(), DetailActivity.class) : new Intent(fragment.requireActivity(), MainActivity.class);
            fragment.startActivity(intent);
            fragment.requireActivity().finish();
        } else {
            // A detached fragment cannot navigate, so the error path is shown instead.
            fragment.setRetryVisible(true);
            fragment.showErrorMessage(R.string.something_went_wrong);
        }
    }

    public final void showErrorMessage(final int messageId) {
        try {
            // requireView throws IllegalStateException once the view is gone; that case falls back
            // to a toast, and a failure there is only recorded. The Snackbar action uses the same
            // click listener as the retry button.
            final Snackbar message = Snackbar.make(this.requireView(), messageId, Snackbar.LENGTH_LONG);
            message.setAction(R.string.retry, new ViewClickListener(0, this));
            message.show();
        } catch (final IllegalStateException ex) {
            CrashReporter.getInstance().recordException(ex);

            try {
                Toast.makeText(this.requireContext(), messageId, Toast.LENGTH_SHORT).show();
            } catch (final Exception ex2) {
                CrashReporter.getInstance().recordException(ex2);
            }
        }
    }
}
