// Stand-in for the ad SDK (Google Mobile Ads and its native templates); see the README.
package com.google.android.ads.nativetemplates;

/**
 * Stand-in for the native ad templates' style (part of the ad SDK stand-in).
 */
public final class NativeTemplateStyle {
    public static final class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
