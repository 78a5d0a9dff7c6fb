/*
 * Several callback interfaces share one small class, and none of its methods branch on kind. Every
 * instance therefore behaves the same: the decline and cancel callbacks do nothing, and the two
 * result callbacks only log.
 */
package app.action;

import android.util.Log;

import androidx.fragment.app.FragmentManager;

import app.callback.Logger;
import app.dialog.Action;
import app.dialog.AppResetListener;
import app.dialog.IpAgreeListener;

/**
 * An action whose kind says what it is for. Kind 23 receives the box's reply to the activation
 * write-back (BoxManager.sendSignedCommand) and logs it. Kind 16 is MainActivity's fragment lifecycle
 * callbacks, which keep the library's empty defaults. Kinds 15, 17 and 18 decline the location,
 * IP-address and Wi-Fi list consents of WifiListFragment; declining does nothing. Kinds 26 and 28
 * (its buttons) and 27 (its cancel) close the dialog that tells a setting was saved on the box.
 */
public final class RunnableAction extends FragmentManager.FragmentLifecycleCallbacks implements IpAgreeListener, Action, AppResetListener {
    public final int kind;

    public RunnableAction(int kind) {
        this.kind = kind;
    }

    /**
     * This one empty body serves both IpAgreeListener.onCancel and AppResetListener.onCancel,
     * because the two methods have the same signature.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void run() {
    }

    /**
     * Both result methods log at debug level under the same tag and prefix, whatever the kind.
     */
    public void onSuccess(String response) {
        Logger.log(Log.DEBUG, "HomeFragment", "setA->success: " + response);
    }

    public void onFailure(String error) {
        Logger.log(Log.DEBUG, "HomeFragment", "setA->failure: " + error);
    }
}
