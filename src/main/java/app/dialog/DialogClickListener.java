package app.dialog;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.callback.TaskRegistry;
import app.hostui.ScanTask;
import app.hostui.WifiListFragment;

public final class DialogClickListener implements View.OnClickListener {

    // 辅助标识
    public final int kind;
    // 引用处理
    public final Fragment host;

    public DialogClickListener(int idx, Fragment ref) {
        kind = idx;
        host = ref;
    }

    @Override
    final public void onClick(View view) {

        // 0 and 1 need a MessageDialog. 0 belongs to the cancel button and calls onCancel; 1
        // belongs to the confirm button and runs the callback. Each runs only if set, and after
        // dismissAllowingStateLoss().
        switch (kind) {
            case 0: {
                MessageDialog parentDlg = (MessageDialog) host;
                parentDlg.dismissAllowingStateLoss();

                //除了cancel还要处理按钮动作
                AppResetListener listener = parentDlg.listener;
                if (listener != null) {
                    listener.onCancel();
                }
            }
            return;

            case 1: {
                MessageDialog parentDlg = (MessageDialog) host;
                parentDlg.dismissAllowingStateLoss();
                Action action = parentDlg.callback;
                if (action != null) {
                    action.run();
                }
            }
            return;

            default: {
                // Any other value needs a WifiListFragment and schedules a ScanTask under
                // "RefreshWifiList" 1000 ms later.
                WifiListFragment wifiListFragment = (WifiListFragment) host;
                TaskRegistry.instance().postDelayed("RefreshWifiList", 1000L,
                        new ScanTask(wifiListFragment, 1));
            }
            return;
        }
    }

}
