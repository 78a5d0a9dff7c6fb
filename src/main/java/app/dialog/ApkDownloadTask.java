/*
 * Starts an asynchronous download of an upgrade package, sending version and appId as the "ver"
 * and "id" parameters. The file name is built by LogHelper.build from appId and ".apk". Mode 0
 * treats the owner as a TaskDispatcher and saves the file under the File held in its running
 * field. Any other mode treats the owner as an UpdateResponseHandler, takes its AboutFragment
 * target, and saves the file under that fragment's cache directory. Both paths pass the dispatcher
 * or fragment, a one-element int array and the target file to a DownloadCallback, tagged 1 or 2 so
 * the callback knows which path started it.
 */
package app.dialog;

import app.about.AboutFragment;
import app.actionmode.TaskDispatcher;
import app.box.DownloadCallback;
import app.box.HttpClient;
import app.box.UpdateResponseHandler;
import util.LogHelper;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

// 下载升级安装包
public final class ApkDownloadTask implements Action {
    /**
     * 0 selects the dispatcher path; every other value, negative ones included, selects the
     * fragment path.
     */
    public final int workMode;
    public final Object downloader;
    public final String appId, version;

    /**
     * Mode 0 needs a TaskDispatcher as owner. Any other mode needs an UpdateResponseHandler whose
     * target is an AboutFragment, or the casts throw ClassCastException.
     */
    public ApkDownloadTask(Object owner, String ver, String id, int mode) {
        workMode = mode;
        downloader = owner;
        version = ver;
        appId = id;
    }

    @Override
    final public void run() {
        switch (workMode) {
            case 0: {
                TaskDispatcher dispatcher = (TaskDispatcher) downloader;
                String name = LogHelper.build(new StringBuilder(), appId, ".apk");
                // running must hold a File, or this cast throws ClassCastException before any
                // request is made.
                File cached = new File((File) dispatcher.running, name);
                ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
                params.put("ver", version);
                params.put("id", appId);
                // A one-element array gives the callback a slot it can write; it starts at 0.
                int[] completed = new int[1];
                new HttpClient().downloadAsync("https://api.updates.example/a/upgrade/down",
                        params, cached.getAbsolutePath(),
                        new DownloadCallback(dispatcher, completed, cached, 1));
            }
            return;

            default: {
                UpdateResponseHandler handler = (UpdateResponseHandler) downloader;
                AboutFragment fragment = (AboutFragment) handler.target;
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so this mode must run while the About screen is attached.
                File cacheDir = fragment.requireContext().getCacheDir();
                String fileName = LogHelper.build(new StringBuilder(), appId, ".apk");
                File cached = new File(cacheDir, fileName);
                ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
                params.put("ver", version);
                params.put("id", appId);
                int[] completed = new int[1];
                new HttpClient().downloadAsync("https://api.updates.example/a/upgrade/down",
                        params, cached.getAbsolutePath(),
                        new DownloadCallback(fragment, completed, cached, 2));
            }
            return;
        }
    }
}
