// Stand-in for the OpenVPN engine; see the README.
package registry;

import android.content.Context;

import profile.TunnelProfile;

/**
 * Part of the OpenVPN engine stand-in: the profile the engine runs next.
 */
public final class ProfileRegistry {
    public static volatile TunnelProfile current;

    public static void register(Context context, TunnelProfile profile) {
        current = profile;
    }
}
