/*
 * Allows an ad of a type only when the ads config has loaded and that type's slot is enabled;
 * otherwise false.
 */
package policy;

import adservice.AdType;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.CrossCutting.PreferencesManager;

/**
 * Whether an interstitial may be asked for at a place: its slot is switched on.
 */
public final class AdPolicy {
    public static boolean shouldShow(AdType adType, PreferencesManager preferences) {
        return AppConfig.AdsConfigInstance != null && AppConfig.AdsConfigInstance.slotFor(adType).enable;
    }
}
