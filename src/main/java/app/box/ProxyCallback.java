/*
 * Forwards each final outcome to delegate after casting it to the type that kind selects: 0 and 1
 * to FeedbackUploadCallback, 2 to MultiCallback, 3 to ResultCallback itself and any other value to
 * UploadCallback. The cast happens at each call, so a delegate of the wrong type throws
 * ClassCastException only when an outcome arrives, not at construction.
 */
package app.box;

import app.dialog.FeedbackUploadCallback;
import app.dialog.MultiCallback;
import app.dialog.UploadCallback;

/**
 * Adapts DownloadListener to a ResultCallback. Start and progress events are dropped, and only the
 * final outcome is forwarded.
 */
public final class ProxyCallback implements DownloadListener {

    public final ResultCallback delegate;
    /**
     * onSuccess and onFailure use the same kind-to-type mapping.
     */
    public final int kind;

    public ProxyCallback(ResultCallback delegate, int kind) {
        this.kind=kind;
        this.delegate=delegate;
    }

    @Override
    public void onStart(int count) {
    }

    @Override
    public void onSuccess(String rawData) {
        switch (kind) {
            case 0:
                ((FeedbackUploadCallback) this.delegate).onSuccess(rawData);
                break;
            case 1:
                ((FeedbackUploadCallback) this.delegate).onSuccess(rawData);
                break;
            case 2:
                ((MultiCallback) this.delegate).onSuccess(rawData);
                break;
            case 3:
                this.delegate.onSuccess(rawData);
                break;
            default:
                ((UploadCallback) this.delegate).onSuccess(rawData);
        }

    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFailure(String rawData) {
        switch (kind) {
            case 0:
                ((FeedbackUploadCallback) this.delegate).onFailure(rawData);
                break;
            case 1:
                ((FeedbackUploadCallback) this.delegate).onFailure(rawData);
                break;
            case 2:
                ((MultiCallback) this.delegate).onFailure(rawData);
                break;
            case 3:
                this.delegate.onFailure(rawData);
                break;
            default:
                ((UploadCallback) this.delegate).onFailure(rawData);
        }

    }

}
