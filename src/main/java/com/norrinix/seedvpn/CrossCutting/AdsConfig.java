/*
 * Fills the six interstitial ad slots inherited from InterstitialAds. The app-open slot is built
 * from the integer 0, and the disconnect, splash, server-select, before-connect and after-connect
 * slots all receive the same ad unit id string.
 */
package com.norrinix.seedvpn.CrossCutting;

import d4.AdSlot;

import d4.InterstitialAds;

public final class AdsConfig extends InterstitialAds {
    public AdsConfig() {
        appOpenInterstitialAd = new AdSlot(0);
        disconnectInterstitialAd = new AdSlot("ca-app-pub-0000000000000000/0000000000");
        splashInterstitialAd = new AdSlot("ca-app-pub-0000000000000000/0000000000");
        selectServerInterstitialAd = new AdSlot("ca-app-pub-0000000000000000/0000000000");
        beforeConnectInterstitialAd = new AdSlot("ca-app-pub-0000000000000000/0000000000");
        afterConnectInterstitialAd = new AdSlot("ca-app-pub-0000000000000000/0000000000");
    }
}
