/*
 * Extends ResponseListener with start and progress events for download reporting.
 */
package app.box;

public interface DownloadListener extends ResponseListener {
    void onProgress(int progress);
    void onStart(int max);
}
