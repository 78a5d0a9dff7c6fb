/*
 * Sends form posts on BoxManager's shared HTTP client without returning any result to the caller.
 */
package app.util;

import android.util.Log;

import java.util.AbstractMap;

import app.box.BoxManager;
import app.box.ResponseListener;
import app.callback.Logger;

public final class AppUtils {

    private AppUtils() {
    }

    /** Posts params as a form to url on the app's HTTP client; the reply is only logged. */
    public static void submit(AbstractMap<String, String> params, String url) {
        // The caller never learns the outcome. A failure is logged with the url and the error and
        // is not retried.
        BoxManager.getInstance().httpManager.postAsync(url, params, new ResponseListener() {
            @Override
            public void onFailure(String error) {
                Logger.log(Log.DEBUG, "AppUtils", "submit->failure: " + url + " " + error);
            }

            @Override
            public void onSuccess(String response) {
                Logger.log(Log.DEBUG, "AppUtils", "submit->success: " + url + " " + response);
            }
        });
    }
}
