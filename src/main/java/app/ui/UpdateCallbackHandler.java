/*
 * Parses JSON replies from an update service and drives an UpdateChecker. In rollback mode a reply
 * leads to startRollback or onRollbackFailed; in update mode it leads to startUpdate, onNoUpdate
 * or onUpdateFailed. Malformed JSON or a missing required key throws JSONException, which ends in
 * the active mode's failure call. onDone reports failure for that mode as well.
 */
package app.ui;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.box.BoxManager;
import app.callback.Logger;
import app.callbacks.Callback;
import app.update.UpdateChecker;

/**
 * The owner is an UpdateChecker for update results; for isRtlText it is only tested for null. The
 * rollback flag picks the response mode, or for isRtlText is the default direction.
 */
public final class UpdateCallbackHandler implements Callback {
    public boolean rollback;
    public final Object owner;

    /**
     * rollback stays false, so results are parsed as update checks.
     */
    public UpdateCallbackHandler(Object owner) {
        this.owner = owner;
    }

    public boolean isRollback() {
        return this.rollback;
    }

    @Override // app.callbacks.Callback
    public void onResult(String data) {
        boolean rollbackMode = this.rollback;
        Logger.log(Log.DEBUG, "UpdateManage", "onCheckUpdate: isRollback=" + rollbackMode + ", data:" + data);
        String token = "";
        if (rollbackMode) {
            UpdateChecker checker = (UpdateChecker) this.owner;
            Logger.log(Log.DEBUG, "UpdateManage", "rollback: " + data);
            try {
                JSONObject json = new JSONObject(data);
                // A boolean rollback value, true or false, fails at once, before any other key is
                // read.
                if (json.has("rollback") && (json.get("rollback") instanceof Boolean)) {
                    checker.onRollbackFailed();
                    return;
                }
                String version;
                String file;
                String size;
                if (json.has("rollback")) {
                    // A rollback value that is neither a boolean nor an object makes getJSONObject
                    // throw, which leads to the failure path.
                    JSONObject rollbackJson = json.getJSONObject("rollback");
                    version = rollbackJson.getString("ver");
                    file = rollbackJson.getString("id");
                    size = rollbackJson.getString("size");
                    // The token comes from the rollback object first, then from the top level, and
                    // otherwise stays empty.
                    if (rollbackJson.has("token")) {
                        token = rollbackJson.getString("token");
                    } else if (json.has("token")) {
                        token = json.getString("token");
                    }
                } else {
                    // Without a rollback key, only ver and size are read, and the file id and
                    // token stay empty.
                    version = json.getString("ver");
                    size = json.getString("size");
                    file = "";
                }
                // data is rebuilt as a readable summary of version and size, used only for the
                // log.
                data = "版本号：" + version + "\n文件大小：" + size;
                Logger.log(Log.DEBUG, "UpdateManage", "rollback: " + data);
                // An empty ver counts as a failed rollback, even though the JSON parsed.
                if (TextUtils.isEmpty(version)) {
                    checker.onRollbackFailed();
                } else {
                    checker.startRollback(token, version, file);
                }
                return;
            } catch (JSONException e) {
                checker.onRollbackFailed();
                Logger.error("UpdateManage", "rollback: " + Log.getStackTraceString(e));
                return;
            }
        }
        UpdateChecker checker = (UpdateChecker) this.owner;
        try {
            JSONObject json = new JSONObject(data);
            String version;
            String id;
            // A missing or non-numeric err throws JSONException and is reported as an update
            // failure.
            if (json.getInt("err") == 0) {
                String notes = json.getString("notes");
                String size = json.getString("size");
                token = json.getString("token");
                version = json.getString("ver");
                id = json.getString("id");
                // path is read only for logging, yet a reply without it throws and fails the whole
                // update.
                Logger.log(Log.DEBUG, "UpdateManage", "update: " + id + "," + json.getString("path"));
                data = "版本号：" + version + "\n文件大小：" + size + "\n更新说明：" + notes;
                Logger.log(Log.DEBUG, "UpdateManage", "update: " + data);
            } else {
                // A non-zero err leaves version empty, which the check below turns into either no
                // update or a failure.
                id = "";
                version = "";
            }
            if (TextUtils.isEmpty(version)) {
                // An empty version is reported as no update only when BoxManager's networkReady is
                // set; otherwise the check counts as failed.
                if (BoxManager.getInstance().networkReady) {
                    checker.onNoUpdate();
                    return;
                } else {
                    checker.onUpdateFailed();
                    return;
                }
            }
            checker.startUpdate("img", token, version, id);
        } catch (JSONException e) {
            checker.onUpdateFailed();
            Logger.error("UpdateManage", "update: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Always reports failure, choosing the rollback or update failure call by the flag.
     */
    @Override // app.callbacks.Callback
    public void onDone() {
        boolean rollbackMode = this.rollback;
        UpdateChecker checker = (UpdateChecker) this.owner;
        if (rollbackMode) {
            checker.onRollbackFailed();
        } else {
            checker.onUpdateFailed();
        }
    }

    /**
     * Returns true when the first strong character within the first length chars is right-to-left.
     * If there is none, or no owner, the rollback flag is the answer. Null text, a
     * negative length, or a length past the text throws IllegalArgumentException.
     */
    public boolean isRtlText(CharSequence text, int length) {
        boolean result = true;
        // The arguments are checked before the owner, so bad input throws even when there is no
        // owner.
        if (text != null && length >= 0 && text.length() - length >= 0) {
            // 0 = right-to-left, 1 = left-to-right, 2 = not yet known
            int state = 2;
            if (this.owner == null) {
                return isRollback();
            }
            // The scan stops at the first strong character, while digits, spaces and punctuation
            // keep state 2. In "12 abc", the digits and the space pass and 'a' ends the scan as
            // left-to-right, giving false.
            for (int i = 0; i < length && state == 2; i++) {
                byte directionality = Character.getDirectionality(text.charAt(i));
                if (directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                    state = 1;
                } else if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                        || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                    state = 0;
                } else if (directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING
                        || directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE) {
                    state = 1;
                } else if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                        || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                    state = 0;
                } else {
                    state = 2;
                }
            }
            // A length of 0 skips the loop and returns the rollback flag.
            if (state == 1) {
                result = false;
            } else if (state != 0) {
                result = isRollback();
            }
            return result;
        }
        throw new IllegalArgumentException();
    }

    public UpdateCallbackHandler(Object owner, boolean rollback) {
        this.owner = owner;
        this.rollback = rollback;
    }
}
