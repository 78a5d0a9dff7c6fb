/*
 * Handles the server reply to the activation check that HomeFragment.onFinished posts. When the
 * reply has err 0, it either tells the user the box is not activated, or records the init time,
 * uploads device info and starts an update check. In both cases it then forwards the reply's
 * fields to the box as a signed command. Every step needs the fragment to still be attached,
 * because the dialogs, context and fragment manager all come from it.
 */
package app.home;

import android.util.Log;

import app.R;
import app.action.RunnableAction;
import app.box.BoxManager;
import app.box.ResponseListener;
import app.callback.Logger;
import app.dialog.MessageDialog;
import util.LogHelper;
import app.net.tls2.LocaleUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivateCheckListener implements ResponseListener {

    public final HomeFragment fragment;

    public ActivateCheckListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(String json) {
        // Failures are only logged, so no dialog appears and no update check starts.
        LogHelper.log("checkA->failure: ", json, Log.DEBUG, HomeFragment.TAG);
    }

    @Override
    public final void onSuccess(String json) {
        HomeFragment homeFragment = this.fragment;
        LogHelper.log("checkA->success: ", json, Log.DEBUG, HomeFragment.TAG);
        // The reply arrives asynchronously, so the fragment may already be gone by the time it is
        // handled.
        if (homeFragment.isAdded() && !homeFragment.isDetached()) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A non-zero err skips everything below. A missing err or is key throws instead
                // and lands in the catch.
                if (jsonObject.getInt("err") == 0) {
                    int is = jsonObject.getInt("is");
                    int tabId = jsonObject.has("tabId") ? jsonObject.getInt("tabId") : 0;
                    String code = jsonObject.has("code") ? jsonObject.getString("code") : "";
                    String sign = jsonObject.has("sign") ? jsonObject.getString("sign") : "";
                    String burnType = jsonObject.has("burnType") ? jsonObject.getString("burnType") : "";
                    if (is == 0) {
                        MessageDialog.showWithOk(homeFragment.getParentFragmentManager(), "请联系经销商激活后使用",
                                homeFragment.requireContext().getString(R.string.confirm));
                    } else {
                        // initTime has to be set before uploadDeviceInfo, because that method
                        // reads it into the initime field.
                        String time = jsonObject.has("time") ? jsonObject.getString("time") : "";
                        BoxManager.getInstance().boxInfo.initTime = time;
                        HomeFragment.uploadDeviceInfo(homeFragment);

                        BoxManager.getInstance().checkUpdate(LocaleUtils.getLanguage(homeFragment.getContext()), "", new UpdateListener(homeFragment));
                    }

                    // This runs for both values of is. Keys absent from the reply go out as 0 or
                    // the empty string, and sign is sent under the key sg.
                    ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<>();
                    hashMap.put("is", String.valueOf(is));
                    hashMap.put("tabId", String.valueOf(tabId));
                    hashMap.put("code", code);
                    hashMap.put("sg", sign);
                    hashMap.put("burnType", burnType);

                    BoxManager.getInstance().sendSignedCommand(hashMap, new RunnableAction(23));
                }
            } catch (JSONException jsonExp) {
                Logger.log(Log.DEBUG, HomeFragment.TAG, "checkA->success: \n" + Log.getStackTraceString(jsonExp));
                // A malformed reply still starts the update check, so that check does not depend
                // on the activation reply parsing.
                BoxManager.getInstance().checkUpdate(LocaleUtils.getLanguage(homeFragment.getContext()), "", new UpdateListener(homeFragment));
            }
            return;
        }
        // Reached only when the fragment was not attached, because the attached path returns
        // above.
        Logger.write(HomeFragment.TAG, "checkA->success: isAdded=" + homeFragment.isAdded() + ",isDetached=" + homeFragment.isDetached());
    }
}
