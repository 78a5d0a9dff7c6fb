/*
 * Callback with a completion signal and an error-message signal.
 */
package app.box;

public interface ResultListener {

    void onFinished();

    void onException(String message);
}
