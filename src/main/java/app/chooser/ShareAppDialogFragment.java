package app.chooser;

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
import com.norrinix.seedvpn.CrossCutting.InjectedService;
import com.norrinix.seedvpn.R;

import di.FragmentComponent;

/**
 * Dialog listing share choices; how many choices it shows depends on whether a project website URL
 * is configured.
 */
public class ShareAppDialogFragment extends l1.m_2 implements vc.b_2 {
    public h.d_2 analytics;

    /**
     * Evaluated once per instance. shareApp checks the URL again, so a direct link is added only
     * if the URL is non-empty when sharing.
     */
    public final boolean hasShareLink = AppConfig.ProjectWebsiteUrl != null && !AppConfig.ProjectWebsiteUrl.isEmpty();

    public static final int GOOGLE_PLAY_ONLY_MODE;

    static {
        GOOGLE_PLAY_ONLY_MODE = 0;
    }

    @NonNull
    @Override
    public final Dialog W(@Nullable Bundle savedInstanceState) {
        // With no website URL only one item is listed, so only index 0 can be clicked.
        String[] items = hasShareLink
                ? new String[]{
                s(R.string.share_google_play_button_text),
                s(R.string.share_direct_button_text),
                s(R.string.share_both_button_text)}
                : new String[]{
                s(R.string.share_google_play_button_text)
                };

        m8.b_2 dialogBuilder = new m8.b_2(j(), R.style.ThemeOverlay_App_MaterialAlertDialog);
        // The title is HTML-formatted text with the app base name substituted in.
        dialogBuilder.D(Html.fromHtml(p().getString(R.string.share_vpn_text, s(R.string.app_base_name))));
        h.h_2 dialogParams = (h.h_2) dialogBuilder.v;
        dialogParams.n = items;
        dialogParams.p = new DialogClickListener(1, this);
        return dialogBuilder.o();
    }

    public final void shareApp(boolean shareDirectLink, boolean shareGooglePlayLink) {
        Intent shareAppIntent = new Intent(Intent.ACTION_SEND);

        shareAppIntent.setType("text/plain");

        shareAppIntent.putExtra(Intent.EXTRA_SUBJECT, s(R.string.share_app_intent_subject));

        // Example with both flags: body, store label, ": ", store link, newline, direct label, ":
        // ", URL. Nothing is inserted between the body and the first label, so any spacing must
        // come from the resource.
        String textToShare = s(R.string.share_app_intent_message_body);
        if (shareGooglePlayLink) {
            textToShare += s(R.string.share_google_play_button_text) + ": ";
            textToShare += "https://play.google.com/store/apps/details?id=" + j().getPackageName();
        }
        if (shareDirectLink && AppConfig.ProjectWebsiteUrl != null && !AppConfig.ProjectWebsiteUrl.isEmpty()) {
            textToShare += "\n";
            textToShare += s(R.string.share_direct_button_text) + ": ";
            textToShare += AppConfig.ProjectWebsiteUrl;
        }

        shareAppIntent.putExtra(Intent.EXTRA_TEXT, textToShare);

        // The chooser starts only if some activity can handle the send intent; otherwise the user
        // sees a toast.
        if (shareAppIntent.resolveActivity(O().getPackageManager()) != null) {
            // The same event is logged in both branches.
            analytics.v("QVBQX1NIQVJFX0JVVFRPTl9DTElDS0VE", success -> {});
            Context context = j();
            String chooserTitle = s(R.string.share_app_chooser_title);
            // A failure to start is passed to da.c_2 and shown as a generic toast instead of
            // propagating.
            try {
                context.startActivity(Intent.createChooser(shareAppIntent, chooserTitle));
            } catch (Exception e) {
                da.c_2.a().b(e);
                Toast.makeText(context, R.string.exception_toast_text, Toast.LENGTH_SHORT).show();
            }
        } else {
            analytics.v("QVBQX1NIQVJFX0JVVFRPTl9DTElDS0VE", success -> {});
            Toast.makeText(j(), R.string.no_messaging_app_found, Toast.LENGTH_SHORT).show();
        }
    }

    public volatile tc.g_2 componentManager;

    public tc.l_2 componentContext;

    public final Object componentLock = new Object();

    public boolean injected = false;

    @Override
    public final Object b() {
        // Double-checked lazy creation. The volatile field lets other threads see a fully built
        // manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new tc.g_2(this);
                }
            }
        }
        return componentManager.b();
    }

    public final void inject() {
        // Both attach overloads call this, so the flag keeps injection to a single run.
        if (!injected) {
            injected = true;
            FragmentComponent fragmentComponent = (FragmentComponent) this.b();

            InjectedService injectedService = (InjectedService) fragmentComponent.singletonComponent.injectedServiceProvider.get();
            analytics = fragmentComponent.singletonComponent.analytics();
        }
    }

    @Override
    public final LayoutInflater E(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.E(savedInstanceState);
        return LayoutInflater.from(new tc.l_2(baseInflater, this));
    }

    @Override
    public final Context l() {
        // Null before attach, when there is no base context. Otherwise it returns the wrapped
        // context and creates it on first use.
        return componentContext == null && super.l() == null ? null : componentContext();
    }

    private tc.l_2 componentContext() {
        if (componentContext == null) {
            Context base = super.l();
            componentContext = new tc.l_2(base, this);
        }
        return componentContext;
    }

    @Override
    public final void x(Activity activity) {
        this.V = true;
        // The wrapped context is kept from the first attach, so attaching to a different activity
        // fails this check.
        tc.l_2 contextProvider = componentContext;
        u9.b_2.g(contextProvider == null || tc.g_2.c(contextProvider) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        componentContext();
        inject();
    }

    @Override
    public final void y(Context context) {
        super.y(context);
        componentContext();
        inject();
    }
}
