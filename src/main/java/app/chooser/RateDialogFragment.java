package app.chooser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.norrinix.seedvpn.CrossCutting.PreferencesManager;
import com.norrinix.seedvpn.R;

import di.FragmentComponentImpl;

/**
 * Holds the same wrapped-context and one-time injection steps as HiltBaseFragment, written inline.
 * Only prefs is injected.
 */
public class RateDialogFragment extends l1.m_2 implements vc.b_2 {
    public static final int DEFAULT_RESULT;
    public tc.l_2 hiltContext;
    public volatile tc.g_2 componentManager;
    public final Object componentLock;
    public boolean injected;
    public PreferencesManager prefs;
    public final DialogInterface.OnClickListener rateListener;
    public final DialogInterface.OnClickListener laterListener;

    @Override
    public final LayoutInflater E(Bundle savedInstanceState) {
        LayoutInflater inflater = super.E(savedInstanceState);
        return LayoutInflater.from(new tc.l_2(inflater, this));
    }

    public RateDialogFragment() {
        componentLock = new Object();
        injected = false;
        // Both delegates ignore clicks, so the buttons take effect only through
        // RateDialogClickListener.
        NoOpDialogClickListener rateListener = new NoOpDialogClickListener(1);
        NoOpDialogClickListener laterListener = new NoOpDialogClickListener(2);
        this.laterListener = laterListener;
        this.rateListener = rateListener;
    }

    @Override
    public final Dialog W(Bundle savedInstanceState) {
        m8.b_2 builder = new m8.b_2(this.j(), R.style.ThemeOverlay_App_MaterialAlertDialog);
        Object[] titleArgs = new Object[1];
        // A single code point is formatted into the title. The text gets the app name and a second
        // code point.
        titleArgs[0] = new String(Character.toChars(11088));
        builder.D(this.p().getString(R.string.rate_us_dialog_title, titleArgs));
        Object[] textArgs = new Object[2];
        textArgs[0] = this.s(R.string.app_name);
        textArgs[1] = new String(Character.toChars(128591));
        String text = this.p().getString(R.string.rate_us_dialog_text, textArgs);

        // Message, button labels and listeners are written straight into builder.v before o()
        // builds the dialog.
        h.h_2 params = (h.h_2) builder.v;
        params.f = text;

        RateDialogClickListener rateClick = new RateDialogClickListener(this, 0);
        params.g = params.a.getText(R.string.rate_us_button);
        ((h.h_2) builder.v).h = rateClick;
        RateDialogClickListener laterClick = new RateDialogClickListener(this, 1);
        params.i = params.a.getText(R.string.rate_us_dialog_later_button);
        ((h.h_2) builder.v).j = laterClick;
        return builder.o();
    }

    @Override
    public final Object b() {
        // Same double-checked locking as HiltBaseFragment; the volatile field and the second check
        // keep it to one manager.
        if (this.componentManager == null) {
            Object lock = this.componentLock;
            synchronized (lock) {
                if (this.componentManager == null) {
                    this.componentManager = new tc.g_2(this);
                }
            }
        }

        return this.componentManager.b();
    }

    @Override
    public final Context l() {
        tc.l_2 context = null;
        // Null until a base context or a wrapped context exists. After that, the first wrapped
        // context is kept.
        if (super.l() != null || hiltContext != null) {
            if (hiltContext == null) {
                Context baseContext = super.l();
                hiltContext = new tc.l_2(baseContext, this);
            }
            context = hiltContext;
        }

        return context;
    }

    @Override
    public final void x(Activity activity) {
        super.V = true;
        tc.l_2 context = this.hiltContext;
        // Passes on the first attach or on a repeat attach to the same activity. A different
        // activity fails with this message.
        u9.b_2.g(context == null || tc.g_2.c(context) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        if (hiltContext == null) {
            Context baseContext = super.l();
            hiltContext = new tc.l_2(baseContext, this);
        }
        // Injected once, since both x and y reach this. The flag is set before the lookup, so a
        // failed lookup is not retried.
        if (!injected) {
            injected = true;
            prefs = (PreferencesManager) ((FragmentComponentImpl) (RateDialogFragmentInjector) b()).singletonComponent.preferencesManagerProvider.get();
        }
    }

    @Override
    public final void y(Context context) {
        super.y(context);
        if (hiltContext == null) {
            Context baseContext = super.l();
            hiltContext = new tc.l_2(baseContext, this);
        }
        if (!injected) {
            injected = true;
            prefs = (PreferencesManager) ((FragmentComponentImpl) (RateDialogFragmentInjector) b()).singletonComponent.preferencesManagerProvider.get();
        }
    }

    static {
        DEFAULT_RESULT = 0;
    }
}
