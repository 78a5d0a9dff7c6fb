/*
 * A dialog Action. When run, it builds a path named after id in the app's cache folder and hands
 * that path, with ver, id, token and the listener, to BoxManager.downloadUpdate.
 */
package app.dialog;

import java.io.File;

import app.box.BoxManager;
import app.home.UpdateListener;

/**
 * The update button of the firmware update prompt (UpdateListener): downloads firmware id,
 * version ver, with the download token into the app's cache and installs it on the box; the
 * listener shows the progress and the end.
 */
public final class UpdateConfirmListener implements Action {
    public final UpdateListener listener;
    public final String id;
    public final String ver;
    public final String token;
    /**
     * Stored, but run does not read it.
     */
    public final int kind;

    public UpdateConfirmListener(UpdateListener listener, String id, String ver, String token, int kind) {
        this.listener = listener;
        this.id = id;
        this.ver = ver;
        this.token = token;
        this.kind = kind;
    }

    @Override
    public void run() {
        // requireContext throws if the listener's fragment is no longer attached when the button
        // is pressed.
        String localPath = new File(listener.fragment.requireContext().getCacheDir(), id).getPath();
        BoxManager.getInstance().downloadUpdate(localPath, ver, id, token, listener);
    }
}
