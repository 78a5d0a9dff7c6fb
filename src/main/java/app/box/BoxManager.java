/*
 * Keeps the phone-side state for one box and drives the requests made to it. The parse methods
 * fill the shared BoxInfo, AppInfo and SettingCodes holders from JSON replies. The request methods
 * read those holders back to build parameters for HttpClient. setCurrentBssid sets useWebSocket
 * and creates the WebSocket connection that checkUpdate and downloadUpdate then use in place of
 * HTTP. isMyWifi sets the client's base address from a matching IP. Replies return through
 * callback objects such as BoxInfoListener, CompletionCallback and UpdateDownloadCallback, and
 * disconnect resets the box-side state.
 */
package app.box;

import android.net.Network;
import android.text.TextUtils;

import app.callbacks.Callback;
import app.callbacks.StateListener;
import app.dialog.MultiCallback;
import app.net.tls2.Logger;
import app.websocket.WebSocketClient;

import app.action.RunnableAction;

import device.AppInfo;
import device.BoxInfo;
import device.DeviceInfo;
import device.SettingCodes;
import device.SlotInfo;

import util.LogHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;

public final class BoxManager {

    /**
     * Marked volatile so that a thread which sees a non-null value in getInstance's unlocked check
     * also sees every write the constructor made.
     */
    public static volatile BoxManager instance;
    public boolean networkReady = false;
    public boolean infoRequested = false;
    public UpdateBox updateBox;
    public final AppInfo deviceInfo;
    public final HttpClient httpManager;
    public final BoxInfo boxInfo;
    /**
     * Set true when isMyWifi finds a box address. Set false by disconnect and by isMyWifi when the
     * address is empty, but a failed match in isMyWifi leaves it unchanged.
     */
    public boolean connected;
    public final SettingCodes settings;
    public final String phoneNumber;
    /**
     * Written by setCurrentBssid and cleared to empty by disconnect.
     */
    public String bssid;
    public static final String[] resolutionsAll =
            new String[]{"800x480", "1024x600", "1280x720", "1920x1080", "1280x480", "1920x720"};
    public static final String[] resolutionsLandscape =
            new String[]{"800x480", "960x540", "1280x720", "1920x720"};
    public static final String[] resolutionsFullHd =
            new String[]{"800x480", "1280x720", "1920x1080"};
    public static final String[] resolutionsMixed =
            new String[]{"800x480", "1024x600", "1280x480", "1280x720", "1920x720", "1920x1080"};
    public final LinkedList<ResultListener> pendingQueue;
    /**
     * Raw list whose elements isMyWifi casts to String, so an element of any other type throws
     * ClassCastException during matching.
     */
    public final LinkedList ipAddresses;

    /**
     * Every string field of the info holder starts empty and its int starts at 0. parseAppInfo
     * overwrites them only when a reply carries a uuid.
     */
    public BoxManager() {
        this.connected = false;
        this.httpManager = new HttpClient();
        this.boxInfo = new BoxInfo();
        AppInfo instance = new AppInfo();
        instance.uuid = "";
        instance.version = "";
        instance.model = "";
        instance.size = "";
        instance.mac = "";
        instance.code = 0;
        this.deviceInfo = instance;
        this.settings = new SettingCodes();
        this.phoneNumber = "";
        this.bssid = "";
        this.pendingQueue = new LinkedList<>();
        this.ipAddresses = new LinkedList<>();
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check stops two threads that both passed the first check from each building one.
     */
    public static BoxManager getInstance() {
        if (instance == null) {
            synchronized (BoxManager.class) {
                if (instance == null) {
                    instance = new BoxManager();
                }
            }
        }
        return instance;
    }

    public final void parseDevList(JSONArray array) {
        // A null or empty array returns before the clear, so the previous device list stays.
        // Otherwise the list is rebuilt from scratch in array order.
        if (array != null && array.length() > 0) {
            BoxInfo info = this.boxInfo;
            info.devices.clear();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject item = array.getJSONObject(i);
                    String deviceType = "";
                    if (item.has("type")) {
                        deviceType = item.getString("type");
                    }
                    String deviceIndex = "0";
                    if (item.has("index")) {
                        deviceIndex = item.getString("index");
                    }
                    // id and name are required. If either is missing, getString throws, and the
                    // catch logs it and skips only this entry, so later entries still load.
                    String id = item.getString("id");
                    String name = item.getString("name");
                    DeviceInfo device = new DeviceInfo();
                    device.id = id;
                    device.type = deviceType;
                    device.name = name;
                    device.index = deviceIndex;
                    if (item.has("time")) {
                        device.lastLinkTime = item.getString("time");
                    }
                    info.devices.add(device);
                } catch (JSONException e) {
                    Logger.debug("BoxSdk", "parseDevList: " + e.getMessage());
                }
            }
        }
    }

    /**
     * A reply without uuid changes nothing. With uuid, every field after it is overwritten in
     * turn.
     */
    public final void parseAppInfo(JSONObject json) throws JSONException {
        if (!json.has("uuid")) {
            return;
        }
        String uuid = json.getString("uuid");
        AppInfo dev = this.deviceInfo;
        dev.uuid = uuid;
        // version, model, size, lang and code are required. If one is missing, the JSONException
        // escapes after uuid and the fields before it have already been overwritten, so the holder
        // is left half updated.
        dev.version = json.getString("version");
        dev.model = json.getString("model");
        if (json.has("mac")) {
            dev.mac = json.getString("mac");
        }
        dev.size = json.getString("size");
        // Reading lang makes the call throw when lang is absent or not an integer, but its value
        // is not stored anywhere.
        json.getInt("lang");
        dev.code = json.getInt("code");
    }

    /**
     * Unlike parseDevList, this clears the languages even for a null or empty array. Each id must be a
     * decimal integer string; Integer.parseInt throws NumberFormatException, which the catch below
     * does not cover.
     */
    public final void parseIdNameList(JSONArray array) {
        BoxInfo info = this.boxInfo;
        info.languages.clear();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject item = array.getJSONObject(i);
                    String id = item.getString("id");
                    String name = item.getString("name");
                    SlotInfo slot = new SlotInfo();
                    slot.name = name;
                    slot.id = Integer.parseInt(id);
                    info.languages.add(slot);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keys read with a bare getString are required, and a missing one throws partway through,
     * leaving the fields assigned so far in place. Optional keys are guarded by has and keep their
     * old values when absent.
     */
    public final void parseBoxInfo(JSONObject json) throws JSONException {
        String uuid = json.getString("uuid");
        BoxInfo info = this.boxInfo;
        info.uuid = uuid;
        info.ver = json.getString("ver");
        info.mfd = json.getString("mfd");
        info.mac = json.getString("mac");
        info.fileName = json.getString("fileName");
        info.logFileSuffix = json.getString("logFileSuffix");
        String productType = json.getString("productType");
        info.productType = productType;
        // platform is productType cut at its last underscore: "abc_def_2" gives "abc_def". With no
        // underscore, or one only at index 0 such as "_x", the whole string is kept.
        int underscoreIdx = productType.lastIndexOf("_");
        if (underscoreIdx > 0) {
            info.platform = productType.substring(0, underscoreIdx);
        } else {
            info.platform = productType;
        }
        info.bt = json.getString("bt");
        info.wifiName = json.getString("wifi");
        if (json.has("tabId")) {
            String tabId = json.getString("tabId");
            // An empty tabId is stored as "0". An absent tabId leaves the previous value.
            if (TextUtils.isEmpty(tabId)) {
                tabId = "0";
            }
            info.tabId = tabId;
        }
        info.code = json.getString("code");
        info.boxType = json.getString("boxType");
        // A non-empty boxType must be at least two characters long and start with 'Y': "Y1"
        // passes, while "Y" and "X12" fail. A failure closes the HTTP client and throws, after
        // every field above has already been written. An empty boxType skips the check.
        if (!TextUtils.isEmpty(info.boxType)) {
            if (info.boxType.length() <= 1 || info.boxType.charAt(0) != 'Y') {
                this.httpManager.close();
                throw new JSONException("Type " + info.boxType + " Exception");
            }
        }
        if (json.has("boxName")) {
            info.boxName = json.getString("boxName");
        }
        if (json.has("wifiChipType")) {
            info.wifiChipType = json.getInt("wifiChipType");
        }
        if (json.has("cgiVer")) {
            String cgiVer = json.getString("cgiVer");
            // cgiVer is parsed as English "MMM dd yyyy HH:mm:ss" in the default time zone, shifted
            // forward 8 hours, and rewritten as a yyyyMMddHHmmss string. Text that does not parse
            // is stored unchanged.
            SimpleDateFormat inputFmt = new SimpleDateFormat("MMM dd yyyy HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat outputFmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            String converted = cgiVer;
            try {
                Date date = inputFmt.parse(cgiVer);
                if (date != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.HOUR_OF_DAY, 8);
                    converted = outputFmt.format(cal.getTime());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            info.cgiVerTime = converted;
        }
        if (json.has("customCode")) {
            info.customCode = json.getString("customCode");
        }
        if (json.has("MDLinkType")) {
            info.mdLinkType = json.getString("MDLinkType");
        }
        if (json.has("HULinkType")) {
            json.getString("HULinkType");
        }
        if (json.has("MDModel")) {
            String mdModel = json.getString("MDModel");
            // Each reply names its own phone: an earlier reply's name does not stay.
            info.mdModel = "";
            // 把手机型号转换为易读的名称
            if (mdModel.startsWith("iPhone")) {
                // get returns null for a model missing from the lookup map, and the empty check
                // below then falls back to the raw string.
                info.mdModel = (String) BoxInfo.iPhoneModels.get(mdModel);
            }
            // 如果转换失败就返回原字符串
            if (TextUtils.isEmpty(info.mdModel)) {
                info.mdModel = mdModel;
            }
        }
        if (json.has("MDOSVersion")) {
            info.mdOsVersion = json.getString("MDOSVersion");
        }
        if (json.has("MDLinkVersion")) {
            info.mdLinkVersion = json.getString("MDLinkVersion");
        }
        if (json.has("platformType")) {
            info.platformType = json.getString("platformType");
        }
        if (json.has("hardwareVer")) {
            info.hwVersion = json.getString("hardwareVer");
        }
        if (json.has("BaiduSDKInfo")) {
            // When this object is present it must be a JSON object holding sdktype and token, or
            // the parse throws. Neither value is stored.
            JSONObject sdkInfo = json.getJSONObject("BaiduSDKInfo");
            sdkInfo.getString("sdktype");
            sdkInfo.getString("token");
        }
    }

    /**
     * Builds a comma-joined list of module names in array order, so ["a","b"] gives "a,b", and an
     * empty array gives "". A malformed entry throws before modules is assigned, yet versions from
     * earlier entries are already in the map.
     */
    public final void parseModuleInfo(JSONArray array) throws JSONException {
        String moduleList = "";
        for (int i = 0; i < array.length(); i++) {
            JSONObject moduleObj = array.getJSONObject(i);
            String name = moduleObj.getString("name");
            String version = moduleObj.getString("version");
            Logger.verbose("BoxSdk", "parseModuleInfo: name=" + name + ", version=" + version);
            if (TextUtils.isEmpty(moduleList)) {
                moduleList = name;
            } else {
                moduleList = moduleList + "," + name;
            }
            // moduleVersions is never cleared here. Entries from earlier calls remain, and a
            // repeated name overwrites its version while still appearing twice in the joined list.
            this.boxInfo.moduleVersions.put(name, version);
        }
        this.boxInfo.modules = moduleList;
        Logger.info("BoxSdk", "parseModuleInfo: " + moduleList);
    }

    /**
     * Clearing first means a null object leaves no settings. Only names listed in codes are
     * read. A non-integer value stops the loop and keeps the values stored so far.
     */
    public final void parseSettings(JSONObject json) {
        SettingCodes settings = this.settings;
        settings.values.clear();
        if (json != null) {
            try {
                for (Map.Entry entry : (Set<Map.Entry>) SettingCodes.codes.entrySet()) {
                    Integer settingId = (Integer) entry.getKey();
                    String settingName = (String) entry.getValue();
                    if (json.has(settingName)) {
                        int value = json.getInt(settingName);
                        settings.values.put(settingId, value);
                    }
                }
            } catch (JSONException e) {
                Logger.info("BoxSdk", "parseSettings: " + e.getMessage());
            }
        }
    }

    /**
     * Every query parameter is gathered from boxInfo, but only the HTTP branch sends them. The
     * WebSocket branch sends a bare CheckUpdate action, and the box is expected to answer on the
     * same connection.
     */
    public final void checkUpdate(int type, String targetVersion, Callback listener) {
        HashMap<String, String> params = new HashMap<>();
        BoxInfo info = this.boxInfo;
        params.put("uuid", info.uuid);
        params.put("mfd", info.mfd);
        params.put("ptype", info.platform);
        params.put("cbrand", info.carBrand);
        params.put("cmodel", info.model);
        // Concatenating with "" turns the numeric carYear into its decimal string.
        params.put("cyear", "" + info.carYear);
        if (!TextUtils.isEmpty(targetVersion)) {
            params.put("to", targetVersion);
        }
        params.put("lang", String.valueOf(type));
        params.put("ver", info.ver);
        params.put("fwn", info.fileName);
        params.put("modules", info.modules);
        // Without a box firmware version nothing is requested: the listener's onDone fires at
        // once, on the caller's thread.
        if (TextUtils.isEmpty(info.ver)) {
            listener.onDone();
            return;
        }
        HttpClient client = this.httpManager;
        // boxConnection must already exist, which setCurrentBssid ensures. Otherwise this branch
        // dereferences null.
        if (client.useWebSocket) {
            WebSocketClient ws = client.boxConnection;
            CompletionCallback cb = new CompletionCallback(listener, 0);
            // A fingerprint at or near zero means no fingerprint has been registered on this
            // connection yet. One random value in [0, 1) is chosen and announced once before the
            // first request.
            if (ws.fingerprint <= 1.0000000168623835E-16d) {
                ws.fingerprint = Math.random();
                JSONObject json = new JSONObject();
                try {
                    json.put("cmd", "markLongExsit");
                    json.put("action", "ap");
                    json.put("category", "update");
                    json.put("fingerprint", Double.toString(ws.fingerprint));
                } catch (Exception e) { /* ignored */ }
                ws.sendMessage(json.toString());
            }
            // The callback is stored under "checkUpdate" before the request goes out, so a reply
            // that arrives straight away still finds its handler.
            ws.pendingCallbacks.put("checkUpdate", cb);
            JSONObject json = new JSONObject();
            try {
                json.put("action", "CheckUpdate");
                json.put("category", "update");
            } catch (Exception e) { /* ignored */ }
            ws.sendMessage(json.toString());
        } else {
            // Mode 1 marks the HTTP variant of CompletionCallback, against mode 0 on the WebSocket
            // path.
            client.postAsync("https://api.updates.example/a//upgrade/check2Box",
                    params, new CompletionCallback(listener, 1));
        }
    }

    /**
     * Only connected, bssid and boxInfo are reset. deviceInfo, settings, ipAddresses and
     * infoRequested keep their values.
     */
    public final void disconnect() {
        Logger.debug("BoxSdk", "disconnect: ");
        this.connected = false;
        this.bssid = "";
        this.boxInfo.reset();
    }

    /**
     * The flag is set before the post, so only the first call on an instance sends the infos
     * request. Later calls return at once while infoRequested stays true.
     */
    public final void requestInfo() {
        if (this.infoRequested) return;
        this.infoRequested = true;
        HashMap<String, String> params = new HashMap<>(1);
        params.put("cmd", "infos");
        BoxInfoListener listener = new BoxInfoListener(this, 1);
        this.httpManager.postAsync("server.cgi", params, listener);
    }

    /**
     * Returns true and points the client at the box when the phone's address shares a subnet with
     * a known box IP or falls in one of the fixed hotspot subnets. Stored IPs are tried first, in
     * list order, and the first match wins.
     */
    public final boolean isMyWifi(String address) {
        if (TextUtils.isEmpty(address)) {
            this.connected = false;
            return false;
        }
        Logger.info("BoxSdk", "isMyWifi: " + address);
        String subnet = address.substring(0, address.lastIndexOf(".") + 1);
        Iterator it = this.ipAddresses.iterator();
        HttpClient client;
        while (true) {
            if (it.hasNext()) {
                String candidateIp = (String) it.next();
                if (candidateIp.startsWith(subnet)) {
                    Logger.info("BoxSdk", "isMyWifi: ip=" + candidateIp + ", prefix=" + subnet);
                    client = this.httpManager;
                    client.setBaseUrlByIp(candidateIp);
                    this.connected = true;
                    return true;
                }
            } else {
                // fall back to the fixed box subnets
                if (address.startsWith("192.168.43.") || address.startsWith("192.168.77.") || address.startsWith("192.168.50.") || address.startsWith("192.168.58.")) {
                    client = this.httpManager;
                    String hotspotGateway = "";
                    if (address.startsWith("192.168.50.")) {
                        hotspotGateway = "192.168.50.2";
                    } else if (address.startsWith("192.168.43.")) {
                        hotspotGateway = "192.168.43.1";
                    } else if (address.startsWith("192.168.58.")) {
                        hotspotGateway = "192.168.58.2";
                    } else if (address.startsWith("192.168.77.")) {
                        hotspotGateway = "192.168.77.7";
                    }
                    client.setBaseUrlByIp(hotspotGateway);
                    this.connected = true;
                    return true;
                }
                // No stored or fixed subnet matched, so the method returns false and leaves
                // connected as it was.
                break;
            }
        }
        return false;
    }

    /**
     * Synchronized on this instance and run on the client's thread pool. Mode 3 selects how
     * UpdateResponseHandler reports the result to the MultiCallback.
     */
    public final synchronized void postRequest(ConcurrentHashMap<String, String> params, MultiCallback cb) {
        HttpClient client = this.httpManager;
        UpdateResponseHandler handler = new UpdateResponseHandler(3, cb);
        client.threadPool.execute(new RequestTask(client, "server.cgi", params, handler));
    }

    /**
     * bssid must not be null, since toUpperCase is called on it. The prefix match ignores case.
     * The WebSocket client is created once and reused on later calls, even when the new bssid
     * turns WebSocket mode off.
     */
    public final void setCurrentBssid(String bssid) {
        Logger.logValue("setCurrentBssid: mac=", bssid, "BoxSdk");
        this.bssid = bssid;
        boolean useWebSocket = bssid.toUpperCase().startsWith("68:8F:C9");
        HttpClient client = this.httpManager;
        client.useWebSocket = useWebSocket;
        if (client.boxConnection == null) {
            client.boxConnection = new WebSocketClient();
        }
    }

    /**
     * Type 0 builds a client bound to the given network through both its socket factory and a
     * NetworkDns resolver. Type 1 binds only the socket factory. Any other type changes nothing.
     * Both clients use 60-second connect, read and write timeouts.
     */
    public final void setNetwork(Network network, int networkType) {
        Logger.verbose("BoxSdk", "setNetwork: " + network + ",type=" + networkType);
        HttpClient client = this.httpManager;
        Logger.info("HttpRequest", "setNetwork: " + networkType);
        if (networkType == 0) {
            NetworkDns dns = new NetworkDns(network);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            long timeout = 60;
            TimeUnit unit = TimeUnit.SECONDS;
            builder.connectTimeout(timeout, unit);
            builder.readTimeout(timeout, unit);
            builder.writeTimeout(timeout, unit);
            builder.socketFactory(network.getSocketFactory());
            builder.dns(dns);
            OkHttpClient httpClient = new OkHttpClient(builder);
            client.mobileClient = httpClient;
            client.mobileNetwork = network;
        } else if (networkType == 1) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            long timeout = 60;
            TimeUnit unit = TimeUnit.SECONDS;
            builder.connectTimeout(timeout, unit);
            builder.readTimeout(timeout, unit);
            builder.writeTimeout(timeout, unit);
            builder.socketFactory(network.getSocketFactory());
            OkHttpClient httpClient = new OkHttpClient(builder);
            client.wifiClient = httpClient;
            client.wifiNetwork = network;
        }
    }

    /**
     * On the WebSocket path the box fetches the upgrade itself. Otherwise the package is
     * downloaded to localPath if needed and then pushed to the box through UpdateBox.
     */
    public final void downloadUpdate(String localPath, String remoteUrl, String version, String token, StateListener stateListener) {
        HttpClient client = this.httpManager;
        if (client.useWebSocket) {
            WebSocketClient ws = client.boxConnection;
            JSONObject json = new JSONObject();
            try {
                json.put("action", "upgrade");
                json.put("category", "update");
                // The remoteUrl argument goes out under the key "version", the same value the HTTP
                // path sends as "ver".
                json.put("version", remoteUrl);
            } catch (Exception e) { /* ignored */ }
            ws.sendMessage(json.toString());
            // The listener is told the upgrade started right after sending, before the box replies,
            // and only then stored for later messages.
            stateListener.onUpgradeStart();
            ws.updateListener = stateListener;
        } else {
            // One UpdateBox is created lazily and reused. Its callback and uploadName are replaced
            // on every call, so only the latest caller's listener hears events.
            if (this.updateBox == null) {
                this.updateBox = new UpdateBox(getInstance().httpManager);
            }
            UpdateBox boxUpdate = this.updateBox;
            boxUpdate.callback = stateListener;
            BoxInfo info = this.boxInfo;
            String uuid = info.uuid;
            String fileName = info.fileName;
            Logger.logValue("down: ", localPath, "UpdateBox");
            boxUpdate.uploadName = fileName;
            HashMap<String, String> params = new HashMap<>();
            params.put("ver", remoteUrl);
            params.put("id", version);
            params.put("uuid", uuid);
            File downloadFile = new File(localPath);
            // A file already at localPath that is longer than 10 bytes counts as downloaded and
            // goes straight to startUpdate. A file of 10 bytes or less is downloaded again over
            // the same path.
            if (downloadFile.isFile() && downloadFile.length() > 10) {
                Logger.info("UpdateBox", "down: 已下载，直接更新");
                boxUpdate.startUpdate(downloadFile.getPath(), boxUpdate.uploadName);
            } else {
                ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<>();
                headers.put("Authorization", token);
                HttpClient httpClient = boxUpdate.httpClient;
                // The Authorization header is set on the UpdateBox's own client, not on this
                // manager's client, and it replaces any headers that client held before.
                httpClient.headers = headers;
                httpClient.downloadAsync("https://api.updates.example/a//upgrade/down", params,
                        downloadFile.getPath(), new UpdateDownloadCallback(boxUpdate, downloadFile, 1));
            }
        }
    }

    /**
     * params must be mutable: cmd is forced to "a" in place, and for older box firmware the
     * caller's map is rewritten as well.
     */
    public final void sendSignedCommand(ConcurrentHashMap<String, String> params, RunnableAction action) {
        params.put("cmd", "a");
        BoxInfo info = this.boxInfo;
        // Compared as text, so a yyyyMMddHHmmss value orders by time. When cgiVer did not parse,
        // its raw text is compared character by character instead.
        if (info.cgiVerTime.compareTo("20221216155614") <= 0) {
            String signature = params.get("sg");
            // Only the plus signs are escaped: "ab+c" becomes "ab%2Bc". A missing or empty sg
            // yields an empty sign, and sg itself is then removed.
            String sign = TextUtils.isEmpty(signature) ? "" : signature.replaceAll("\\+", "%2B");
            params.remove("sg");
            params.put("sign", sign);
        }
        UpdateResponseHandler handler = new UpdateResponseHandler(5, action);
        this.httpManager.postAsync("server.cgi", params, handler);
    }

    /**
     * settingId must be a key of codes. Otherwise the null name makes ConcurrentHashMap.put in
     * setItem throw NullPointerException.
     */
    public final void setSettingById(int settingId, int value, ResultCallback cb) {
        String settingName = (String) SettingCodes.codes.get(settingId);
        this.setItem(settingName, String.valueOf(value), cb);
    }

    /**
     * key and value must be non-null, because ConcurrentHashMap rejects nulls. CallbackForwarder
     * relays the server.cgi reply to cb.
     */
    public final void setItem(String key, String value, ResultCallback cb) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("cmd", "set");
        params.put("item", key);
        params.put("val", value);
        CallbackForwarder callback = new CallbackForwarder(this, cb);
        this.httpManager.postAsync("server.cgi", params, callback);
    }

    public final void setBooleanItem(String key, boolean value, ResultCallback cb) {
        // true is sent as "1" and false as "0".
        this.setItem(key, String.valueOf(value ? 1 : 0), cb);
    }

    /**
     * logType 1 uploads a box log, 2 an app log named after the box, and 3 an app log using the
     * app-side device info. Any other type sends only the common fields, with an empty file name.
     */
    public final void uploadLog(int logType, String filePath, String note, String extra, ConcurrentHashMap<String, String> extraParams, ResultCallback cb) {
        HashMap<String, String> params = new HashMap<>();
        params.put("notes", note);
        String fileName = "";
        BoxInfo info = this.boxInfo;
        if (logType == 1) {
            params.put("resolution", info.resolution);
            params.put("android", String.valueOf(info.carYear));
            params.put("version", info.ver);
            params.put("uuid", info.uuid);
            params.put("manufacturer", info.carBrand);
            params.put("model", info.model);
            params.put("huid", info.huid);
            // The name is built by LogHelper.build from the box MAC with its colons removed, the
            // "_box_" marker, the log file suffix and ".log".
            String macHex = info.mac.replace(":", "");
            String suffix = info.logFileSuffix;
            StringBuilder fn = new StringBuilder();
            fn.append(macHex);
            fn.append("_box_");
            fileName = LogHelper.build(fn, suffix, ".log");
        } else if (logType == 2) {
            params.put("resolution", info.resolution);
            params.put("android", String.valueOf(info.carYear));
            params.put("version", info.ver);
            params.put("uuid", info.uuid);
            params.put("manufacturer", info.carBrand);
            params.put("model", info.model);
            // Removes every "+86" and then every remaining "+", and names the file after the phone
            // number when one is left.
            String phone = this.phoneNumber.replace("+86", "").replace("+", "");
            if (!TextUtils.isEmpty(phone)) {
                fileName = LogHelper.join(phone, "_app.xlog");
            } else if (TextUtils.isEmpty(info.mac) || TextUtils.isEmpty(info.logFileSuffix)) {
                // With no box MAC or log suffix to build a name from, this fixed name is used.
                fileName = "123456_app.xlog";
            } else {
                String macHex = info.mac.replace(":", "");
                StringBuilder fn = new StringBuilder();
                fn.append(macHex);
                fn.append("_app_");
                String suffix = info.logFileSuffix;
                fileName = LogHelper.build(fn, suffix, ".xlog");
            }
        } else if (logType == 3) {
            // Resolution, version, uuid and model come from the app's own info, while brand and
            // year still come from the box info.
            AppInfo dev = this.deviceInfo;
            params.put("resolution", dev.size);
            params.put("android", String.valueOf(info.carYear));
            params.put("version", dev.version);
            params.put("uuid", dev.uuid);
            params.put("manufacturer", info.carBrand);
            params.put("model", dev.model);
            // The app's MAC is preferred when parseAppInfo stored one. Otherwise the box MAC is
            // used, with the same "_app_" marker.
            if (!TextUtils.isEmpty(dev.mac)) {
                String mac = dev.mac.replace(":", "");
                String suffix = info.logFileSuffix;
                StringBuilder fn = new StringBuilder();
                fn.append(mac);
                fn.append("_app_");
                fileName = LogHelper.build(fn, suffix, ".xlog");
            } else {
                String macHex = info.mac.replace(":", "");
                StringBuilder fn = new StringBuilder();
                fn.append(macHex);
                fn.append("_app_");
                String suffix = info.logFileSuffix;
                fileName = LogHelper.build(fn, suffix, ".xlog");
            }
        }
        // These fields are added for every log type and overwrite any same-named keys set above.
        params.put("platform", info.platform);
        params.put("mfd", info.mfd);
        params.put("ufn", info.fileName);
        params.put("attach", extra);
        params.put("coord", "");
        // Caller-supplied extras are put last, so they override any built-in parameter that has
        // the same name.
        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            String paramName = entry.getKey();
            String paramValue = entry.getValue();
            params.put(paramName, paramValue);
        }
        ProxyCallback callback = new ProxyCallback(cb, 3);
        HttpClient client = this.httpManager;
        // Runs on the client thread pool. The file at filePath is sent as form field "log" under
        // fileName, and ProxyCallback mode 3 reports the result to cb.
        client.threadPool.execute(new UploadTask(client, "https://api.updates.example/a/upload/log", params, "log", filePath, fileName, callback));
    }
}
