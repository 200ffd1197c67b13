/*
 * Finds the detail screen's views by id under one root at construction time and keeps them in
 * final fields, so callers do not have to look them up again.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.google.android.ads.nativetemplates.TemplateView;

import com.norrinix.seedvpn.R;

/**
 * The views of the detail screen's layout.
 */
public final class FragmentDetailBinding {
    public final View root;
    public final TextView serverName;
    public final TextView serverProtocol;
    public final TextView serverAddress;
    public final TextView connectedTime;
    public final Button disconnectButton;
    public final Button closeButton;
    public final TemplateView nativeTemplateView;

    /**
     * findViewById searches root and all its descendants and returns null when no view has the id,
     * so a field stays null if the layout lacks it. A view whose class does not fit the field's
     * type fails at run time with a ClassCastException.
     */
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
