/*
 * A fragment that inflates fragment_device through data binding and fills its list from
 * BoxManager's current device list. It redraws the list each time the page is shown again. The
 * adapter's delete clicks come back through a NetworkDns that holds this fragment.
 */
package app.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.box.BoxManager;
import app.box.NetworkDns;
import app.callback.DeviceListAdapter;
import app.settings.binding.RecyclerListBinding;

import cn.quamemex.boxsettings.R;

/**
 * The device page (fragment_device): the devices paired with the box, each with a delete icon. The
 * adapter lists the box's own device list, so a delete (ListClickListener kind 0, then DialogHelper)
 * and the next box info reply both change what it shows.
 */
public final class DeviceListHost extends Fragment {
    public DeviceListAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerListBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_device, container, false);
        // Reads boxInfo.devices when the view is created, so boxInfo must not be null by then.
        this.listAdapter = new DeviceListAdapter(BoxManager.getInstance().boxInfo.devices);
        // The adapter's delete clicks reach this page through the holder's network field.
        this.listAdapter.selectionListener = new NetworkDns(this);
        binding.listView.setAdapter(this.listAdapter);
        return binding.getRoot();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The box info may have been read again while the page was hidden.
        if (!hidden) {
            // onHiddenChanged fires on show and hide transactions but not on the first display,
            // which relies on onCreateView instead.
            refresh();
        }
    }

    /**
     * Shows the box's device list as it is now.
     */
    public void refresh() {
        // Guards calls made before onCreateView, when there is no adapter yet.
        if (this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }
    }
}
