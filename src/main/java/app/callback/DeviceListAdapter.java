/*
 * Shows each DeviceInfo in the given list as a row with its name. The list is kept by reference,
 * so changes made to it elsewhere show up on the next bind. A delete click handler is attached
 * only while selectionListener is set. That handler is a kind 0 ListClickListener, which reaches
 * back through this adapter to selectionListener to find its host.
 */
package app.callback;

import androidx.recyclerview.widget.RecyclerView;
import cn.quamemex.boxsettings.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.box.NetworkDns;

import device.DeviceInfo;

import java.util.LinkedList;

public final class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * While this is null, rows show names but their delete icons get no click handler.
     */
    public NetworkDns selectionListener;
    public final LinkedList items;

    public DeviceListAdapter(LinkedList devices) {
        this.items = devices;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder vh = (ItemViewHolder) viewHolder;
        String content = ((DeviceInfo) this.items.get(position)).name;
        vh.nameView.setText(content);
        if (this.selectionListener != null) {
            // The position is captured at bind time, so the click acts on the index the row had
            // when it was last bound.
            ListClickListener click = new ListClickListener(position, 0, this);
            vh.deleteView.setOnClickListener(click);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list_item, parent, false);
        return new ItemViewHolder(item);
    }
}
