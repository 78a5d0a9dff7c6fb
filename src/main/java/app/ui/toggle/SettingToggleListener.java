/*
 * Maps the switch kind given at construction to one boolean setting key. It then passes the new
 * checked state, together with the view model's updater, to the BoxManager singleton.
 */
package app.ui.toggle;

import android.widget.CompoundButton;

import app.box.BoxManager;
import app.settings.binding.SettingsBinding;

// Sends the switch state to the box as the setting item that belongs to the switch kind.
public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Fixed for this listener. Only kinds 3, 5, 6, 7 and 10 to 14 and 17 have a key. Any other
     * kind makes every change a no-op.
     */
    public final int switchKind;

    public final SettingsBinding settingsPanel;

    public SettingToggleListener(SettingsBinding settingsPanel, int switchKind) {
        this.settingsPanel = settingsPanel;
        this.switchKind = switchKind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Example: a listener built with kind 13 that is switched on sends "mouseMode" with true.
        // Kind 8 has no case and sends nothing.
        switch (this.switchKind) {
            case 17:
                // Each case reads the view model when the change happens. If the binding has no
                // view model at that moment, the change is dropped rather than queued.
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("gps", checked, settingsPanel.viewModel.updater);
                }
                break;
            case 14:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("KnobMode", checked, settingsPanel.viewModel.updater);
                }
                break;
            case 13:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("mouseMode", checked, settingsPanel.viewModel.updater);
                }
                break;
            case 12:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("autoRefresh", checked, settingsPanel.viewModel.updater);
                }
                break;
            case 11:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("btCall", checked, settingsPanel.viewModel.updater);
                }
                break;
            case 10:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("autoPlay", checked, settingsPanel.viewModel.updater);
                }
                break;
            case 7:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("autoConn", checked, settingsPanel.viewModel.updater);
                }
                break;
            case 6:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("bgMode", checked, settingsPanel.viewModel.updater);
                }
                break;
            case 5:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("syncMode", checked, settingsPanel.viewModel.updater);
                }
                break;
            case 3:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("autoUpdate", checked, settingsPanel.viewModel.updater);
                }
                break;
        }
    }
}
