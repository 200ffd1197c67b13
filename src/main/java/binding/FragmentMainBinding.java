package binding;

import android.view.View;

import com.norrinix.seedvpn.R;

/**
 * The views of the main screen's layout; the drawer layout is its root.
 */
public final class FragmentMainBinding {
    public final View root;
    public final View drawerLayout;
    public final View statusText;
    public final View connectButton;
    public final View serversButton;
    public final View menuButton;
    public final View shareButton;
    public final View actionButton;
    public final View bannerAdView;
    public final View nativeTemplateView;
    public final View navigationView;

    public FragmentMainBinding(View root) {
        this.root = root;
        this.drawerLayout = root;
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
