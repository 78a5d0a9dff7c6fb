/*
 * Adapts a ResponseListener to a Callback: a success hands the response to onResult, and a failure
 * calls onDone and drops the message.
 */
package app.box;

import app.callbacks.Callback;

public final class CompletionCallback implements ResponseListener {
    public final int type;
    public final Callback callback;

    public CompletionCallback(Callback callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onFailure(String message) {
        // Both type values take the same path. The callback must be non-null, because it is called
        // without a check.
        switch (type) {
            case 0:
                callback.onDone();
                return;
            default:
                callback.onDone();
                return;
        }
    }

    @Override
    public final void onSuccess(String response) {
        switch (type) {
            case 0:
                callback.onResult(response);
                return;
            default:
                callback.onResult(response);
                return;
        }
    }
}
