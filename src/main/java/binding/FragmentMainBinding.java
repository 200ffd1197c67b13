/*
 * Binds the main screen's views from an inflated root that must be a DrawerLayout. It finds each
 * child by id once and keeps it in a final field.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import com.norrinix.seedvpn.R;

/**
 * The views of the main screen's layout; the drawer layout is its root.
 */
public final class FragmentMainBinding {
    public final DrawerLayout root;
    public final DrawerLayout drawerLayout;
    public final TextView statusText;
    public final Button connectButton;
    public final Button serversButton;
    public final Button menuButton;
    public final Button shareButton;
    public final Button actionButton;
    public final AdView bannerAdView;
    public final TemplateView nativeTemplateView;
    public final NavigationView navigationView;

    public FragmentMainBinding(View root) {
        // The cast throws ClassCastException unless the layout's top view is a DrawerLayout.
        this.root = (DrawerLayout) root;
        // drawerLayout is the same object as root, not a second view, so opening or closing either
        // one acts on the same drawer.
        this.drawerLayout = this.root;
        // Lookups search the whole tree under the parameter. A missing id leaves its field null,
        // and a view whose type differs from the field's throws ClassCastException.
        this.statusText = root.findViewById(R.id.statusText);
        this.connectButton = root.findViewById(R.id.connectButton);
        this.serversButton = root.findViewById(R.id.serversButton);
        this.menuButton = root.findViewById(R.id.menuButton);
        this.shareButton = root.findViewById(R.id.shareButton);
        this.actionButton = root.findViewById(R.id.actionButton);
        this.bannerAdView = root.findViewById(R.id.bannerAdView);
        this.nativeTemplateView = root.findViewById(R.id.nativeTemplateView);
        this.navigationView = root.findViewById(R.id.navigationView);
    }
}
