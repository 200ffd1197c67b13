// Stand-in for the OpenVPN engine; see the README.
package openvpn;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import profile.TunnelProfile;

/**
 * Part of the OpenVPN engine stand-in: the saved profiles, in memory, by name.
 */
public final class ProfileManager {
    public static final Map<String, TunnelProfile> profiles = new HashMap<>();

    public static void saveProfile(Context context, TunnelProfile profile) {
        profiles.put(profile.name, profile);
    }
}
