/*
 * Binds a private copy of a VpnConfig list to item_server rows, one row per position. The view
 * holder looks up the three TextViews once per inflated row, and each bind fills them from the
 * server at that position. Each bind also attaches a fresh tap handler that reads clickable and
 * listener only when the row is tapped.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.vpn.config.ServerConfigManager;
import com.norrinix.seedvpn.R;

import model.VpnConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The server chooser's list: each row shows a server's name, protocol and measured delay; a tap
 * on a row, while the list is clickable, hands its server to the listener.
 */
public final class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {
    public interface OnServerClickListener {
        void onServerClick(VpnConfig server);
    }

    public static final class ServerViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView protocol;
        final TextView delay;

        ServerViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.serverName);
            protocol = itemView.findViewById(R.id.serverProtocol);
            delay = itemView.findViewById(R.id.serverDelay);
        }
    }

    public final ServerConfigManager configManager;
    public boolean clickable;
    public OnServerClickListener listener;
    private List<VpnConfig> servers = new ArrayList<>();

    public ServerAdapter(ServerConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the rows; it does
     * not notify observers, so the caller refreshes the RecyclerView itself.
     */
    public void setServers(List servers) {
        this.servers = new ArrayList<>(servers);
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(ServerViewHolder holder, int position) {
        VpnConfig server = servers.get(position);
        holder.name.setText(server.getName());
        holder.protocol.setText(String.valueOf(server.getProtocol()));
        Long delay = server.delayMillis;
        // A null delay leaves the cell empty, a negative one shows "-", and 120 shows "120 ms".
        holder.delay.setText(delay == null ? "" : delay < 0 ? "-" : delay + " ms");
        // The handler captures this row's server and checks clickable and listener at tap time, so
        // toggling them affects rows already bound without a rebind.
        holder.itemView.setOnClickListener(v -> {
            if (clickable && listener != null) {
                listener.onServerClick(server);
            }
        });
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }
}
