/*
 * Reports the size, progress and outcome of an apk download to one of three kinds of receiver,
 * chosen by mode. Mode 0 forwards every event to an UpdateBox and its StateListener. Mode 1 drives
 * the shared LoadingDialog and then launches the package installer for a TaskDispatcher. Any other
 * mode drives the dialog and installs through an AboutFragment. onStart must run before
 * onProgress, because it stores the total that every later percentage divides by: in
 * UpdateBox.totalBytes for mode 0, and in the first element of the int array for the other modes.
 */
package app.box;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.R;
import app.about.AboutFragment;
import app.actionmode.TaskDispatcher;
import app.callbacks.StateListener;
import app.callback.DispatchHolder;
import app.dialog.LoadingDialog;
import app.net.tls2.Logger;

import cn.quamemex.boxsettings.MyApplication;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;

public final class DownloadCallback implements DownloadListener {
    /**
     * Downloaded file; on success its path goes to the UpdateBox or to the installer.
     */
    public final File apkFile;
    /**
     * Receiver whose type follows mode: UpdateBox for 0, TaskDispatcher for 1, AboutFragment
     * otherwise; each handler casts it without checking, so a mismatched pair fails with
     * ClassCastException at the first callback.
     */
    public final Object target;
    /**
     * A String in mode 0 and an int array otherwise; the array reference itself is kept, so the
     * size written into it by onStart is also seen by the caller that passed it in.
     */
    public final Serializable extra;
    /**
     * Selects the branch taken in every callback; it is fixed by the constructor used.
     */
    public final int mode;

    // Mode 0: extra holds the base name of the apk file.
    public DownloadCallback(UpdateBox target, File apkFile, String hashValue) {
        this.target = target;
        this.apkFile = apkFile;
        mode = 0;
        this.extra = hashValue;
    }

    // Other modes: extra holds the download size in its first element.
    public DownloadCallback(Object target, int[] max, File apkFile, int mode) {
        this.mode = mode;
        this.target = target;
        this.extra = max;
        this.apkFile = apkFile;
    }

    /**
     * Turns a byte count into a whole percentage of the size saved by onStart. The 100L makes the
     * product a long, so a large count times 100 cannot overflow int before the division. For
     * example, 512 of 2048 bytes gives 51200 / 2048 = 25.
     */
    @Override
    public final void onProgress(int progress) {
        switch (this.mode) {
            case 0:
                Logger.debug("UpdateBox", "downApk->progress: " + progress);
                UpdateBox updateBox = (UpdateBox) this.target;
                StateListener listener = updateBox.callback;
                // Without a listener the percentage is neither computed nor reported.
                if (listener != null) {
                    long total = updateBox.totalBytes;
                    long percent = progress * 100L / total;
                    listener.onDownloadProgress(percent);
                }
            break;
            case 1:
                // Mode 1 shows the percentage next to the downloading message, while other modes
                // put it only in the dialog title.
                long value = progress * 100L / ((int[]) this.extra) [0];
                LoadingDialog.getInstance().setTexts((long) value + "%", R.string.msg_downloading);
                return;
            default:
                value = progress * 100L / ((int[]) this.extra) [0];
                LoadingDialog.getInstance().setTitle(value + "%");
                return;
        }
    }

    /**
     * Records the total size before any progress arrives, so that later percentages have their
     * divisor, and resets the visible progress to its start.
     */
    @Override
    public final void onStart(int max) {
        switch (this.mode) {
            case 0:
                Logger.debug("UpdateBox", "downApk->start: " + max);
                long total = max;
                UpdateBox updateBox = (UpdateBox) this.target;
                // Kept on the UpdateBox rather than here, so onProgress reads it back from there.
                updateBox.totalBytes = total;
                StateListener listener = updateBox.callback;
                if (listener != null) {
                    listener.onDownloadStart(total);
                }
            break;
            case 1:
                ((int[]) this.extra)[0] = max;
                // The dialog restarts at 0% with the downloading message.
                LoadingDialog.getInstance().setTexts("0%", R.string.msg_downloading);
                return;
            default:
                ((int[]) this.extra) [0] = max;
                app.callback.Logger.log(Log.DEBUG, "AboutFragment", "downApk->start: max=" + max);
                // Unlike mode 1, the message is resolved through the fragment, so the fragment
                // must still be attached at this point.
                LoadingDialog.getInstance().setTexts("0%", ((AboutFragment) this.target).getString(R.string.msg_downloading));
        }
    }

    /**
     * Mode 0 reports a failed upgrade to the listener. Other modes only close the loading dialog,
     * and the error text is never shown to the user.
     */
    @Override
    public final void onFailure(String error) {
        switch (this.mode) {
            case 0:
                Logger.logJoined("downApk->failure: ", error, "UpdateBox");
                UpdateBox updateBox = (UpdateBox) this.target;
                StateListener listener = updateBox.callback;
                if (listener != null) {
                    listener.onUpgradeEnd(false);
                }
            break;
            case 1:
                LoadingDialog.getInstance().dismissIfShowing();
                return;
            default:
                LoadingDialog.getInstance().dismissIfShowing();
        }
    }

    /**
     * Ends a finished download: mode 0 hands the file to the UpdateBox, and the other modes close
     * the dialog and start installation.
     */
    @Override
    public final void onSuccess(String s) {
        switch (this.mode) {
            case 0: {
                Logger.logJoined("downApk->success: ", s, "UpdateBox");
                UpdateBox updateBox = (UpdateBox) this.target;
                String filePath = this.apkFile.getPath();
                // Appends .apk to the stored name and passes it with the file path to startUpdate.
                String fileName = (String) this.extra + ".apk";
                updateBox.startUpdate(filePath, fileName);
            break;
            }
            case 1: {
                LoadingDialog.getInstance().dismissIfShowing();
                TaskDispatcher dispatcher = (TaskDispatcher) this.target;
                // The context is read from the dispatcher's ready field as a WeakReference, so it
                // may already have been cleared.
                Context context = (Context) ((WeakReference)
                        dispatcher.ready).get();
                // The page may be gone by now: the installer then starts from the app, as a new task.
                if (context == null) {
                    context = MyApplication.instance;
                }
                String apkPath = this.apkFile.getAbsolutePath();
                File apkFile = new File(apkPath);
                // If the file is missing, the installer is not started and nothing is reported.
                if (apkFile.exists()) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String authority;
                    // From API 24, a file uri handed to another app throws
                    // FileUriExposedException. The file is therefore exposed through FileProvider,
                    // using the package name plus .FileProvider as authority, and the installer is
                    // granted access to that uri.
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        authority = context.getPackageName() + ".FileProvider";
                        Uri uri = FileProvider.getUriForFile(context, authority, apkFile);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    } else {
                        // Older versions accept a plain file uri.
                        Uri uri = Uri.fromFile(apkFile);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    }
                    try {
                        context.startActivity(intent);
                    }catch(ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            default: {
                LoadingDialog.getInstance().dismissIfShowing();
                AboutFragment fragment = (AboutFragment) this.target;
                Context context = fragment.requireContext();
                String apkPath = this.apkFile.getAbsolutePath();
                // From API 26 the app needs the user's consent to install unknown apps. Without
                // it, the path is saved under APK_PATH and this package's settings page is opened
                // with request code 1000, whose result goes to the fragment.
                if (Build.VERSION.SDK_INT >= 26) {
                    boolean isInstall = fragment.requireActivity().getPackageManager()
                            .canRequestPackageInstalls();
                    if (!isInstall) {
                        DispatchHolder obtain = DispatchHolder.getInstance();
                        obtain.putPreference(apkPath, "APK_PATH");
                        String pkg = fragment.requireActivity().getPackageName();
                        Uri uri = Uri.parse("package:" + pkg);
                        Intent intent = new Intent(
                                "android.settings.MANAGE_UNKNOWN_APP_SOURCES"
                                , uri);
                        fragment.startActivityForResult(intent, 1000);
                        return;
                    }
                    // Once consent is held, or on older versions, installation starts at once.
                    AboutFragment.installApk(context, apkPath);
                } else {
                    AboutFragment.installApk(context, apkPath);
                }
            }
        }
    }
}
