package binding;

import android.view.View;

import com.norrinix.seedvpn.R;

/**
 * The views of the detail screen's layout.
 */
public final class FragmentDetailBinding {
    public final View root;
    public final View serverName;
    public final View serverProtocol;
    public final View serverAddress;
    public final View connectedTime;
    public final View disconnectButton;
    public final View closeButton;
    public final View nativeTemplateView;

    public FragmentDetailBinding(View root) {
        this.root = root;
        this.serverName = root.findViewById(R.id.serverName);
        this.serverProtocol = root.findViewById(R.id.serverProtocol);
        this.serverAddress = root.findViewById(R.id.serverAddress);
        this.connectedTime = root.findViewById(R.id.connectedTime);
        this.disconnectButton = root.findViewById(R.id.disconnectButton);
        this.closeButton = root.findViewById(R.id.closeButton);
        this.nativeTemplateView = root.findViewById(R.id.nativeTemplateView);
    }
}
