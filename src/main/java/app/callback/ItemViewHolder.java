/*
 * Looks up the name text and delete icon views of one device row once, so binding can set them
 * without searching the layout again.
 */
package app.callback;

import androidx.recyclerview.widget.RecyclerView;
import cn.quamemex.boxsettings.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final ImageView deleteView;

    public ItemViewHolder(View view) {
        super(view);
        this.nameView = (TextView) view.findViewById(R.id.tvDeviceName);
        this.deleteView = (ImageView) view.findViewById(R.id.ivDelete);
    }
}
