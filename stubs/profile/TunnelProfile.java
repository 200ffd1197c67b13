// Stand-in for the OpenVPN engine; see the README.
package profile;

import android.content.Context;

import com.norrinix.seedvpn.R;

import openvpn.RemoteEndpoint;

/**
 * Part of the OpenVPN engine stand-in: a parsed profile.
 */
public final class TunnelProfile {
    public String name;
    public String serverId;
    public String packageName;
    public String username;
    public String password;
    public RemoteEndpoint[] endpoints;

    /**
     * no_error_found when the profile names a server to reach; something_went_wrong otherwise.
     */
    public int checkProfile(Context context) {
        return endpoints != null && endpoints.length > 0 ? R.string.no_error_found : R.string.something_went_wrong;
    }
}
