package app.box;

import app.callbacks.StateListener;

import app.net.tls2.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import app.request.RequestBuilder;

public final class UpdateBox {

    public StateListener callback;
    public final HttpClient httpClient;
    public long totalBytes;
    public String uploadName;
    public final RequestBuilder worker;

    public UpdateBox(HttpClient httpClient) {
        this.httpClient = httpClient;
        this.worker = new RequestBuilder(2);
    }

    /**
     * A missing file prints a stack trace and ends the update as failed. callback.onUpgradeStart fires
     * before the upload is queued, not after it finishes.
     */
    public final void startUpdate(String filePath, final String uploadName) {
        try {
            FileInputStream input = new FileInputStream(filePath);
            Logger.info("UpdateBox", "update: " + uploadName);
            if (this.callback != null) {
                this.callback.onUpgradeStart();
            } else {
                Logger.error( "UpdateBox", "update: callback=null");
            } // if
            HttpClient client = this.httpClient;
            UpdateDownloadCallback downloadCallback = new UpdateDownloadCallback( this, uploadName, 2);
            // This runs on the shared pool, so it throws if close already cleared threadPool.
            client.threadPool.execute(new RequestTask(client, input, uploadName, downloadCallback, 0));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onUpgradeEnd(false);
            }
        } // try
    }
}
