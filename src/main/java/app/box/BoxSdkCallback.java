/*
 * Logs the outcome of a box SDK request under the tag "BoxSdk", failures as errors and successes
 * as info. Both are logged only when kind is 0, and any other kind drops them without a trace.
 */
package app.box;

import app.net.tls2.Logger;

public final class BoxSdkCallback implements ResponseListener {

    public final int kind;

    public BoxSdkCallback(int kind) {
        this.kind=kind;
    }
    @Override
    public void onFailure(String rawData) {
        switch (kind) {
            case 0:
                Logger.error("BoxSdk", "failure: " + rawData);
        }

    }
    @Override
    public void onSuccess(String rawData) {
        switch (kind) {
            case 0:
            try {
                Logger.info("BoxSdk", "updateCarInfo->success: " + rawData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }
}
