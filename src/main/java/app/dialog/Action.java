/*
 * Callback interface with one no-argument run method, used as a dialog action.
 */
package app.dialog;

/**
 * 可执行的操作回调
 */
public interface Action {
    public void run();
}
