/*
 * Fills the two native ad slots: the main slot is built from the integer 0, and the detail slot
 * from an ad unit id string.
 */
package com.norrinix.seedvpn.CrossCutting;

import d4.AdSlot;

import d4.NativeAds;

public final class NativeAdsConfig extends NativeAds {
    public NativeAdsConfig() {
        mainNativeAd = new AdSlot(0);
        detailNativeAd = new AdSlot("ca-app-pub-0000000000000000/0000000000");
    }
};
