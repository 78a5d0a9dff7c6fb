/*
 * Routes a request's outcome to a receiver chosen by mode. Mode 0 polls upgrade progress for an
 * UpdateBox, mode 9 checks for a newer version for an UpdateChecker, and any other unlisted mode
 * runs the same check for an AboutFragment. The remaining modes forward the body or the failure to
 * a Callback, DialogHelper, MultiCallback or RunnableAction. Both update checks read err, ver and
 * id from a JSON body, and offer an update dialog that starts an ApkDownloadTask. In those checks,
 * every failure is treated as there being nothing newer rather than shown as an error.
 */
package app.box;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import app.R;
import app.about.AboutFragment;
import app.action.RunnableAction;
import app.actionmode.TaskDispatcher;
import app.callbacks.Callback;
import app.callbacks.StateListener;
import app.dialog.ApkDownloadTask;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.MultiCallback;
import util.LogHelper;
import app.net.tls2.Logger;
import app.ui.DialogHelper;
import app.update.UpdateChecker;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateResponseHandler implements ResponseListener {
    /**
     * Receiver cast per mode; a mismatch with mode fails with ClassCastException when the response
     * arrives.
     */
    public final Object target;
    /**
     * Fixed at construction. Modes 1, 6, 7 and 8 behave identically, and any value not listed
     * falls to the AboutFragment path.
     */
    public final int mode;

    public UpdateResponseHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Mode 0 only logs, modes 2 and 4 ignore the failure, and the Callback modes report completion
     * without passing on the error text.
     */
    @Override
    public final void onFailure(String error) {
        switch (this.mode) {
            case 0:
                Logger.warn("UpdateBox", "getUpdateProgress->failure: " + error);
                return;
            case 1:
                ((Callback) this.target).onDone();
                return;
            case 2:
                break;
            case 3:
                // Mode 3 tolerates a null target and then does nothing.
                MultiCallback callback = (MultiCallback) this.target;
                if (callback != null) {
                    callback.onFailure(error);
                }
                break;
            // Mode 5 gives the error to the action and then falls into mode 4's return.
            case 5:
                ((RunnableAction) this.target).onFailure(error);
                // falls through
            case 4:
                return;
            case 6:
                ((Callback) this.target).onDone();
                return;
            case 7:
                ((Callback) this.target).onDone();
                return;
            case 8:
                ((Callback) this.target).onDone();
                return;
            case 9:
                ((UpdateChecker) this.target).onNoUpdate();
                return;
            default:
                // The error text is dropped; the user only sees the latest-version message.
                this.notifyFailure(error);
        }
    }

    /**
     * Parses or forwards a success body according to mode. Only modes 0, 9 and the default read
     * the JSON themselves.
     */
    @Override
    public final void onSuccess(String s) {
        switch (this.mode) {
            case 0:
                Logger.logJoined("getUpdateProgress->success: ", s, "UpdateBox");

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // In the progress reply, err 0 changes nothing, 1 means the upgrade is
                    // running, 2 that it finished, and 3 that it failed; any other value is
                    // ignored.
                    int err = jsonObject.getInt("err");
                    if (err != 0) {
                        UpdateBox updateBox = (UpdateBox) this.target;
                        if (err == 1) {
                            // Without a progress field the listener receives -1, meaning running
                            // with no known percentage.
                            if (jsonObject.has("progress")) {
                                int progress = jsonObject.getInt("progress");
                                StateListener listener = updateBox.callback;
                                // Only this branch logs a missing listener; the others skip it
                                // silently.
                                if (listener == null) {
                                    Logger.warn("UpdateBox","getUpdateProgress->success: callback=null");
                                    return;
                                }
                                listener.onUpgradeProgress(progress);
                            } else {
                                StateListener listener = updateBox.callback;
                                if (listener != null)
                                    listener.onUpgradeProgress(-1);
                            }
                        } else if (err == 2) {
                            // For both err 2 and err 3, the worker is stopped before the end is
                            // reported, with true for success and false for failure.
                            updateBox.worker.stop();
                            StateListener listener = updateBox.callback;
                            if (listener != null)
                                listener.onUpgradeEnd(true);
                        } else if (err == 3) {
                            updateBox.worker.stop();
                            StateListener listener = updateBox.callback;
                            if (listener != null)
                                listener.onUpgradeEnd(false);
                        }
                    }
                }catch (JSONException e) {
                    // A body that is not JSON or lacks err is only logged, and the worker is not
                    // stopped.
                    Logger.debug("UpdateBox", "getUpdateProgress->success: " +
                            Log.getStackTraceString(e));
                    return;
                }
                return;
            // Modes 1, 6, 7 and 8 all hand the raw body to the Callback.
            case 1:
                ((Callback) this.target).onResult(s);
                return;
            case 2:
                ((DialogHelper) this.target).onSuccess(s);
                return;
            case 3:
                // Mode 3 checks for a null target, while mode 4 does not.
                MultiCallback callback = (MultiCallback) this.target;
                if (callback != null) {
                    callback.onSuccess(s);
                }
                return;
            case 4:
                ((MultiCallback) this.target).onSuccess(s);
                return;
            case 5:
                ((RunnableAction) this.target).onSuccess(s);
                return;
            case 6:
                ((Callback) this.target).onResult(s);
                return;
            case 7:
                ((Callback) this.target).onResult(s);
                return;
            case 8:
                ((Callback) this.target).onResult(s);
                return;
            case 9:
                UpdateChecker updateChecker = (UpdateChecker) this.target;
                LogHelper.log("checkUpdate->success: ", s, 3, "UpdateManage");
                // A nonzero err, an empty ver or a body that cannot be parsed all count as no
                // update. Only err 0 with a nonempty ver offers the update.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int err = jsonObject.getInt("err");
                    if (err != 0) {
                        updateChecker.onNoUpdate();
                        return;
                    }
                    // s is reused to hold the version string.
                    s = jsonObject.getString("ver");
                    if (TextUtils.isEmpty(s)) {
                        updateChecker.onNoUpdate();
                        return;
                    }
                    // A missing id throws JSONException, which also ends as no update.
                    String message = jsonObject.getString("id");
                    TaskDispatcher dispatcher = updateChecker.dispatcher;
                    // The loading dialog is closed before the update prompt appears.
                    LoadingDialog.getInstance().dismissIfShowing();
                    ApkDownloadTask apkDownloadTask =
                            new ApkDownloadTask(dispatcher, s, message, 0);
                    // The dispatcher's target is taken as the FragmentManager that hosts the
                    // prompt.
                    FragmentManager frag = (FragmentManager) dispatcher.target;
                    MessageDialog.createFromResIds(frag, R.string.app_update_available
                            , R.string.cancel, R.string.update
                            , apkDownloadTask, null);
                    return;
                } catch (JSONException e) {
                    updateChecker.onNoUpdate();
                    return;
                }
            default:
                this.notifySuccess(s);
        }
    }

    /**
     * Every failure in the default mode shows the latest-version dialog. The fragment must be
     * attached, since requireContext throws otherwise.
     */
    private void notifyFailure(String err) {
        AboutFragment fragment = (AboutFragment) this.target;
        MessageDialog.showWithOk(fragment.getChildFragmentManager(), fragment.requireContext().getString(R.string.msg_already_latest_version),
                fragment.requireContext().getString(R.string.confirm));
    }

    /**
     * Makes the same decision as mode 9, but each negative outcome shows the latest-version dialog
     * instead of calling onNoUpdate. Its dialogs use the fragment's child FragmentManager and
     * strings resolved from the fragment's context.
     */
    private void notifySuccess(String s) {
        AboutFragment fragment = (AboutFragment) this.target;
        LogHelper.log("checkUpdate->success: ", s, 3, "AboutFragment");
        try {
            JSONObject jsonObject = new JSONObject(s);
            int errCode = jsonObject.getInt("err");
            if (errCode == 0) {
                s = jsonObject.getString("ver");
                if (TextUtils.isEmpty(s)) {
                    MessageDialog.showWithOk(fragment.getChildFragmentManager(), fragment.requireContext().getString(
                            R.string.msg_already_latest_version), fragment.requireContext().getString(
                            R.string.confirm));
                } else {
                    String message = jsonObject.getString("id");
                    // Unlike mode 9, the task receives this handler, whose target is the fragment,
                    // and type 1.
                    ApkDownloadTask apkDownloadTask = new ApkDownloadTask(this, s,
                            message, 1);
                    MessageDialog.createWithTexts(fragment.getChildFragmentManager(), fragment.requireContext().getString(
                            R.string.app_update_available), fragment.requireContext().getString(
                            R.string.cancel), fragment.requireContext().getString(
                            R.string.update), apkDownloadTask, null);
                }
            } else {
                // A nonzero err is shown the same way as an empty ver.
                MessageDialog.showWithOk(fragment.getChildFragmentManager(), fragment.requireContext().getString(
                        R.string.msg_already_latest_version), fragment.requireContext().getString(
                        R.string.confirm));
            }
        } catch (JSONException e) {
            // A body that cannot be parsed, or one missing err, ver or id, ends in the same
            // dialog.
            MessageDialog.showWithOk(fragment.getChildFragmentManager(), fragment.requireContext().getString(
                    R.string.msg_already_latest_version), fragment.requireContext().getString(
                    R.string.confirm));
        }
    }
}
