/*
 * Passes an HTTP result to a ResultCallback and, after each success, asks the BoxManager for fresh
 * box info.
 */
package app.box;

public final class CallbackForwarder implements ResponseListener {
    public final BoxManager boxManager;
    public final ResultCallback callback;

    public CallbackForwarder(BoxManager boxManager, ResultCallback callback) {
        this.boxManager = boxManager;
        this.callback = callback;
    }

    @Override
    public final void onFailure(String message) {
        ResultCallback callback = this.callback;
        if (callback != null) {
            callback.onFailure(message);
        }
    }

    @Override
    public final void onSuccess(String response) {
        ResultCallback callback = this.callback;
        // With a null callback a success is dropped and no refresh is requested.
        if (callback != null) {
            callback.onSuccess(response);
            boxManager.requestInfo();
        }
    }
}
