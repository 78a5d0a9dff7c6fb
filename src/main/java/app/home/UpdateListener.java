/*
 * Turns update-check and upgrade callbacks into user feedback on the HomeFragment it holds.
 * onResult parses the check's reply and offers an update dialog unless the user chose to ignore
 * that version. The dialog's confirm and cancel listeners carry the version data. The progress and
 * start callbacks rewrite the shared LoadingDialog's texts, and onUpgradeEnd dismisses it and
 * shows the outcome. Every method reads the fragment's resources or fragment manager, so the
 * fragment must still be attached when they run.
 */
package app.home;

import android.util.Log;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.R;
import app.box.BoxManager;
import app.callback.DispatchHolder;
import app.callback.Logger;
import app.callbacks.Callback;
import app.callbacks.StateListener;
import app.dialog.IgnoreVersionListener;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.UpdateConfirmListener;
import util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateListener implements StateListener, Callback {

    public final HomeFragment fragment;

    public UpdateListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadProgress(long percent) {
        // The percent is shown as given, so 42 becomes 42%.
        var progress = percent + "%";
        LoadingDialog.getInstance().setTexts(progress, fragment.getString(R.string.msg_downloading));
    }

    @Override
    public void onUpgradeProgress(int percent) {
        // A negative percent shows the waiting message alone instead of a percentage.
        if (percent < 0) {
            LoadingDialog.getInstance().setTexts(fragment.getString(R.string.msg_load_waiting), "");
            return;
        }
        var progress = percent + "%";
        LoadingDialog.getInstance().setTexts(progress, fragment.getString(R.string.msg_load_waiting));
    }

    @Override
    public void onResult(String json) {
        LogHelper.log("checkUpdate->onCheckUpdate: ", json, Log.DEBUG, HomeFragment.TAG);
        try {
            var jsonObject = new JSONObject(json);
            // All six keys are required. Any missing key throws, and the catch prints the trace
            // without showing a dialog.
            var notes = jsonObject.getString("notes");
            var size = jsonObject.getString("size");
            var ver = jsonObject.getString("ver");
            var id = jsonObject.getString("id");
            var path = jsonObject.getString("path");
            var token = jsonObject.getString("token");
            Logger.log(Log.DEBUG, HomeFragment.TAG, "checkUpdate->onCheckUpdate: " + id + "," + path);
            var info = "版本号：" + ver + "\n文件大小：" + size + "\n更新说明：" + notes;
            Logger.log(Log.DEBUG, HomeFragment.TAG, "checkUpdate->success: " + info);
            if (!TextUtils.isEmpty(ver)) {
                var date = BoxManager.getInstance().boxInfo.mfd;
                // The ignore key pairs the box's mfd with the offered version, so mfd A and ver B
                // give A_B. A different box or a newer version therefore produces a new key and
                // gets offered again.
                var ignore = date + "_" + ver;
                var ignoreVersion = (SharedPreferences) DispatchHolder.getInstance().target;
                // Without stored preferences the stored value is empty. That never matches a key
                // containing an underscore, so the dialog is shown.
                var version = ignoreVersion != null ? ignoreVersion.getString("IgnoreVersion", "") : "";
                if (!version.equals(ignore)) {
                    // Confirm passes id, ver and token to UpdateConfirmListener. Cancel passes the
                    // same ignore key to IgnoreVersionListener.
                    MessageDialog.createWithTexts(fragment.getParentFragmentManager(), fragment.getResources().getString(R.string.msg_car_connection_suggest_update), fragment.requireContext().getString(R.string.cancel), fragment.requireContext().getString(R.string.update), new UpdateConfirmListener(this, id, ver, token, 4), new IgnoreVersionListener(ignore, 2));
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onUpgradeStart() {
        LoadingDialog.getInstance().setTexts(fragment.getString(R.string.msg_load_waiting), "");
    }

    @Override
    public void onDownloadStart(long totalBytes) {
        // totalBytes is not used, and each download starts at 0%.
        var progress = "0%";
        LoadingDialog.getInstance().setTexts(progress, fragment.getString(R.string.msg_downloading));
    }

    @Override // app.callbacks.StateListener
    public void onUpgradeEnd(boolean success) {
        // The loading dialog is dismissed on both outcomes. A false result reports the version as
        // already the latest.
        LoadingDialog.getInstance().dismissIfShowing();
        if (success) {
            MessageDialog.showTipsRes(fragment.getParentFragmentManager(), R.string.msg_updated);
        } else {
            MessageDialog.showTipsRes(fragment.getParentFragmentManager(), R.string.msg_already_latest_version);
        }
    }
}
