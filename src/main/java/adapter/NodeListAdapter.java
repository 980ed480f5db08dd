/*
 * Binds a RecyclerView over ListNode.ListNodeBean entries held in the public nodes list, one
 * inflated mood_node_item row per entry. Callers fill nodes directly and must notify the adapter
 * themselves, since nothing here calls a notify method. Each bind sets the three views that
 * NodeHolder looked up once at creation, and attaches a fresh click handler that passes the bound
 * node to the NodeDataListener.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.mood.AppUtils;

import callback.NodeDataListener;

import com.belvevel.feeling.mooddata.ListNode;

import java.util.ArrayList;

import vpn.reliable.moodchain.R;

/**
 * Rows of the node list: flag, "en" title and speed, as the list header shows them. A tap hands the
 * row's node to the listener.
 */
public class NodeListAdapter extends RecyclerView.Adapter<NodeListAdapter.NodeHolder> {
    public final Context context;
    public final NodeDataListener listener;
    /**
     * Read by getItemCount and by position in onBindViewHolder; it starts empty, so the list shows
     * no rows until it is filled.
     */
    public final ArrayList<ListNode.ListNodeBean> nodes = new ArrayList<>();

    public NodeListAdapter(Context context, NodeDataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public NodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NodeHolder(LayoutInflater.from(context).inflate(R.layout.mood_node_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NodeHolder holder, int position) {
        ListNode.ListNodeBean node = nodes.get(position);
        holder.icon.setImageResource(AppUtils.getMipmapId(context, node.getSweetlyName()));
        // Only the title's "en" entry is shown; a missing key gives null, which setText shows as
        // empty text.
        holder.name.setText(node.getNodeTitle().get("en"));
        String speedValue = node.getSpeedValue();
        // A null or empty speed shows "N/A"; a value such as "42" shows as "42ms".
        holder.speed.setText(TextUtils.isEmpty(speedValue) ? "N/A" : String.format("%sms", speedValue));
        // The lambda captures this row's node, and a recycled holder gets a new listener on every
        // bind, so a tap always reports the node currently shown.
        holder.itemView.setOnClickListener(v -> listener.openNode(node));
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    public static class NodeHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView speed;

        public NodeHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.mood_node_item_icon);
            name = itemView.findViewById(R.id.mood_node_item_name);
            speed = itemView.findViewById(R.id.mood_node_item_speed);
        }
    }
}
