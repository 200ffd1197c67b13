/*
 * Shows a share dialog whose list items choose which links go into a plain-text send intent. The
 * options come from hasShareLink, and item taps go to a DialogClickListener of kind 1 that holds
 * this fragment. shareApp builds the text, logs an analytics event and opens a chooser, or shows a
 * toast when no app can take the intent. The rest is Hilt wiring: onAttach creates the component
 * context wrapper and injects analytics, which must happen before shareApp uses it.
 * generatedComponent creates the component manager lazily and only once.
 */
package app.chooser;

import androidx.fragment.app.DialogFragment;
import dagger.hilt.internal.GeneratedComponentManager;
import android.content.ContextWrapper;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.R;

import common.AnalyticsImpl;
import di.FragmentComponentImpl;

public class ShareAppDialogFragment extends DialogFragment implements GeneratedComponentManager<Object> {
    public AnalyticsImpl analytics;

    /**
     * Evaluated once, when the fragment is constructed. A later change to the configured URL does
     * not change which items the dialog offers.
     */
    public final boolean hasShareLink = AppConfig.ProjectWebsiteUrl != null && !AppConfig.ProjectWebsiteUrl.isEmpty();

    public static final int GOOGLE_PLAY_ONLY_MODE = 0;

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Item indexes are 0 for the store link, 1 for the direct link and 2 for both. With no
        // website URL, only index 0 exists.
        String[] items = hasShareLink
                ? new String[]{
                getString(R.string.share_google_play_button_text),
                getString(R.string.share_direct_button_text),
                getString(R.string.share_both_button_text)}
                : new String[]{
                getString(R.string.share_google_play_button_text)
                };

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.ThemeOverlay_App_MaterialAlertDialog);
        // The title string is formatted with the app's base name and then parsed as HTML, so
        // markup in that resource is rendered.
        dialogBuilder.setTitle(Html.fromHtml(getResources().getString(R.string.share_vpn_text, getString(R.string.app_base_name))));
        dialogBuilder.setItems(items, new DialogClickListener(1, this));
        return dialogBuilder.create();
    }

    public final void shareApp(boolean shareDirectLink, boolean shareGooglePlayLink) {
        Intent shareAppIntent = new Intent(Intent.ACTION_SEND);

        shareAppIntent.setType("text/plain");

        shareAppIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_intent_subject));

        // With both flags true, the text is the message body, then the store label, ": " and the
        // store URL, then a newline, the direct label, ": " and the website URL. The store part is
        // appended with no separator after the body.
        String textToShare = getString(R.string.share_app_intent_message_body);
        if (shareGooglePlayLink) {
            textToShare += getString(R.string.share_google_play_button_text) + ": ";
            textToShare += "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        }
        // The URL is checked again here, so a request for the direct link adds nothing when no
        // website URL is configured.
        if (shareDirectLink && AppConfig.ProjectWebsiteUrl != null && !AppConfig.ProjectWebsiteUrl.isEmpty()) {
            textToShare += "\n";
            textToShare += getString(R.string.share_direct_button_text) + ": ";
            textToShare += AppConfig.ProjectWebsiteUrl;
        }

        shareAppIntent.putExtra(Intent.EXTRA_TEXT, textToShare);

        // A null result means no installed activity accepts a text/plain send. The same event is
        // logged on both branches, so the event does not tell them apart.
        if (shareAppIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
            analytics.logEvent("QVBQX1NIQVJFX0JVVFRPTl9DTElDS0VE", success -> {});
            Context context = getActivity();
            String chooserTitle = getString(R.string.share_app_chooser_title);
            // A failure to start is recorded by CrashReporter and shown as a generic toast instead of
            // propagating.
            try {
                context.startActivity(Intent.createChooser(shareAppIntent, chooserTitle));
            } catch (Exception e) {
                crash.CrashReporter.getInstance().recordException(e);
                Toast.makeText(context, R.string.exception_toast_text, Toast.LENGTH_SHORT).show();
            }
        } else {
            analytics.logEvent("QVBQX1NIQVJFX0JVVFRPTl9DTElDS0VE", success -> {});
            Toast.makeText(getActivity(), R.string.no_messaging_app_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Volatile so the unlocked null check in generatedComponent sees a manager that another thread
     * has fully built.
     */
    public volatile FragmentComponentManager componentManager;

    public ContextWrapper componentContext;

    public final Object componentLock = new Object();

    /**
     * Android's onAttach(Context) also calls the deprecated onAttach(Activity), so both overrides
     * run. This flag keeps the injection to a single run.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the lock is taken only while no manager exists, and the second
        // check stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    public final void inject() {
        if (!injected) {
            injected = true;
            FragmentComponentImpl fragmentComponent = (FragmentComponentImpl) this.generatedComponent();

            analytics = fragmentComponent.singletonComponent.analytics();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Wrapping the inflater's context lets views inflated by this fragment reach the Hilt
        // fragment component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }

    @Override
    public final Context getContext() {
        // Returns null only while there is neither a cached wrapper nor a base context, that is,
        // before attach. Otherwise it builds the wrapper on first use and returns it.
        return componentContext == null && super.getContext() == null ? null : componentContext();
    }

    private ContextWrapper componentContext() {
        if (componentContext == null) {
            Context base = super.getContext();
            componentContext = FragmentComponentManager.createContextWrapper(base, this);
        }
        return componentContext;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextProvider = componentContext;
        // If a wrapper was already made, it must belong to the same activity. Reattaching the same
        // instance to a different activity fails here.
        Preconditions.checkState(contextProvider == null || FragmentComponentManager.findActivity(contextProvider) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        componentContext();
        inject();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        componentContext();
        inject();
    }
}
