/*
 * Relays download and upload events from an update transfer to the StateListener held by the
 * shared UpdateBox. Modes 0 and 1 handle a download: onStart records the total size in the
 * UpdateBox, onProgress turns byte counts into a percentage, and onSuccess hands the downloaded
 * file to startUpdate. Any other mode handles the box's reply to an upload and either ends the
 * update or starts polling for its progress. Every failure ends the update as failed.
 */
package app.box;

import android.util.Log;

import app.net.tls2.BindingAdapters;
import app.net.tls2.Logger;

import app.callbacks.StateListener;

import app.common.ContextHolder;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateDownloadCallback implements DownloadListener {

    /**
     * 0 and 1 select download handling, differing mainly in log text. Any other value selects
     * upload-reply handling.
     */
    public final int mode;
    public final UpdateBox updateBox;
    /**
     * Must be a File for modes 0 and 1 and a String path for other modes, because onSuccess casts
     * it to that type.
     */
    public final Object target;

    public UpdateDownloadCallback(UpdateBox updateBox, Object target, int mode) {

        this.mode = mode;
        this.updateBox = updateBox;
        this.target = target;
    }

    private void discard(int value) {}

    /**
     * The percentage uses long arithmetic on the totalBytes set by onStart: 250 of 1000 bytes
     * gives 25. The cast to long keeps current*100 from overflowing an int. Upload mode reports no
     * progress.
     */
    @Override
    public final void onProgress(int current) {
        UpdateBox box=updateBox;
        switch (this.mode) {
            case 0:
                Locale locale = Locale.getDefault();
                Object[] args = new Object[]{Integer.valueOf(current), BindingAdapters.formatSize((long) current)};
                Logger.info("UpdateBox", "downModule->progress: ".concat(String.format(locale, "%8d----%s", args)));
                StateListener stateListener = box.callback;
                if (stateListener != null) {
                    stateListener.onDownloadProgress(((long) current) * 100 / box.totalBytes);
                    return;
                }
                return;
            case 1:
                Logger.info("UpdateBox", "down->progress: " + current);
                StateListener progressListener = box.callback;
                if (progressListener != null) {
                    progressListener.onDownloadProgress(((long) current) * 100 / box.totalBytes);
                    return;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Upload mode only logs the total. Modes 0 and 1 store it in totalBytes before notifying the
     * listener, so that later onProgress calls can divide by it.
     */
    @Override
    public final void onStart(int total) {
        if (mode != 0) {
            if (mode != 1) {
                Logger.verbose("UpdateBox", "update->upload->start: max=" + String.format(Locale.getDefault(), "%6d----%s", total, BindingAdapters.formatSize(total)));
                return;
            }

            Logger.info("UpdateBox", "down->start: " + total);
            // totalBytes holds the total byte count used as the divisor in onProgress.
            updateBox.totalBytes = total;
            StateListener listener = updateBox.callback;
            if (listener != null) {
                listener.onDownloadStart( total);
            }
            return;
        }
        Locale locale = Locale.getDefault();
        Object[] args = new Object[]{total, BindingAdapters.formatSize((long) total)};
        Logger.info("UpdateBox", "downModule->start: ".concat(String.format(locale, "%8d----%s", args)));
        this.updateBox.totalBytes = (long) total;
        StateListener listener = this.updateBox.callback;
        if (listener != null) {
            listener.onDownloadStart((long) total);
        }
    }

    @Override
    public final void onFailure(String response) {
        // A failure ends the update: the listener hears a failed end, as for an upload the box refuses.
        switch (this.mode) {
            case 0:
                Logger.logValue("downModule->failure: ", response, "UpdateBox");
                StateListener listener = this.updateBox.callback;
                if (listener != null) {
                    listener.onUpgradeEnd(false);
                }
                return;
            case 1:
                Logger.logValue("down->failure: ", response, "UpdateBox");
                StateListener downListener = this.updateBox.callback;
                if (downListener != null) {
                    downListener.onUpgradeEnd(false);
                }
                return;
            default:
                Logger.logValue("update->upload->failure: ", response, "UpdateBox");
                StateListener uploadListener = this.updateBox.callback;
                if (uploadListener != null) {
                    uploadListener.onUpgradeEnd(false);
                }
                return;
        }
    }

    /**
     * In download modes the file in target is passed to startUpdate under the uploadName that
     * downloadUpdate set. No listener call is made here, since the listener hears about the update
     * from startUpdate.
     */
    @Override
    public final void onSuccess(String response) {
        switch (this.mode) {
            case 0:
                Logger.logValue("downModule->success: ", response, "UpdateBox");
                UpdateBox moduleBox = this.updateBox;
                moduleBox.startUpdate(((File) this.target).getPath(), moduleBox.uploadName);
                return;
            case 1:
                Logger.logValue("down->success: ", response, "UpdateBox");
                UpdateBox updateBox = this.updateBox;
                // The extra warning is written through the other Logger only when a log sink is
                // installed.
                if (Logger.sink != null) {
                    app.callback.Logger.log(Log.WARN, "SDK-UpdateBox", "down->->success: 下载完成开始更新");
                }
                updateBox.startUpdate(((File) this.target).getPath(), updateBox.uploadName);
                return;
            default:
                Logger.logValue("update->upload->success: ", response, "UpdateBox");
                try {
                    // The upload reply must be JSON with an integer code. Non-zero ends the update as
                    // failed. Zero ends it as done for an .apk target, and otherwise schedules
                    // progress polling. Unparseable replies are only logged.
                    int code = new JSONObject(response).getInt("code");
                    UpdateBox box = this.updateBox;

                    if (code != 0) {

                        StateListener refusedListener = box.callback;
                        if (refusedListener != null) {
                            refusedListener.onUpgradeEnd(false);
                            return;
                        }
                        return;
                    }
                    // An .apk target is reported as finished as soon as the upload is accepted,
                    // without any progress polling.
                    if (((String) this.target).endsWith(".apk")) {
                        StateListener uploadListener = box.callback;
                        if (uploadListener != null) {
                            uploadListener.onUpgradeEnd(true);
                            return;
                        }
                        return;
                    }
                    Logger.info("UpdateBox", "update->upload->success: getUpdateProgress Timer");
                    box.worker.schedule(new ContextHolder(6, this));
                } catch (JSONException e) {
                    Logger.debug("UpdateBox", "update->upload->success: " + Log.getStackTraceString(e));
                    return;
                }
        }
    }
}
