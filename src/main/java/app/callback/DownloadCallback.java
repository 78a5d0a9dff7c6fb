/*
 * Streams an OkHttp download into a file and reports through the HttpClient. A failed call or a
 * non-2xx reply ends with a false result. Otherwise the body is copied in 1 KB chunks, with a
 * progress report after each chunk, and the final result compares the bytes written with the
 * advertised length.
 */
package app.callback;

import app.box.HttpClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves an OkHttp response body to path and reports to the client's listener at index the way
 * HttpClient.doDownload does: progress 2 with the length, 3 with the bytes so far, then
 * "----" + length.
 */
public final class DownloadCallback implements Callback {
    public final HttpClient client;
    public final int index;
    public final String path;

    public DownloadCallback(HttpClient client, int index, String path) {
        this.client = client;
        this.index = index;
        this.path = path;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        client.sendResult(index, e.getMessage(), false);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The try-with-resources closes the body on every path, including the early return.
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                client.sendResult(index, "code=" + response.code(), false);
                return;
            }
            // contentLength is -1 when the server sends no length; the no-length check below
            // handles that case.
            int length = (int) body.contentLength();
            client.sendProgress(index, 2, length);
            int count = 0;
            // FileOutputStream is opened without append, so it overwrites any file already at
            // path.
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(path)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    count += read;
                    client.sendProgress(index, 3, count);
                }
            }
            // Example: a length of 5000 with 5000 bytes read gives true. A body that ends after
            // 3000 of those 5000 bytes gives false.
            boolean result = count == length;
            // No Content-Length
            if (!result && length < 0 && count > 0) {
                length = count;
                result = true;
            }
            client.sendResult(index, "----" + length, result);
        } catch (IOException e) {
            // Read and write errors report the exception message as a false result. A file that
            // cannot be opened is one such error.
            client.sendResult(index, e.getMessage(), false);
        }
    }
}
