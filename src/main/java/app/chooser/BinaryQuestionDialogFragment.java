/*
 * Shows a yes/no alert dialog with a message, a default title and default button texts, and can
 * embed a native ad in it. The Context constructor reads the title and button texts from resources
 * and keeps the message and both click listeners. onCreate closes any instance whose message is
 * null. onCreateDialog inflates the ad layout every time, but attaches it to the dialog only when
 * ads on server selection are enabled and a native ad has been set.
 */
package app.chooser;

import androidx.fragment.app.DialogFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import util.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.internal.measurement.TaggedPair;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.nativead.NativeAd;

public final class BinaryQuestionDialogFragment extends DialogFragment {
    public final String defaultTitle;
    public final String positiveButtonText;
    public final String negativeButtonText;

    public final String message;
    public final DialogInterface.OnClickListener positiveListener;
    public final DialogInterface.OnClickListener negativeListener;

    /**
     * The strings are read here and not in onCreateDialog, so the context must be usable at
     * construction, and the texts stay fixed for the life of this instance.
     */
    public BinaryQuestionDialogFragment(Context context, String message, DialogClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        this.message = message;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;

        defaultTitle = context.getString(R.string.binary_question_title_default_text);
        positiveButtonText = context.getString(R.string.binary_question_positive_button_default_text);
        negativeButtonText = context.getString(R.string.binary_question_negative_button_default_text);
    }

    /**
     * The system recreates a shown dialog through this constructor. Its message and listeners are
     * lost then, so the recreated dialog closes in onCreate.
     */
    public BinaryQuestionDialogFragment() {
        this.message = null;
        this.positiveListener = null;
        this.negativeListener = null;
        defaultTitle = null;
        positiveButtonText = null;
        negativeButtonText = null;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null message means there is nothing to ask. Turning off showsDialog first keeps the
        // fragment from building a dialog, and the state-loss variant lets the dismissal go
        // through even after state has been saved.
        if (message == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Filled in onCreateDialog: first is the inflated root LinearLayout, and second is the ad
     * TemplateView.
     */
    public TaggedPair binding;

    /**
     * The native ad to embed. While it is null, the dialog gets no custom view and shows only the
     * title, the message and the buttons.
     */
    public NativeAd adBinding;

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View questionAlertLayout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_binary_question, null, false);

        TemplateView nativeAdView = (TemplateView) Utils.findChildViewById(questionAlertLayout, R.id.native_ad_placeholder_main);
        // The placeholder is required even when no ad will be shown, so a layout without it fails
        // every time with the missing view's resource name.
        if (nativeAdView == null) {
            String resourceName = questionAlertLayout.getResources()
                    .getResourceName(R.id.native_ad_placeholder_main);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new TaggedPair((LinearLayout) questionAlertLayout, 25, nativeAdView);

        MaterialAlertDialogBuilder questionAlertBuilder = new MaterialAlertDialogBuilder(requireActivity(), R.style.ThemeOverlay_App_MaterialAlertDialog);

        questionAlertBuilder.setTitle(defaultTitle);
        questionAlertBuilder.setMessage(message);
        questionAlertBuilder.setPositiveButton(positiveButtonText, positiveListener);
        questionAlertBuilder.setNegativeButton(negativeButtonText, negativeListener);

        // Both conditions must hold. With the flag on but no ad, the inflated layout is dropped
        // and the dialog has only standard content.
        if (AppConfig.ShowAdsOnServerSelect && adBinding != null) {
            NativeTemplateStyle templateStyle = new NativeTemplateStyle.Builder().build();
            ((TemplateView) binding.second).setStyles(templateStyle);
            ((TemplateView) binding.second).setNativeAd(adBinding);
            ((TemplateView) binding.second).setVisibility(View.VISIBLE);
            questionAlertBuilder.setView((LinearLayout) binding.first);
        }

        return questionAlertBuilder.create();
    }
}
