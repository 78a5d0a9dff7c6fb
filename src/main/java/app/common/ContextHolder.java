package app.common;

import app.box.UpdateBox;
import app.box.UpdateDownloadCallback;
import app.box.UpdateResponseHandler;

import java.util.HashMap;

/**
 * A Runnable whose kind selects the action on target. Kind 6: target is the UpdateDownloadCallback
 * of a finished firmware upload; each run asks the box how far its update has got.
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
                HashMap<String, String> params = new HashMap<>(1);
                params.put("cmd", "getUpdateProgress");
                box.httpClient.postAsync("server.cgi", params, new UpdateResponseHandler(0, box));
                break;
            }
            default:
                break;
        }
    }
}
