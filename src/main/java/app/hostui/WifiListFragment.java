/*
 * Fragment that lists nearby box Wi-Fi access points. onAttach sets up the WifiManager, list,
 * adapter and scan-results receiver. onViewCreated wires the views, joins BoxManager.pendingQueue,
 * and schedules a list rebuild and a simulated refresh click; onDetach removes the receiver and
 * the queue entry. refresh() passes three gates in order (Wi-Fi list agreement, both location
 * permissions, IP address agreement), each showing a dialog and stopping when unmet. It then
 * clears the list, spins the button and starts a scan whose results ScanTask kind 4 loads.
 */
package app.hostui;

import android.content.pm.PackageManager;
import android.util.Log;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.quamemex.boxsettings.MainActivity;
import cn.quamemex.boxsettings.R;

import java.util.ArrayList;

import app.actionmode.TaskDispatcher;
import app.action.RunnableAction;
import app.box.BoxManager;
import app.callback.DispatchHolder;
import app.callback.Logger;
import app.callback.TaskRegistry;
import app.dialog.DialogClickListener;
import app.dialog.MessageDialog2;
import hostbase.EventReceiver;
import platform.PlatformTools;
import app.service.ServiceHolder;
import app.touch.TouchConsumer;
import app.update.UpdateChecker;

public class WifiListFragment extends Fragment {
    public ImageView refreshButton;
    public RotateAnimation spinAnimation;
    public UpdateChecker updateChecker;
    public WifiManager wifiManager;
    /**
     * Created in onAttach and handed to the adapter; ScanTask clears and refills this same list.
     */
    public ArrayList<ScanResult> wifiList;
    public WifiListAdapter adapter;
    /**
     * Taken from MainActivity's networkInfoListener when not already set. It is null after
     * onDetach, which turns off both auto-connect and the permission dialog.
     */
    public WifiListCallback connector;
    /**
     * Name of the network to auto-connect to. It is loaded from the WifiName preference in
     * onResume and set empty in onDetach, and an empty name turns auto-connect off.
     */
    public String wifiName;
    /**
     * Registered in onAttach() and unregistered in onDetach().
     */
    public final EventReceiver scanReceiver = new EventReceiver(1, this);
    /**
     * Added to pendingQueue in onViewCreated() and removed in onDetach(). Removal depends on it being this same
     * instance.
     */
    public final LocationPermissionListener permissionListener = new LocationPermissionListener(this);

    @Override
    public final void onHiddenChanged(final boolean hidden) {
        Logger.log(Log.DEBUG, "WifiListFragment", "onHiddenChanged: " + hidden);
        // Becoming visible again rescans, so the list does not keep the results from before.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        DispatchHolder preferenceHolder = DispatchHolder.getInstance();
        SharedPreferences sp = (SharedPreferences) preferenceHolder.target;
        // A missing preferences object or key gives the literal string "null", which is not empty
        // and so is still matched against scanned SSIDs.
        this.wifiName = sp != null ? sp.getString("WifiName", "null") : "null";
        TaskRegistry t = TaskRegistry.getInstance();
        // Schedules a list rebuild 500 ms later under the same "CheckScanResult" key used in onViewCreated().
        t.schedule("CheckScanResult", 500L, new ScanTask(this, 4));
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        ListView listView = view.findViewById(R.id.list_wifi);
        // The adapter already exists here, because onAttach runs before onViewCreated.
        listView.setAdapter(this.adapter);
        this.updateChecker = new UpdateChecker(new TaskDispatcher(this), PlatformTools.forContext(this.requireContext()));
        if (this.connector == null) {
            MainActivity mainActivity = (MainActivity) this.getActivity();
            if (mainActivity != null) {
                this.connector = mainActivity.networkInfoListener;
            }
        }

        BoxManager boxManager = BoxManager.getInstance();
        boxManager.pendingQueue.add(this.permissionListener);

        listView.setOnItemClickListener(new WifiItemClickListener(this));
        TaskRegistry t = TaskRegistry.getInstance();
        t.schedule("CheckScanResult", 500L, new ScanTask(this, 4));

        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // The animation turns a full circle about the view centre: the pivot is relative to self, and
        // 0.5f is the middle. One turn takes 2000 ms, and an infinite repeat count repeats until
        // cleared.
        this.spinAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.spinAnimation.setDuration(2000L);
        this.spinAnimation.setRepeatCount(Animation.INFINITE);
        this.spinAnimation.setInterpolator(linearInterpolator);
        this.refreshButton = view.findViewById(R.id.btn_refresh_wifi);
        this.refreshButton.setOnTouchListener(new TouchConsumer(1));
        this.refreshButton.setOnClickListener(new DialogClickListener(2, this));
        view.findViewById(R.id.btn_wifi_setting).setOnClickListener(new ServiceHolder(7, this));
        Logger.log(Log.DEBUG, "WifiListFragment", "onViewCreated: ");
        // One second after the view is built, ScanTask kind 2 clicks the refresh button, so the
        // first scan goes through the same click path as a tap.
        TaskRegistry.delay("OnClickRefreshWifiList", 1000L, new ScanTask(this, 2));
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        Logger.log(Log.INFO, "WifiListFragment", "onAttach: ");
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The list and adapter are rebuilt on every attach, so a reattached fragment starts empty.
        this.wifiList = new ArrayList<>();
        this.adapter = new WifiListAdapter(context, this.wifiList);
        IntentFilter filter = new IntentFilter("android.net.wifi.SCAN_RESULTS");
        context.registerReceiver(this.scanReceiver, filter);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wifi_list, container, false);
    }

    public final void refresh() {
        // Callers include the permission listener, the agreement dialog and onHiddenChanged; a
        // detached fragment returns at once.
        if (isDetached()) return;
        DispatchHolder preferenceHolder = DispatchHolder.getInstance();
        SharedPreferences sp = (SharedPreferences) preferenceHolder.target;
        boolean agreed = sp != null && sp.getBoolean("AgreeGetWifiList", false);
        if (!agreed) {
            // On confirm, PermissionAgreement kind 0 stores the agreement and calls refresh again,
            // which then moves on to the permission check.
            MessageDialog2.show(getMyParentFragmentManager(), 4, new PermissionAgreement(this, 0), new RunnableAction(18));
            return;
        }
        Context context = this.getContext();
        if (context != null) {
            ArrayList<String> unHasPermission = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                unHasPermission.add("android.permission.ACCESS_COARSE_LOCATION");
            }
            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                unHasPermission.add("android.permission.ACCESS_FINE_LOCATION");
            }
            Logger.log(Log.DEBUG, "WifiListFragment", "requestPermission: " + unHasPermission.size());
            // Both permissions must be granted here, unlike LocationPermissionListener, which
            // refreshes with one. A missing one shows the permission dialog through the
            // connector's activity, or nothing if the connector is null.
            if (!unHasPermission.isEmpty()) {
                WifiListCallback callback = this.connector;
                if (callback != null) {
                    MessageDialog2.show(callback.activity.getSupportFragmentManager(), 1, new DispatchHolder(22, callback), new RunnableAction(15));
                }
                return;
            }
        }
        // With a null context the permission check is skipped, and the flow goes straight to the
        // IP agreement.
        if (!this.ensureIpAgreed()) return;
        this.wifiList.clear();
        this.adapter.notifyDataSetChanged();
        // Spinning starts before the scan request; ScanTask kind 3, scheduled 3000 ms later, stops
        // it whether or not results arrived.
        this.refreshButton.startAnimation(this.spinAnimation);
        // startScan can return false when the system declines the scan. The result is only logged,
        // and the animation and stop timer run anyway.
        boolean bStartScan = this.wifiManager.startScan();
        Logger.log(Log.DEBUG, "WifiListFragment", "refresh: bStartScan = " + bStartScan);
        TaskRegistry.delay("imgRefreshAnimation", 3000L, new ScanTask(this, 3));
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        Logger.log(Log.INFO, "WifiListFragment", "onDetach: ");
        this.connector = null;
        this.wifiName = "";
        BoxManager boxManager = BoxManager.getInstance();
        boxManager.pendingQueue.remove(this.permissionListener);
        // Pairs with the registerReceiver call in onAttach().
        this.requireContext().unregisterReceiver(this.scanReceiver);
    }

    public final boolean ensureIpAgreed() {
        DispatchHolder preferenceHolder = DispatchHolder.getInstance();
        SharedPreferences sharedPreferences = (SharedPreferences) preferenceHolder.target;
        // Returns true only when AgreeGetIPAddress is stored as true. Otherwise it shows dialog
        // type 3 and returns false, so refresh stops; a missing preferences object counts as not
        // agreed.
        boolean result = true;
        boolean needsAgreement = true;
        if (sharedPreferences != null) {
            boolean sharedPreferencesBoolean = sharedPreferences.getBoolean("AgreeGetIPAddress", false);
            needsAgreement = !sharedPreferencesBoolean;
        }
        if (needsAgreement) {
            FragmentManager fragmentManager = this.getMyParentFragmentManager();
            int dialogType = 3;
            PermissionAgreement ipPermission = new PermissionAgreement(this, 1);
            RunnableAction runnableAction = new RunnableAction(17);
            MessageDialog2.show(fragmentManager, dialogType, ipPermission, runnableAction);
            result = false;
        }
        return result;
    }

    /**
     * Returns null when isDetached() or getParentFragmentManager() throws. The caller then passes that null on to
     * MessageDialog2.show.
     */
    public final FragmentManager getMyParentFragmentManager() {
        boolean fragmentPresent = isDetached();
        FragmentManager result = null;
        if (fragmentPresent) return result;
        try {
            result = getParentFragmentManager();
        } catch (Throwable t) {
            Logger.error("WifiListFragment", "getMyParentFragmentManager: " + t.getMessage());
        }
        return result;
    }
}
