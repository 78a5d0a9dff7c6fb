/*
 * Turns a ResultCallback into steps on the FeedbackDialog. On success it stores the response on
 * the dialog and queues message 4 to the dialog's handler. On failure it closes the dialog through
 * its listener.
 */
package app.feedback;

import android.util.Log;

import app.box.ResultCallback;
import app.callback.Logger;
import app.dialog.FeedbackDialog;
import app.dialog.MultiCallback;

/**
 * Result of the feedback's box log upload (AppMessageHandler what 3), which carries the text and
 * the uploaded picture names. Success keeps the service's answer as the feedback's result text
 * and goes on to the app log (what 4); failure ends the submission.
 */
public final class FeedbackSubmitCallback implements ResultCallback {
    public final FeedbackDialog dialog;
    public final String content;
    public final StringBuilder files;

    public FeedbackSubmitCallback(FeedbackDialog dialog, String content, StringBuilder files) {
        this.dialog = dialog;
        this.content = content;
        this.files = files;
    }

    @Override
    public void onSuccess(String response) {
        Logger.log(Log.DEBUG, "FeedbackDialog", "uploadBoxLog->success: " + response + ", files=" + files);
        // Set before the message is sent, so the handler finds it when message 4 runs.
        dialog.feedbackText = response;
        dialog.messageHandler.sendEmptyMessage(4);
    }

    @Override
    public void onFailure(String error) {
        Logger.log(Log.DEBUG, "FeedbackDialog", "uploadBoxLog->failure: " + error);
        // Read once into a local. With no listener set, a failure is only logged.
        MultiCallback listener = dialog.listener;
        if (listener != null) {
            listener.dismissDialog();
        }
    }
}
