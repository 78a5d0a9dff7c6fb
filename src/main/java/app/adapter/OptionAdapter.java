/*
 * Backs a single-choice list. Each OptionItem becomes one checked-text row showing its label, and
 * the item's id doubles as the row id. The row at position is the only one drawn checked.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import app.model.OptionItem;

/**
 * The rows of a ListOptionDialog, one single-choice row per OptionItem; position is the row shown
 * as picked (-1 for none).
 */
public final class OptionAdapter extends BaseAdapter {
    public final List<OptionItem> options;
    public int position = -1;

    /**
     * The list is stored as given. Later changes to it appear after notifyDataSetChanged.
     */
    public OptionAdapter(List options) {
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public OptionItem getItem(int index) {
        return options.get(index);
    }

    @Override
    public long getItemId(int index) {
        return getItem(index).id;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. The cast holds because every row this adapter
        // inflates is a CheckedTextView.
        CheckedTextView row = (CheckedTextView) convertView;
        if (row == null) {
            row = (CheckedTextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        row.setText(getItem(index).label);
        // The checked state is set on every bind, so a recycled row that was checked before is
        // cleared unless it is the picked one. With position -1, no index matches and no row is
        // checked.
        row.setChecked(index == position);
        return row;
    }
}
