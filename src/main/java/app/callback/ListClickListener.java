/*
 * Serves as a click handler whose action depends on kind. Kind 0 asks the box over HTTP to delete
 * a device and passes the response to a DialogHelper. Kind 1 removes an image from a
 * FeedbackDialog and redraws its thumbnails. Any other kind passes the position to a
 * SettingsCallback. The target's runtime type must match the kind, or the cast in onClick fails.
 */
package app.callback;

import android.view.View;

import app.box.BoxManager;
import app.box.UpdateResponseHandler;
import app.device.DeviceListHost;
import app.dialog.FeedbackDialog;
import app.ui.DialogHelper;
import app.ui.toggle.SettingsCallback;

import device.DeviceInfo;

import java.util.HashMap;

public final class ListClickListener implements View.OnClickListener {
    // 0: delete a device, 1: remove a feedback image, otherwise: forward to the settings callback
    public final int kind;
    /**
     * A DeviceListAdapter for kind 0, a FeedbackDialog for kind 1, and a SettingsCallback
     * otherwise.
     */
    public final Object target;
    public final int position;

    public ListClickListener(int index, int clickKind, Object clickTarget) {
        this.kind = clickKind;
        this.target = clickTarget;
        this.position = index;
    }

    public ListClickListener(SettingsCallback settingsCallback, int index) {
        // Kind 2 has no case of its own and is handled by the default branch.
        this.kind = 2;
        this.target = settingsCallback;
        this.position = index;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DeviceListHost host = (DeviceListHost) ((DeviceListAdapter) this.target).selectionListener.network;
                host.getClass();
                // The id is read from BoxManager's device list rather than from the adapter's
                // list, so both must hold the same device at this index.
                String deviceId = ((DeviceInfo) BoxManager.getInstance().boxInfo.devices.get(this.position)).id;
                BoxManager instance = BoxManager.getInstance();
                int index = this.position;
                DialogHelper dialogHelper = new DialogHelper(index, host);
                instance.getClass();
                HashMap hashMap = new HashMap();
                hashMap.put("cmd", "set");
                hashMap.put("val", deviceId);
                hashMap.put("item", "delDev");
                instance.httpManager.postAsync("server.cgi", hashMap, new UpdateResponseHandler(2, dialogHelper));
                return;
            case 1:
                FeedbackDialog feedbackDialog = (FeedbackDialog) this.target;
                feedbackDialog.imagePaths.remove(this.position);
                feedbackDialog.refreshImageThumbnails();
                return;
            default:
                ((SettingsCallback) this.target).onSettingClicked(this.position);
                return;
        }
    }
}
