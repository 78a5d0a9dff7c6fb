/*
 * A single-method interface, so a lambda can serve as a row's click handler.
 */
package app.ui.toggle;

/**
 * Receives a click on a settings row; option says which row.
 */
public interface SettingsCallback {
    void onSettingClicked(int option);
}
