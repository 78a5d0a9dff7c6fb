/*
 * Turns box HTTP responses into shared BoxManager state, with type choosing between two jobs. Type
 * 0 reads the "LAN" list into the manager's ipAddresses, while other types parse the full box info
 * reply into BoxInfo fields and the manager's parse methods. Both jobs write state that the
 * manager keeps across calls: ipAddresses, boxInfo, infoRequested, networkReady and the listeners
 * in pendingQueue. A box-info failure tells every pending listener and schedules a DelayedAction
 * that holds this listener.
 */
package app.box;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import device.BoxInfo;
import device.ParsedId;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import task.DelayedAction;
import app.net.tls2.Logger;
import util.NetUtils;

/**
 * Type 0 handles the box WiFi (LAN) configuration response, any other type handles the box info response.
 */
public final class BoxInfoListener implements ResponseListener {
    public final int type;
    /**
     * Holds the state that both branches write; this class never empties pendingQueue, so the same
     * listeners hear each later result.
     */
    public final BoxManager boxManager;

    public BoxInfoListener(BoxManager boxManager, int type) {
        this.type = type;
        this.boxManager = boxManager;
    }

    @Override
    public final void onFailure(String message) {
        // A type 0 failure changes nothing: the address list stays as it was and nothing is logged
        // or scheduled.
        switch (type) {
            case 0:
                break;
            default: {
                Logger.error("BoxSdk", "getBoxInfo->failure: " + message);
                BoxManager manager = this.boxManager;
                for (ResultListener listener : manager.pendingQueue) {
                    if (listener != null) {
                        listener.onException(message);
                    }
                }
                // The flag is cleared on failure as on success, so both outcomes leave it false.
                manager.infoRequested = false;
                // The DelayedAction, built with 5 and this listener, runs on the main thread 800
                // ms later, whichever thread reported the failure.
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(5, this), 800L);
                break;
            }
        }
    }

    @Override
    public final void onSuccess(String response) {
        switch (type) {
            case 0: {
                BoxManager manager = this.boxManager;
                try {
                    // "LAN" is a comma-separated list of numbers, each turned into an address by
                    // NetUtils.longToIp. The list is cleared only after "LAN" is read, so a JSON
                    // error keeps the old addresses. A part that is not a number is skipped
                    // without losing the others.
                    String lan = new JSONObject(response).getString("LAN");
                    manager.ipAddresses.clear();
                    // An empty "LAN" gives one empty part that fails to parse, leaving the list
                    // empty; "12, 34" drops " 34" because of the space.
                    String[] parts = lan.split(",");
                    for (String part : parts) {
                        try {
                            String ip = NetUtils.longToIp(Long.parseLong(part));
                            Logger.info("BoxSdk", "requestBoxWifiConfig->success: " + ip);
                            manager.ipAddresses.add(ip);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                Logger.logJoined("getBoxInfo->success: ", response, "BoxSdk");
                BoxManager manager = this.boxManager;
                // This is cleared before the empty check and before parsing, so it is false even
                // when the reply is empty or unparseable.
                manager.infoRequested = false;
                // Captured before parseBoxInfo runs; the CarInfo and channel values below are
                // written into this object.
                BoxInfo info = manager.boxInfo;
                // A null or empty reply ends here: no fields change and pending listeners are not
                // told.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // BoxInfo, CarInfo (brand, model, year, screen), DevList, Settings and
                        // LangList are required. A missing one throws, which stops parsing at that
                        // point, keeps what was already written and skips the pending listeners.
                        // AppInfo, huid, ModuleInfo and WifiChannelList are optional.
                        JSONObject root = new JSONObject(response);
                        manager.parseBoxInfo(root.getJSONObject("BoxInfo"));
                        if (root.has("AppInfo")) {
                            // Set before parseAppInfo, so it stays true even if parsing AppInfo
                            // then throws.
                            manager.networkReady = true;
                            manager.parseAppInfo(root.getJSONObject("AppInfo"));
                        } else {
                            manager.networkReady = false;
                        }
                        JSONObject carInfo = root.getJSONObject("CarInfo");
                        info.carBrand = carInfo.getString("brand");
                        info.model = carInfo.getString("model");
                        // getInt also accepts a numeric string such as "2020".
                        info.carYear = carInfo.getInt("year");
                        info.resolution = carInfo.getString("screen");
                        if (carInfo.has("huid")) {
                            info.huid = carInfo.getString("huid");
                        }
                        Object devList = root.get("DevList");
                        // A DevList that is not an array, such as a JSON null, is skipped without
                        // error; the same holds for ModuleInfo and LangList.
                        if (devList instanceof JSONArray) {
                            manager.parseDevList((JSONArray) devList);
                        }
                        if (root.has("ModuleInfo")) {
                            Object moduleInfo = root.get("ModuleInfo");
                            if (moduleInfo instanceof JSONArray) {
                                manager.parseModuleInfo((JSONArray) moduleInfo);
                            }
                        }
                        manager.parseSettings(root.getJSONObject("Settings"));
                        Object langList = root.get("LangList");
                        if (langList instanceof JSONArray) {
                            manager.parseIdNameList((JSONArray) langList);
                        }
                        if (root.has("WifiChannelList")) {
                            // A WifiChannelList that is not an array throws and ends parsing
                            // before the listeners are told; an empty array leaves the previous
                            // channels in place.
                            JSONArray channels = root.getJSONArray("WifiChannelList");
                            if (channels != null && channels.length() > 0) {
                                // Each channel is parsed on its own, so a bad entry is skipped
                                // without losing the others. Entries are added to the existing
                                // list, which is emptied first.
                                info.wifiChannels.clear();
                                for (int i = 0; i < channels.length(); i++) {
                                    try {
                                        JSONObject channel = channels.getJSONObject(i);
                                        // Each entry needs a string "id" and an integer
                                        // "wifiFreq".
                                        ParsedId parsedId = new ParsedId(channel.getString("id"),
                                                channel.getInt("wifiFreq"));
                                        info.wifiChannels.add(parsedId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Pending listeners are told only after every required key has parsed.
                        for (ResultListener listener : manager.pendingQueue) {
                            if (listener != null) {
                                listener.onFinished();
                            }
                        }
                    } catch (JSONException e) {
                        Logger.error("BoxSdk", "updateBoxInfo: " + e.getMessage());
                    }
                }
                return;
            }
        }
    }
}
