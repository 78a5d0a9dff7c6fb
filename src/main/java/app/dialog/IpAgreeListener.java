/*
 * Has the same single onCancel as AppResetListener, so one class can implement both.
 */
package app.dialog;

/**
 * Called by MessageDialog2 when its primary (decline) button is clicked.
 */
public interface IpAgreeListener {
    void onCancel();
}
