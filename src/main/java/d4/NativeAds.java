/*
 * Two slot fields with no behaviour; each stays null until set.
 */
package d4;

/**
 * The native ad slots of the main and detail screens.
 */
public abstract class NativeAds {
    public AdSlot mainNativeAd;
    public AdSlot detailNativeAd;
}
