/*
 * Maps a provider type to delayMillis. Type 3 gets 1000 ms. Types 1 and 2, and every other value,
 * including 0 and negatives, get 0.
 */
package com.norrinix.seedvpn.CrossCutting;

import d4.DelayPolicyBase;

public final class DelayPolicy extends DelayPolicyBase {
    public DelayPolicy(int type) {
        switch (type) {
            case 1:
            case 2:
                delayMillis = 0;
                break;

            case 3:
                delayMillis = 1000;
                break;

            default:
                delayMillis = 0;
        }
    }
};
