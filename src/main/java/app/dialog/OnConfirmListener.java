/*
 * Called by MessageDialogClickListener for a confirm click, after dismissing.
 */
package app.dialog;

public interface OnConfirmListener {
    void onConfirm();
}
