/*
 * Receives the final outcome of a request as text, either success or failure.
 */
package app.box;

public interface ResultCallback {

    void onSuccess(String data);

    void onFailure(String data);

}
