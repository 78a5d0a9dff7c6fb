/*
 * A request ends in exactly one of these: a failure message or a success body.
 */
package app.box;

public interface ResponseListener {
    void onFailure(String error);
    void onSuccess(String response);
}
