/*
 * A single callback with no arguments; RunnableAction and IgnoreVersionListener implement it.
 */
package app.dialog;

/**
 * Called by MessageDialog when its primary (cancel) button is clicked.
 */
public interface AppResetListener {
    void onCancel();
}
