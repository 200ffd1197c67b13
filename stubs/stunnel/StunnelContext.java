// Stand-in for Stunnel; see the README.
package stunnel;

import android.content.Context;

/**
 * Part of the Stunnel stand-in: the context the tunnels run in.
 */
public final class StunnelContext {
    public final Context context;

    public StunnelContext(Context context) {
        this.context = context;
    }
}
