/*
 * A Runnable that switches on kind and casts target to the type that kind expects, so a mismatched
 * pair fails with ClassCastException at run time. Unknown kinds do nothing. Each case sends one
 * request or opens one page and returns at once; the callback it passes handles the result.
 */
package app.common;

import app.box.BoxManager;
import app.box.UpdateBox;
import app.box.UpdateDownloadCallback;
import app.box.UpdateResponseHandler;
import app.dialog.MultiCallback;
import app.dialog.PrivacyLinkSpan;
import app.hostui.PrivacyPolicyFragment;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A Runnable whose kind selects the action on target. Kind 6: target is the UpdateDownloadCallback
 * of a finished firmware upload; each run asks the box how far its update has got. Kind 19: target
 * is the PrivacyLinkSpan of a clicked policy link; the dialog is hidden and the policy page opens
 * over the activity, until that page shows the dialog again. Kind 22: target is the home page's
 * MonitorViewModel; each run asks the box for its load, which MultiCallback kind 8 posts into the
 * view model.
 */
public final class ContextHolder implements Runnable {
    public final int kind;
    public final Object target;

    public ContextHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6: {
                UpdateBox box = ((UpdateDownloadCallback) target).updateBox;
                // Capacity 1 fits the single "cmd" parameter.
                HashMap<String, String> params = new HashMap<>(1);
                params.put("cmd", "getUpdateProgress");
                // Posts to server.cgi through the UpdateBox's own client, and
                // UpdateResponseHandler kind 0 receives the answer.
                box.httpClient.postAsync("server.cgi", params, new UpdateResponseHandler(0, box));
                break;
            }
            case 19: {
                PrivacyLinkSpan span = (PrivacyLinkSpan) target;
                // The dialog is hidden rather than dismissed, so the same dialog can be shown
                // again when the policy page closes.
                span.dialog.getDialog().hide();
                PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
                // The page gets this holder wrapped in MultiCallback kind 19, which gives it a way
                // back to the span's dialog.
                fragment.dialogHolder = new MultiCallback(19, this);
                // The page is added over android.R.id.content, the activity's root, without
                // replacing anything and without a back-stack entry.
                span.dialog.requireActivity().getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, fragment).commit();
                break;
            }
            case 22: {
                ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>(1);
                params.put("cmd", "boxMonitor");
                // Sent through the BoxManager singleton rather than through a client held here.
                BoxManager.getInstance().postRequest(params, new MultiCallback(8, this));
                break;
            }
            default:
                break;
        }
    }
}
