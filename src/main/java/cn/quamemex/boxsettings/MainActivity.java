/*
 * Drives the box-setup screen through one container, mActivityMain, and the shared BoxManager
 * singleton. onCreate sets things up in order: the log file, joining BoxManager.pendingQueue, an
 * async wifi-config post, system services, broadcast receivers, a cellular network request and
 * location listening. onDestroy undoes each step and clears the BoxManager singleton field.
 * getCurrentAddress finds the phone's address on the box's wifi, and when BoxManager recognises it
 * the activity asks for box info and shows the guide. refreshContainer and replaceContainer choose
 * between the wifi-disabled screen, the cached wifi list and the guide.
 */
package cn.quamemex.boxsettings;

import app.action.RunnableAction;

import throttle.ThrottledHandler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.websocket.AppMessageHandler;

import app.box.BoxManager;
import app.box.BoxInfoListener;
import app.box.ResultListener;

import app.hostui.ActivityTracker;
import app.hostui.BaseActivity;
import app.hostui.InsetsPaddingListener;
import app.hostui.NetworkReceiver;
import app.hostui.PrivacyPolicyFragment;
import app.hostui.WifiCheckTask;
import app.hostui.WifiListCallback;
import app.hostui.WifiListFragment;
import app.hostui.WifiNetworkCallback;

import app.callback.Logger;
import app.callback.Request;
import app.callback.TaskRegistry;

import app.dialog.MessageDialog;
import app.dialog.PrivacyPolicyDialog;

import guide.GuideFragment;
import hooks.GlobalHooks;
import status.WifiDisabledFragment;

import compat.WifiSpecifierCompat;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements ResultListener so it can sit in BoxManager.pendingQueue from onCreate until onDestroy
 * and receive onFinished and onException.
 */
public class MainActivity extends BaseActivity implements ResultListener {

    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    public WifiManager wifiManager;

    public ConnectivityManager connectivityManager;

    public AppMessageHandler disconnectHandler;

    public final ThrottledHandler scanRetryHandler;


    /**
     * Used for the cellular request made in onCreate; its registered flag tells onCreate and
     * onDestroy whether ConnectivityManager still holds it.
     */
    public final WifiNetworkCallback mobileNetworkCallback;

    /**
     * Used for the box-wifi request made in connectWifi, with the same registered flag that
     * mobileNetworkCallback has.
     */
    public final WifiNetworkCallback wifiNetworkCallback;

    /**
     * Registered for scan-result broadcasts in onCreate and unregistered in onDestroy.
     */
    public final NetworkReceiver scanResultsReceiver;

    public final WifiListCallback networkInfoListener;

    /**
     * Registered for connectivity and wifi network-state broadcasts in onCreate and unregistered
     * in onDestroy.
     */
    public final NetworkReceiver networkStateReceiver;

    /**
     * Registered with the support fragment manager in onCreate and removed first thing in
     * onDestroy.
     */
    public final RunnableAction fragmentLifecycleHandler;

    /**
     * Stays false until the last lines of onCreate read it from the launching intent; while false,
     * getCurrentAddress returns an empty string.
     */
    public boolean agreeGetIpAddress;

    /**
     * Created lazily by refreshContainer and then reused, so every refresh puts back the same
     * instance; disconnect also keeps it.
     */
    public WifiListFragment wifiListFragment;
    /**
     * Only the final fields are built here. wifiManager and connectivityManager stay null until
     * onCreate, so nothing that reads them may run before it.
     */
    public MainActivity() {

        this.scanRetryHandler = new ThrottledHandler(1);
        this.mobileNetworkCallback = new WifiNetworkCallback(this, "MOBILE");
        this.wifiNetworkCallback = new WifiNetworkCallback(this, "WIFI");
        this.scanResultsReceiver = new NetworkReceiver(this, 0);
        this.networkInfoListener = new WifiListCallback(this);
        this.networkStateReceiver = new NetworkReceiver(this, 1);
        this.fragmentLifecycleHandler = new RunnableAction(16);
        this.agreeGetIpAddress = false;
        this.wifiListFragment = null;
    }

    /**
     * Requests box info only when no uuid is known yet and the address is the box's. Every other
     * case, including a uuid that is already set, schedules a WifiCheckTask under the key
     * checkWifi to run after 500 ms.
     */
    public static void checkWifi(MainActivity activity) {
        String address = activity.getCurrentAddress();
        Logger.log(Log.DEBUG, "MainActivity", "checkWifi2: " + address);
        if (TextUtils.isEmpty(BoxManager.getInstance().boxInfo.uuid) && BoxManager.getInstance().isMyWifi(address)) {
            BoxManager.getInstance().requestInfo();
        } else {
            ///稍后再次检测
            TaskRegistry.schedule("checkWifi", 500L, new WifiCheckTask(activity, 1));
        }
    }

    /**
     * Returns silently when either the SSID or the BSSID string is empty. Otherwise it stores the
     * BSSID in BoxManager before any connect attempt starts.
     */
    public final void connectWifi(String wifiName, String mac) {

        Logger.log(Log.DEBUG, "MainActivity", "connectWifi: " + wifiName + "," + mac);
        if (TextUtils.isEmpty(wifiName)) {
            return;
        }
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        ///连接指定的wifi
        BoxManager.getInstance().setCurrentBssid(mac);
        // From API 29 on, a WifiNetworkSpecifier request is filed for this exact SSID and BSSID.
        // Removing NET_CAPABILITY_INTERNET lets a network without internet access satisfy it.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            // MacAddress.fromString throws on a string that isn't a well-formed MAC. By that point
            // the BSSID is already stored in BoxManager.
            WifiNetworkSpecifier specifier = WifiSpecifierCompat
                    .applyDefaults(
                            WifiSpecifierCompat.newBuilder().setSsid(wifiName))
                    .setBssid(MacAddress.fromString(mac)).build();
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(specifier)
                    .build();
            ConnectivityManager manager = this.connectivityManager;
            WifiNetworkCallback callback = this.wifiNetworkCallback;
            // An earlier request on this callback is withdrawn first, because ConnectivityManager
            // refuses a callback that is still registered. The flag is set before requestNetwork
            // so that onDestroy knows to unregister it.
            if (manager != null && request != null) {
                if (callback.registered) {
                    manager.unregisterNetworkCallback(callback);
                }
                callback.registered = true;
                manager.requestNetwork(request, callback);
            }
        } else {
            // Below API 29 a WifiConfiguration is used. Each bit set is cleared first, so only the
            // bits set below are on. SSID and key are wrapped in double quotes, the form
            // WifiConfiguration uses for text values.
            WifiConfiguration config = new WifiConfiguration();
            config.allowedAuthAlgorithms.clear();
            config.allowedGroupCiphers.clear();
            config.allowedKeyManagement.clear();
            config.allowedPairwiseCiphers.clear();
            config.allowedProtocols.clear();
            config.SSID = "\"" + wifiName + "\"";
            config.preSharedKey = "\"12345678\"";
            // Marked hidden so the network can be joined even when its SSID isn't broadcast.
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms.set(0);
            config.allowedGroupCiphers.set(2);
            config.allowedKeyManagement.set(1);
            config.allowedPairwiseCiphers.set(1);
            config.allowedGroupCiphers.set(3);
            config.allowedPairwiseCiphers.set(2);
            config.status = 2;
            int network = this.wifiManager.addNetwork(config);
            // The true argument asks the system to disable the other configured networks, so this
            // one is chosen.
            this.wifiManager.enableNetwork(network, true);
        }

    }

    /**
     * Tears things down only when the current address is not the box's. On the box's wifi it
     * instead requests box info if no uuid is known, and otherwise does nothing.
     */
    public final void disconnect() {
        String address = getCurrentAddress();
        Logger.log(Log.WARN, "MainActivity", "disconnect: address=" + address);
        if (BoxManager.getInstance().isMyWifi(address)) {
            if (TextUtils.isEmpty(BoxManager.getInstance().boxInfo.uuid)) {
                BoxManager.getInstance().requestInfo();
                return;
            }
            return;
        }
        BoxManager.getInstance().disconnect();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removals take effect only at commit, so the loop walks an unchanged list. The wifi list
        // and both privacy-policy screens are kept.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof WifiListFragment)) {
                Logger.log(Log.INFO, "MainActivity", "disconnect: " + fragment);
                if (!(fragment instanceof PrivacyPolicyDialog) && !(fragment instanceof PrivacyPolicyFragment)) {
                    transaction.remove(fragment);
                }
            }
        }
        // A synchronous commit. The transaction can't go on the back stack and runs right
        // away instead of being queued. Skipped once the host is gone or the manager is
        // destroyed. In that case no removal happens at all.
        transaction.commitNowAllowingStateLoss();
        // Runs after the synchronous commit, so its GuideFragment check already sees the removals.
        // The kept wifi list is then put back unless BoxManager reports connected.
        refreshContainer();
    }

    /**
     * Checks in order: the consent flag, the test override, then every interface. It returns the
     * first address on a p2p interface that matches one of two fixed subnet prefixes, or an empty
     * string.
     */
    public final String getCurrentAddress() {
        if (!this.agreeGetIpAddress) {
            return "";
        }
        // The setting boxsettings.phoneAddress, when set, is the phone's address on the box's
        // wifi, so that runs and tests can point the app at a box on this machine.
        String phoneAddress = System.getProperty("boxsettings.phoneAddress", "");
        if (!TextUtils.isEmpty(phoneAddress)) {
            return phoneAddress;
        }

        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                if (intf.isLoopback()) {
                    continue;
                }
                String displayName = intf.getDisplayName();
                // Interfaces named dummy0, or with names starting with rmnet, are passed over.
                if (!"dummy0".equals(displayName)) {
                    if (displayName.startsWith("rmnet_data")) {
                        continue;
                    }
                    if (displayName.startsWith("rmnet")) {
                        continue;
                    }
                    Logger.log(Log.INFO, "MainActivity", "getCurrentAddress: displayName=" + displayName + "," + intf.getName());
                    final List<InterfaceAddress> interfaceAddresses = intf.getInterfaceAddresses();
                    for (int interfaceAddressIndex = 0; interfaceAddressIndex < interfaceAddresses.size(); interfaceAddressIndex++) {
                        final InterfaceAddress interfaceAddress = interfaceAddresses.get(interfaceAddressIndex);
                        final InetAddress inetAddress = interfaceAddress.getAddress();
                        Logger.log(Log.WARN, "MainActivity", "getCurrentAddress: getIpAddress ip=" + inetAddress.toString());
                        // The test runs on InetAddress.toString(), which puts a slash before the
                        // literal when no host name is attached; substring(1) strips that slash. A
                        // matching address on a non-p2p interface is skipped, and the scan goes
                        // on.
                        if ((inetAddress.toString().contains("192.168.43.") || inetAddress.toString().contains("192.168.50."))) {
                            if (displayName.contains("p2p")) {
                                return inetAddress.toString().substring(1);
                            }
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            // A failing interface listing is only logged, and the method falls through to the
            // empty result.
            Logger.error("MainActivity", "getCurrentAddress: " + Log.getStackTraceString(ex));
        }
        return "";
    }

    /**
     * Ignores null. When the first fragment is already a GuideFragment, a new GuideFragment is
     * dropped, so a repeated onFinished doesn't restart the guide.
     */
    public final void replaceContainer(Fragment newFragment) {
        if (newFragment == null) {
            return;
        }

        Logger.log(Log.DEBUG, "MainActivity", "replaceContainer: " + newFragment);
        // Only the first fragment is compared, so a GuideFragment further down the list doesn't
        // block a new one.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (!fragments.isEmpty()) {
            Fragment fragment = fragments.get(0);
            if (fragment instanceof GuideFragment && (newFragment instanceof GuideFragment)) {
                return;
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A replace, so whatever fills mActivityMain is swapped out.
        transaction.replace(R.id.mActivityMain, newFragment);
        // The commit is asynchronous and allowed after state is saved, so callbacks arriving while
        // stopped don't throw. Until it runs, getFragments still reports the old content.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final void onFinished() {
        // refreshContainer may queue a wifi-list or wifi-disabled replace first. Queued commits
        // run in order, so the GuideFragment replace queued second is what stays in the container.
        refreshContainer();
        replaceContainer(new GuideFragment());
    }

    @Override
    public final void onException(String s) {
        Logger.error("MainActivity", "onException: " + s);
        if ("WS:EOFException".equals(s) || "WS:ECONNREFUSED".equals(s)) {
            MessageDialog.createWithTexts(
                    getSupportFragmentManager(),
                    "请重新拔插盒子",
                    "好的",
                    "重新连接",
                    new WifiListCallback(this),
                    null
            );
        }
        // On one manufacturer, and only while ActivityTracker reports the app in the foreground, a
        // failed connect to the fixed local HTTP address opens that address in a browser.
        if ("HUAWEI".equals(android.os.Build.MANUFACTURER)) {
            if (ActivityTracker.getInstance().foreground) {
                if (s.contains("192.168.43.1:80") && s.contains("Failed to connect to")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://192.168.43.1"));
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.log(Log.INFO, "MainActivity", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Logger.log(Log.INFO, "MainActivity", "onCreate: =========================");
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        View container = findViewById(R.id.mActivityMain);
        InsetsPaddingListener insetsListener = new InsetsPaddingListener(0);
        ViewCompat.setOnApplyWindowInsetsListener(container, insetsListener);


        // getExternalFilesDir returns null when shared storage is unavailable. Logger.logFilePath
        // is set only if the file already exists or was just created; a failed create leaves it as
        // it was.
        File filesDir = getExternalFilesDir(null);
        File logFile = new File(filesDir, "app.log");
        if (!logFile.exists()) {
            try {
                if (logFile.createNewFile()) {
                    Logger.logFilePath = logFile.getAbsolutePath();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.logFilePath = logFile.getAbsolutePath();
        }

        this.disconnectHandler = new AppMessageHandler(this);
        BoxManager.getInstance();
        GlobalHooks.errorHandler = new RunnableAction(20);
        // The activity joins BoxManager.pendingQueue here and leaves it in onDestroy.
        BoxManager.getInstance().pendingQueue.add(this);
        ///请求盒子wifi配置
        BoxManager boxManager = BoxManager.getInstance();
        ConcurrentHashMap params = new ConcurrentHashMap<>();
        BoxInfoListener configCallback = new BoxInfoListener(boxManager, 0);
        // The box wifi config is posted asynchronously with an empty parameter map, and the reply
        // goes to a BoxInfoListener bound to the manager.
        boxManager.httpManager.postAsync("https://api.vendor.example/a/box/config/wifi", params, configCallback);
        // WifiManager is taken from the application context so that it doesn't hold this activity.
        this.wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // agreeGetIpAddress is still false at this point, because it is read from the intent only
        // at the end of onCreate. So this address is always empty here.
        String address = getCurrentAddress();
        Logger.log(Log.DEBUG, "MainActivity", "onCreate: getCurrentAddress address=" + address);
        if (BoxManager.getInstance().isMyWifi(address)) {
            ///是盒子wifi，去请求信息
            BoxManager.getInstance().requestInfo();
            replaceContainer(new GuideFragment());
        }
        ///注册检测wifi连接的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(this.networkStateReceiver, intentFilter);
        // requestNetwork, unlike a listen, asks the system to bring up and keep a cellular network
        // with internet while the callback stays registered. It follows the same unregister-first
        // rule as connectWifi.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        NetworkRequest request = builder.build();
        ConnectivityManager manager = this.connectivityManager;
        WifiNetworkCallback callback = this.mobileNetworkCallback;
        if (manager != null && request != null) {
            if (callback.registered) {
                manager.unregisterNetworkCallback(callback);
            }
            callback.registered = true;
            manager.requestNetwork(request, callback);
        }
        ///请求定位位置
        Request locationRequest = Request.getInstance();
        // The Request singleton holds this activity only weakly. Both fields are set before
        // startListening, and onDestroy removes both listeners through this locationManager.
        locationRequest.activityRef = new WeakReference<>(this);
        locationRequest.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Request.getInstance().startListening();
        ///注册wifi扫描结果的广播
        IntentFilter intentFilter2 = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(this.scanResultsReceiver, intentFilter2);
        // Runs after wifiManager is set, which refreshContainer needs.
        refreshContainer();

        // The flag defaults to true when the extra is missing. It is set after the address check
        // and refreshContainer above, so both of those ran with it false.
        this.agreeGetIpAddress = getIntent().getBooleanExtra("AgreeGetIPAddress", true);
        // false means only fragments of this manager are reported, not their child fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleHandler, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger.log(Log.WARN, "MainActivity", "onDestroy: ");

        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this.fragmentLifecycleHandler);

        // Stays null if getSystemService gave no LocationManager in onCreate.
        Request locationRequest = Request.getInstance();
        LocationManager locationManager = locationRequest.locationManager;
        if (locationManager != null) {
            locationManager.removeUpdates(locationRequest.primaryListener);
            locationRequest.locationManager.removeUpdates(locationRequest.secondaryListener);
        }

        // unregisterReceiver throws for a receiver that isn't registered. Each catch keeps one
        // failing step from skipping the rest of the teardown.
        try {
            unregisterReceiver(this.networkStateReceiver);
        } catch (Exception e) {
        }

        try {
            unregisterReceiver(this.scanResultsReceiver);
        } catch (Exception e) {
        }

        // The network requests end with this activity: their callbacks hold it.
        for (WifiNetworkCallback callback : new WifiNetworkCallback[]{this.mobileNetworkCallback, this.wifiNetworkCallback}) {
            if (callback.registered && this.connectivityManager != null) {
                this.connectivityManager.unregisterNetworkCallback(callback);
                // The flag is reset so that a later check won't try to unregister the callback
                // again.
                callback.registered = false;
            }
        }

        BoxManager.getInstance().pendingQueue.remove(this);

        // The whole BoxManager session ends with this activity: the connection is dropped, the
        // HTTP manager is closed, the queue is emptied and the singleton field is cleared.
        BoxManager boxManager = BoxManager.getInstance();
        boxManager.disconnect();
        boxManager.httpManager.close();
        boxManager.pendingQueue.clear();
        BoxManager.instance = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-runs the container choice on every return to the foreground, so a wifi switch toggled
        // elsewhere shows up.
        refreshContainer();
    }

    @Override
    public final void onStop() {
        super.onStop();

        Logger.log(Log.INFO, "MainActivity", "onStop: ");
    }

    /**
     * Requires wifiManager, so it must not run before onCreate sets it. With wifi off, a new
     * WifiDisabledFragment is shown every time. With wifi on, a GuideFragment is left alone.
     * Otherwise the cached wifi list is shown unless BoxManager reports connected; for example,
     * wifi on, no guide and connected true leaves the container untouched.
     */
    public final void refreshContainer() {

        if (!this.wifiManager.isWifiEnabled()) {
            //wifi按钮没有打开
            replaceContainer(new WifiDisabledFragment());
            return;
        }
        boolean hasGuideFragment = false;
        // getFragments reflects committed transactions only, so a GuideFragment replace that is
        // still pending is not seen here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GuideFragment) {
                hasGuideFragment = true;
                break;
            }
        }
        if (!hasGuideFragment) {
            if (this.wifiListFragment == null) {
                ///wifi列表fragment为空,手动创建这个fragment
                WifiListFragment wifiListFragment = new WifiListFragment();
                Logger.log(Log.DEBUG, "WifiListFragment", "newInstance: " + wifiListFragment);
                wifiListFragment.connector = null;
                wifiListFragment.setArguments(new Bundle());
                this.wifiListFragment = wifiListFragment;
            }
            if (!BoxManager.getInstance().connected) {
                replaceContainer(this.wifiListFragment);
            }
        }
    }

}
