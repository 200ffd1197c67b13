package d4;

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
}
