/*
 * Serves several unrelated roles in one class, picked by kind and by the object stored in target.
 * Upgrade and download callbacks push progress into the shared LoadingDialog. Settings success and
 * failure either log or open a message dialog, and kind 8 parses monitor JSON into a view model.
 * Header list, route set, format and feedback helpers each cast target to the type they need, so
 * each one works only with an instance built with that type of target.
 */
package app.dialog;

import android.util.Log;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.R;
import app.action.RunnableAction;
import app.actionmode.TaskDispatcher;
import app.box.ResultCallback;
import app.callbacks.StateListener;
import app.common.ContextHolder;
import app.home.MonitorViewModel;
import util.LogHelper;
import app.service.ServiceHolder;
import app.settings.SettingsFragment;
import app.support.DefaultCallback;
import app.util.ToastUtils;
import app.viewmodel.SettingsViewModel2;
import app.viewmodel.SummaryViewModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.Headers;
import okhttp3.Route;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.connection.RealConnectionPool;

import org.json.JSONException;
import org.json.JSONObject;

// The kind selects which of the callbacks this instance serves; target is the object it works on.
public final class MultiCallback implements StateListener, InputResultListener, ResultCallback {
    /**
     * Picks the branch in onFailure and onSuccess. The constructors without a target use it to
     * choose what to build.
     */
    public final int kind;
    public final Object target;

    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 3 holds a header list with initial capacity 20, and kind 7 holds a LinkedHashSet. Every
     * other kind builds OkHttp's default connection pool: 5 idle connections, each kept 5 minutes.
     */
    public MultiCallback(int i) {
        this.kind = i;
        switch (i) {
            case 3:
                this.target = new ArrayList<>(20);
                break;
            case 7:
                this.target = new LinkedHashSet<>();
                break;
            default:
                TimeUnit timeUnit = TimeUnit.MINUTES;
                Intrinsics.checkNotNullParameter(timeUnit, "timeUnit");
                RealConnectionPool connectionPool = new RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, timeUnit);
                this.target = connectionPool;
                break;
        }
    }


    public MultiCallback(ThreadFactory threadFactory) {
        kind = 4;
        // No core threads, no upper limit and a SynchronousQueue together mean each task goes
        // straight to an idle thread or to a new one. Idle threads end after 60 seconds.
        target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    private void noop(String data) {
    }

    @Override
    public void onDownloadProgress(long percent) {
        // For example, percent 37 shows title "37%" over the tips resource. setTexts opens the
        // dialog if it is not already showing.
        LoadingDialog loadingDialog = LoadingDialog.getInstance();
        Integer tipsResId = Integer.valueOf(R.string.cache_group_title);
        loadingDialog.setTexts(percent + "%", tipsResId);
    }

    @Override
    public void onUpgradeProgress(int i) {
        // A negative value shows the loading resource as the title with empty tips, with no
        // percentage.
        if (i < 0) {
            LoadingDialog loadingDialog = LoadingDialog.getInstance();
            loadingDialog.setTexts(Integer.valueOf(R.string.loading), "");
            return;
        }
        LoadingDialog loadingDialog = LoadingDialog.getInstance();

        // For example, i = 42 shows "42%" with the loading resource as tips.
        loadingDialog.setTexts(i + "%", R.string.loading);
    }

    @Override
    public void onFailure(String data) {
        // Kind 8 ignores failures. Kind 10 and all other kinds only log, each under its own tag.
        switch (this.kind) {
            case 8:
                break;
            case 10:
                LogHelper.log("SettingsCallback->failure: ", data, Log.DEBUG, "OtherSettingsViewModel");
                break;
            default:
                LogHelper.log("SettingsCallback->failure: ", data, Log.DEBUG, "SettingsViewModel");
                return;
        }
    }

    @Override
    public void onSuccess(String data) {
        switch (this.kind) {
            case 8: {
                LogHelper.log("success: ", data, Log.DEBUG, "HomeViewModel");
                // Here target is a ContextHolder whose own target field holds the
                // MonitorViewModel.
                MonitorViewModel viewModel = (MonitorViewModel) ((ContextHolder) this.target).target;
                try {
                    // Needs a "BoxMonitor" object. A missing key throws JSONException, which is
                    // caught, and any values posted before it stay posted.
                    JSONObject jsonObject = new JSONObject(data).getJSONObject("BoxMonitor");
                    String wifiRx = String.valueOf(jsonObject.getDouble("WifiRX"));
                    // A zero rate prints as "0.0" and is skipped, so the last nonzero value stays
                    // on screen.
                    if (!TextUtils.isEmpty(wifiRx) && !"0.0".equals(wifiRx)) {
                        viewModel.wifiRx.postValue(wifiRx);
                    }
                    viewModel.cpuRate.postValue(String.valueOf(jsonObject.getInt("CpuRate")) + "%");
                    viewModel.memRate.postValue(String.valueOf(jsonObject.getInt("MemRate")) + "%");
                    int cpuTemp = jsonObject.getInt("CpuTemp");
                    // Temperatures above 50 are shown compressed by half.
                    if (cpuTemp > 50) {
                        // For example, 70 becomes 20, then 10, then 60. 51 becomes 1, then 0 by
                        // integer division, then 50. Values of 50 or less pass unchanged.
                        cpuTemp -= 50;
                        cpuTemp = cpuTemp / 2 + 50;
                    }
                    viewModel.cpuTemp.postValue(String.valueOf(cpuTemp) + "\u2103");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            case 10: {
                LogHelper.log("SettingsCallback->success: ", data, Log.DEBUG, "OtherSettingsViewModel");

                // The weak reference must still hold a Fragment, or the cast and getString calls
                // fail.
                SummaryViewModel item = (SummaryViewModel) this.target;
                String title = ((Fragment) item.activityRef.get()).getString(R.string.register_description);
                String tips = ((Fragment) item.activityRef.get()).getString(R.string.category_title);
                String okText = ((Fragment) item.activityRef.get()).getString(R.string.reset_name);
                String cancelText = ((Fragment) item.activityRef.get()).getString(R.string.login_code_desc);
                MessageDialog.showFull((FragmentManager) item.fragmentManagerRef.get(), title, tips, cancelText, okText, new RunnableAction(26), new RunnableAction(27));
                return;
            }
            default: {
                LogHelper.log("SettingsCallback->success: ", data, Log.DEBUG, "SettingsViewModel");
                // Here target is a SettingsViewModel2, which uses fragmentRef in place of
                // activityRef.
                SettingsViewModel2 settingsViewModel = (SettingsViewModel2) this.target;

                String title = ((Fragment) settingsViewModel.fragmentRef.get()).getString(R.string.register_description);
                String tips = ((Fragment) settingsViewModel.fragmentRef.get()).getString(R.string.category_title);
                String okText = ((Fragment) settingsViewModel.fragmentRef.get()).getString(R.string.reset_name);
                String cancelText = ((Fragment) settingsViewModel.fragmentRef.get()).getString(R.string.login_code_desc);
                MessageDialog.showFull((FragmentManager) settingsViewModel.fragmentManagerRef.get(), title, tips, cancelText, okText, new RunnableAction(28), new DefaultCallback());
                return;
            }
        }
    }

    @Override
    public void onUpgradeStart() {
        LoadingDialog loadingDialog = LoadingDialog.getInstance();
        // Shows the dialog with the loading resource as the title and empty tips.
        loadingDialog.setTexts(R.string.loading, "");
    }

    @Override
    public void onInputConfirmed(String data) {
        // No MultiCallback is handed to an InputDialog: the names go through NameChangeListener, and
        // the input controller that this once passed the text to is not in the app.
    }

    /**
     * totalBytes is ignored and "0%" is always shown.
     */
    @Override
    public void onDownloadStart(long totalBytes) {
        LoadingDialog loadingDialog = LoadingDialog.getInstance();
        Integer tipsResId = R.string.cache_group_title;
        loadingDialog.setTexts("0%", tipsResId);
    }

    @Override
    public void onUpgradeEnd(boolean success) {
        // Here target is a TaskDispatcher whose own target field holds the FragmentManager. The
        // loading dialog closes before the result tip appears.
        TaskDispatcher dispatcher = (TaskDispatcher) this.target;

        LoadingDialog loadingDialog = LoadingDialog.getInstance();
        loadingDialog.dismissIfShowing();
        FragmentManager fragmentManager = (FragmentManager) dispatcher.target;
        if (success) {
            MessageDialog.showTipsRes(fragmentManager, R.string.report_text);
        } else {
            MessageDialog.showTipsRes(fragmentManager, R.string.contact_group);
        }
        return;
    }


    // The target holds the format pattern here.
    public String formatString(int value) {
        Object[] args = {value};
        // Here target must be a format String. For example, "%d%%" with 5 gives "5%", with digits
        // in the default locale.
        String formatted = String.format(Locale.getDefault(), (String) target, args);
        return formatted;
    }

    public void addHeader(String name, String value) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(value, "value");
        // Names and values alternate in one list, names at even indexes and values at odd ones.
        // For example, ("Host", " a ") appends "Host" then "a".
        ArrayList<String> headers = (ArrayList)target;
        headers.add(name);
        headers.add(StringsKt.trim((CharSequence) value).toString());
    }

    public Headers build() {
        // Headers.of reads the flat array as the same alternating name-value pairs.
        Object[] namesAndValues = ((ArrayList) target).toArray(new String[0]);
        return Headers.of((String[]) namesAndValues);
    }

    /**
     * Here target must be the LinkedHashSet from kind 7, and the lock is this instance.
     */
    public synchronized void removeRoute(Route route) {
        Intrinsics.checkNotNullParameter(route, "route");
        ((LinkedHashSet) target).remove(route);
    }

    /**
     * Handles a failed feedback send. feedbackDialog must be non-null here and is cleared
     * afterwards.
     */
    public void dismissDialog() {
        LoadingDialog loadingDialog = LoadingDialog.getInstance();
        loadingDialog.dismissIfShowing();
        SettingsFragment settingsFragment = (SettingsFragment) target;
        ToastUtils.show(settingsFragment.requireContext(), R.string.feedback_submission_failed);
        settingsFragment.feedbackDialog.dismiss();
        settingsFragment.feedbackDialog = null;
    }


    /**
     * Handles a sent feedback. feedbackText is read before the feedback dialog is dismissed and
     * the field cleared.
     */
    public void showFeedbackResult() {

        LoadingDialog loadingDialog = LoadingDialog.getInstance();
        loadingDialog.dismissIfShowing();

        SettingsFragment settingsFragment = (SettingsFragment) target;
        ToastUtils.show(settingsFragment.requireContext(), R.string.check_updates);
        FragmentManager childFragmentManager = settingsFragment.getParentFragmentManager();

        SimpleDialog simpleDialog = new SimpleDialog();
        simpleDialog.show(childFragmentManager, "FeedbackResultDialog");
        Context context = settingsFragment.getContext();
        FeedbackDialog feedbackDialog = settingsFragment.feedbackDialog;
        String text = feedbackDialog.feedbackText;
        simpleDialog.context = context;
        simpleDialog.message = text;
        feedbackDialog.dismiss();
        settingsFragment.feedbackDialog = null;
    }

    public void removeHeader(String name) {
        // Only even indexes, the names, are compared. On a match, two removes at the same index
        // drop the name and then the value that shifts into its place. The -2 and +2 cancel out,
        // so the entry that moved into i is checked next. For example, ["A","1","B","2"] without
        // "a" becomes ["B","2"].
        int i = 0;
        while (true) {
            ArrayList<String> headers = (ArrayList<String>) target;
            if (i >=  headers.size()) {
                return;
            }

            if (name.equalsIgnoreCase(headers.get(i))) {
                headers.remove(i);
                headers.remove(i);
                i -= 2;
            }
            i += 2;
        }
    }


}
