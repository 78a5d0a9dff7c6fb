/*
 * Turns update and rollback replies into downloads. handleResult passes a reply to a new
 * UpdateCallbackHandler. startUpdate, downloadApp and downloadModules start the transfers, and
 * every ending path goes through end, which logs and closes the loading dialog. Downloads are
 * written into the directory held in the dispatcher's running field. They use BoxManager's single
 * UpdateBox and its HTTP client, and report through the dispatcher's runningSync listener, so the
 * dispatcher must have both set before any download starts.
 */
package app.update;

import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.actionmode.TaskDispatcher;
import app.box.BoxManager;
import app.box.DownloadCallback;
import app.box.DownloadListener;
import app.box.UpdateBox;
import app.box.UpdateDownloadCallback;
import app.callback.Logger;
import app.callbacks.StateListener;
import app.dialog.LoadingDialog;
import app.ui.UpdateCallbackHandler;
import platform.PlatformTools;

/**
 * The update manager of the Wi-Fi list page (log tag "UpdateManage"). The replies of the update
 * checks end here: box/UpdateResponseHandler mode 9 offers a newer app for this phone itself,
 * through the dispatcher's FragmentManager and cache directory; callback/UpdateResponseHandler and
 * UpdateCallbackHandler hand on a newer app, modules or firmware image for the box, which is
 * downloaded from the update service into the cache and installed on the box through UpdateBox,
 * with the dispatcher's StateListener (MultiCallback kind 1) showing the progress.
 * <p>
 * No file names the requests whose replies these handlers parse (the phone app check of mode 9,
 * the head unit's app and module checks, the update and rollback checks), so nothing in the app
 * starts a check: the Wi-Fi list page only builds its UpdateChecker.
 */
public final class UpdateChecker {
    /**
     * Its running field must hold a File directory and runningSync a StateListener. Both are cast
     * without checks, so another type throws ClassCastException when a download starts.
     */
    public final TaskDispatcher dispatcher;
    public final PlatformTools platform;

    public UpdateChecker(TaskDispatcher dispatcher, PlatformTools platform) {
        this.dispatcher = dispatcher;
        this.platform = platform;
    }

    /** An update (rollback false) or rollback reply, read by UpdateCallbackHandler. */
    public static void handleResult(UpdateChecker checker, boolean rollback, String response) {
        // A new handler is built for each reply, so nothing carries over between replies.
        new UpdateCallbackHandler(checker, rollback).onResult(response);
    }

    public void onNoUpdate() {
        end("onNoUpdate");
    }

    public void finishCheck() {
        end("finishCheck");
    }

    public void onCheckFailed() {
        end("onCheckFailed");
    }

    public void onUpdateFailed() {
        end("onUpdateFailed");
    }

    public void onRollbackFailed() {
        end("onRollbackFailed");
    }

    /** A check or update that ends here: logged, and the loading dialog closed. */
    private void end(String how) {
        // The tag is fixed, and how names the ending path, such as "onNoUpdate".
        Logger.log(Log.DEBUG, "UpdateManage", how);
        LoadingDialog.getInstance().dismissIfShowing();
    }

    /** A firmware image (type "img"): BoxManager downloads it and installs it on the box. */
    public void startUpdate(String type, String token, String ver, String id) {
        // Example: type "img" with id "abc" gives the file abc.img inside the running directory.
        // The same id downloaded again writes to the same path.
        File file = new File((File) dispatcher.running, id + "." + type);
        // BoxManager does both the download and the install on the box, and progress goes to the
        // dispatcher's listener.
        BoxManager.getInstance().downloadUpdate(file.getPath(), ver, id, token, (StateListener) dispatcher.runningSync);
    }

    /** An older firmware image, installed as an update is. */
    public void startRollback(String token, String ver, String id) {
        // A rollback differs from an update only in the version and id passed in; the type is
        // always "img".
        startUpdate("img", token, ver, id);
    }

    /** An app for the box (type "apk"): uploaded to the box as "<id>.apk" (DownloadCallback mode 0). */
    public void downloadApp(String type, String token, String ver, String id) {
        UpdateBox box = updateBox();
        File file = new File((File) dispatcher.running, id + "." + type);
        download(box, token, ver, id, file, new DownloadCallback(box, file, id));
    }

    /**
     * The box modules whose ids are listed in ids, into the cache file named id; uploaded to the box
     * as its firmware file is (UpdateDownloadCallback mode 0). rollback is passed as false by the
     * only caller and is not used.
     */
    public void downloadModules(String token, String id, boolean rollback, String ids, String ver) {
        UpdateBox box = updateBox();
        // The box's firmware file name is stored on the shared UpdateBox before the download
        // starts.
        box.uploadName = BoxManager.getInstance().boxInfo.fileName;
        File file = new File((File) dispatcher.running, id);
        // The service gets ids as its id parameter, while the cache file is named after id. So one
        // file receives everything the listed ids ask for.
        download(box, token, ver, ids, file, new UpdateDownloadCallback(box, file, 0));
    }

    /** BoxManager's UpdateBox, made once as downloadUpdate makes it, reporting to this page. */
    private UpdateBox updateBox() {
        BoxManager manager = BoxManager.getInstance();
        // The UpdateBox is created lazily and then kept on BoxManager, so every download here
        // shares one UpdateBox and its HTTP client.
        if (manager.updateBox == null) {
            manager.updateBox = new UpdateBox(manager.httpManager);
        }
        // This is reassigned on every call, so progress goes to the dispatcher that started the
        // latest download.
        manager.updateBox.callback = (StateListener) dispatcher.runningSync;
        return manager.updateBox;
    }

    /** The update service's download, as BoxManager.downloadUpdate sends it. */
    private void download(UpdateBox box, String token, String ver, String id, File file, DownloadListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ver", ver);
        params.put("id", id);
        // The uuid is read from the box info current at call time.
        params.put("uuid", BoxManager.getInstance().boxInfo.uuid);
        ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<>();
        headers.put("Authorization", token);
        // This replaces the client's whole header map, so Authorization is the only header. The
        // shared client keeps this map until something sets another.
        box.httpClient.headers = headers;
        box.httpClient.downloadAsync("https://api.updates.example/a//upgrade/down", params, file.getPath(), listener);
    }
}
