/*
 * Handles replies from update checks, with mode choosing how. Mode 0 parses an app update reply,
 * modes 1 and 2 hand the text to UpdateChecker.handleResult with true or false, and any other mode
 * parses a module update reply. Each parse either starts a download on the checker or ends the
 * check with finishCheck, and malformed JSON ends the check. onDone also ends the check, except in
 * mode 1, which reports a failure instead.
 */
package app.callback;

import app.box.BoxManager;
import app.callbacks.Callback;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import app.update.UpdateChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.IdUtils;

public final class UpdateResponseHandler implements Callback {
    public final int mode;
    public final UpdateChecker updateManager;

    public UpdateResponseHandler(UpdateChecker updateChecker, int mode) {
        this.mode = mode;
        this.updateManager = updateChecker;
    }
    private static final String TAG = "UpdateManage";
    
    @Override
    public final void onResult(String response) {
        // Starts empty, so a reply whose err is not 0 leaves it empty and ends the check without a
        // download.
        String versionStr = "";
        UpdateChecker updateManager = this.updateManager;
        switch (mode) {
            case 0:
                Logger.log(Log.DEBUG, TAG, "checkAppUpdate: " + response);
            {
                // Throws NullPointerException if no checker was given; the module branch does the
                // same.
                updateManager.getClass();
                try {
                    JSONObject appReply = new JSONObject(response);
                    versionStr = "";
                    String token = "";
                    String id = "";
                    // An err of 0 means an update is offered, and a missing key then throws
                    // JSONException, which ends the check. For example,
                    // {"err":0,"ver":"2.1","token":"t","id":"7","notes":"n","size":"s"} leads to
                    // downloadApp("apk", "t", "2.1", "7"), while an empty "ver" ends the check.
                    if (appReply.getInt("err") == 0) {
                        String notes = appReply.getString("notes");
                        String size = appReply.getString("size");
                        token = appReply.getString("token");
                        versionStr = appReply.getString("ver");
                        id = appReply.getString("id");
                        Logger.log(Log.DEBUG, TAG, "updateApp: " + id);
                        // The summary of version, size and notes is only logged.
                        String updateContent = "版本号：" + versionStr + "\n文件大小：" + size + "\n更新说明：" + notes;
                        Logger.log(Log.DEBUG, TAG, "updateApp: " + updateContent);
                    }
                    if (TextUtils.isEmpty(versionStr)) {
                        updateManager.finishCheck();
                    } else {
                        updateManager.downloadApp("apk", token, versionStr, id);
                    }
                } catch (JSONException e) {
                    updateManager.finishCheck();
                    Logger.error(TAG, "updateApp: " + Log.getStackTraceString(e));
                }
            }
                return;
            case 1:
                UpdateChecker.handleResult(updateManager, true, response);
                return;
            case 2:
                UpdateChecker.handleResult(updateManager, false, response);
                return;
            default:
                Logger.log(Log.DEBUG, TAG, "updateModuleBeta: " + response);
                UpdateChecker checker = this.updateManager;
        {
            checker.getClass();
            try {
                JSONObject moduleReply = new JSONObject(response);
                String token = moduleReply.getString("token");
                Object data = moduleReply.get("data");
                // An array in data means no module details, so the check ends.
                if (data instanceof JSONArray) {
                    checker.finishCheck();
                } else {
                    JSONObject moduleDetails = (JSONObject) data;
                    ConcurrentHashMap boxVersions = BoxManager.getInstance().boxInfo.moduleVersions;
                    Logger.log(Log.INFO, TAG, "updateModule: " + BoxManager.getInstance().boxInfo.modules);
                    // modules is a comma list of name:version pairs, and ids is a comma list
                    // matched to it by position. A pair without a colon, or fewer ids than
                    // modules, throws, and the catch turns that into finishCheck.
                    String[] nameAndVers = moduleDetails.getString("modules").split(",");
                    String[] ids = moduleDetails.getString("ids").split(",");
                    boolean isContainsUpgM = false;
                    String newerIds = "";
                    // For example, modules "Upg:1.10,Net:2.0" with ids "11,12" and box versions
                    // Upg 1.9 and Net 2.0: only Upg is newer, so newerIds becomes "11" and
                    // isContainsUpgM is set.
                    for (int i = 0; i < nameAndVers.length; i++) {
                        String[] splits = nameAndVers[i].split(":");
                        String boxVersion = (String) boxVersions.get(splits[0]);
                        // Versions compare number by number, so "10" is above "9". A module missing
                        // from the box map counts as older than the offered one.
                        if (compareVersions(splits[1], boxVersion) > 0) {
                            if (TextUtils.isEmpty(newerIds)) {
                                newerIds = ids[i];
                            } else {
                                newerIds = newerIds + "," + ids[i];
                            }
                        }
                        if ("Upg".equals(splits[0])) {
                            isContainsUpgM = true;
                        }
                    }
                    // The check also ends when an Upg entry is offered and newerIds holds a single
                    // id, whichever module that id belongs to; in the example above, this stops
                    // the download of "11".
                    if (TextUtils.isEmpty(newerIds) || (isContainsUpgM && newerIds.lastIndexOf(",") <= 0)) {
                        checker.finishCheck();
                    } else {
                        Logger.log(Log.DEBUG, TAG, "updateModule: ids=" + newerIds);
                        Logger.log(Log.INFO, TAG, "updateModule: id=" + IdUtils.toId(newerIds));
                        checker.downloadModules(token, IdUtils.toId(newerIds), false, newerIds, "");
                    }
                }
            } catch (Exception e) {
                checker.finishCheck();
                Logger.error(TAG, "updateModule: " + Log.getStackTraceString(e));
            }
        }
        return;
        }
    }

    /**
     * Compares dotted versions part by part, as numbers where both parts are digits ("1.10" is
     * above "1.9") and as text otherwise; a missing part counts as 0. A null box version is below any.
     */
    private static int compareVersions(String offered, String box) {
        if (box == null) {
            return 1;
        }
        String[] a = offered.split("\\.");
        String[] b = box.split("\\.");
        // Runs to the longer length, so "2" and "2.0" compare equal.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            // BigInteger keeps long digit runs from overflowing and makes "01" equal "1"; a part
            // such as "1a" falls back to string order.
            int order = x.matches("\\d+") && y.matches("\\d+")
                    ? new java.math.BigInteger(x).compareTo(new java.math.BigInteger(y)) : x.compareTo(y);
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }

    @Override
    public final void onDone() {
        // Mode 1 reports a failed check; every other mode just ends it.
        switch (mode) {
            case 0:
                updateManager.finishCheck();
                return;
            case 1:
                updateManager.onCheckFailed();
                return;
            case 2:
                updateManager.finishCheck();
                return;
            default:
                updateManager.finishCheck();
                return;
        }
    }
}
