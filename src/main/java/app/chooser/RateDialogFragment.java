/*
 * Rate-us dialog with its own Hilt wiring. It lazily creates a FragmentComponentManager, wraps its
 * context and inflater, and on attach fetches the PreferencesManager that its button handlers
 * write to. onCreateDialog builds a Material alert whose two buttons use RateDialogClickListener.
 * That listener then calls rateListener or laterListener, which the constructor fixes as listeners
 * that do nothing.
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
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.norrinix.seedvpn.CrossCutting.PreferencesManager;
import com.norrinix.seedvpn.R;

import di.FragmentComponentImpl;

public class RateDialogFragment extends DialogFragment implements GeneratedComponentManager<Object> {
    public static final int DEFAULT_RESULT = 0;
    /**
     * Built once from the base context and returned by getContext in its place.
     */
    public ContextWrapper hiltContext;
    /**
     * volatile, so the double-checked creation in generatedComponent publishes a fully built
     * manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock;
    public boolean injected;
    public PreferencesManager prefs;
    public final DialogInterface.OnClickListener rateListener;
    public final DialogInterface.OnClickListener laterListener;

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The wrapped inflater gives the dialog's views a context tied to this fragment's
        // component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public RateDialogFragment() {
        componentLock = new Object();
        injected = false;
        // These listeners are final, so the extra callbacks made by RateDialogClickListener always
        // do nothing.
        this.rateListener = new NoOpDialogClickListener(1);
        this.laterListener = new NoOpDialogClickListener(2);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.getActivity(), R.style.ThemeOverlay_App_MaterialAlertDialog);
        // Character.toChars gives one char for a code point up to 0xFFFF (11088) and a surrogate
        // pair above it (128591); new String joins them into the text.
        builder.setTitle(this.getResources().getString(R.string.rate_us_dialog_title, new String(Character.toChars(11088))));
        builder.setMessage(this.getResources().getString(R.string.rate_us_dialog_text, this.getString(R.string.app_name), new String(Character.toChars(128591))));
        // Type 0 on the positive button means rating; type 1 on the negative button takes the
        // later path.
        builder.setPositiveButton(R.string.rate_us_button, new RateDialogClickListener(this, 0));
        builder.setNegativeButton(R.string.rate_us_dialog_later_button, new RateDialogClickListener(this, 1));
        return builder.create();
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the unlocked check skips the lock once the manager exists, and
        // the locked check stops a second one being built.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }

        return this.componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        ContextWrapper context = null;
        // Null is returned only when there is neither a base context nor an earlier wrapper. Once
        // built, the wrapper is returned even after the base context is gone.
        if (super.getContext() != null || hiltContext != null) {
            if (hiltContext == null) {
                Context baseContext = super.getContext();
                hiltContext = FragmentComponentManager.createContextWrapper(baseContext, this);
            }
            context = hiltContext;
        }

        return context;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper context = this.hiltContext;
        // A repeat attach must come from the same activity that the existing wrapper holds, or
        // checkState throws.
        Preconditions.checkState(context == null || FragmentComponentManager.findActivity(context) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        if (hiltContext == null) {
            Context baseContext = super.getContext();
            hiltContext = FragmentComponentManager.createContextWrapper(baseContext, this);
        }
        // Injected once, since both onAttach overloads reach this. The flag is set before the lookup, so a
        // failed lookup is not retried.
        if (!injected) {
            injected = true;
            prefs = ((FragmentComponentImpl) generatedComponent()).singletonComponent.preferencesManagerProvider.get();
        }
    }

    @Override
    public final void onAttach(Context context) {
        // This overload skips the differing-activity check and otherwise repeats the wrap and the
        // one-time prefs lookup.
        super.onAttach(context);
        if (hiltContext == null) {
            Context baseContext = super.getContext();
            hiltContext = FragmentComponentManager.createContextWrapper(baseContext, this);
        }
        if (!injected) {
            injected = true;
            prefs = ((FragmentComponentImpl) generatedComponent()).singletonComponent.preferencesManagerProvider.get();
        }
    }
}
