/*
 * Maps each ad type to its slot field. Fields stay null until set, and slotFor returns them as
 * they are, null included.
 */
package d4;

import adservice.AdType;

/**
 * The interstitial ad slots, one per place an interstitial is shown.
 */
public abstract class InterstitialAds {
    public AdSlot appOpenInterstitialAd;
    public AdSlot disconnectInterstitialAd;
    public AdSlot splashInterstitialAd;
    public AdSlot selectServerInterstitialAd;
    public AdSlot beforeConnectInterstitialAd;
    public AdSlot afterConnectInterstitialAd;

    public AdSlot slotFor(AdType type) {
        // Switching on a null type throws NullPointerException.
        switch (type) {
            case APP_OPEN_INTERSTITIAL:
                return appOpenInterstitialAd;
            case DISCONNECT:
                return disconnectInterstitialAd;
            case SPLASH:
                return splashInterstitialAd;
            case SELECT_SERVER:
                return selectServerInterstitialAd;
            case BEFORE_CONNECT:
                return beforeConnectInterstitialAd;
            // Any AdType value not listed above gets the after-connect slot.
            default:
                return afterConnectInterstitialAd;
        }
    }
}
