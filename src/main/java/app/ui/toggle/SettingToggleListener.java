package app.ui.toggle;

import android.widget.CompoundButton;

import app.box.BoxManager;
import app.settings.binding.SettingsBinding;

// Stores the switch state under the preference key that belongs to the switch kind.
public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int switchKind;

    public final SettingsBinding settingsPanel;

    public SettingToggleListener(SettingsBinding settingsPanel, int switchKind) {
        this.settingsPanel = settingsPanel;
        this.switchKind = switchKind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean bl) {

        final var settingsPanel = this.settingsPanel;
        // Kinds without a case here, such as 8 or 15, are ignored and nothing is stored.
        switch (this.switchKind) {
            case 17:
                // Without a view model there is no updater to pass, so the toggle is not stored at
                // all and the switch state is not rolled back.
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("gps", bl, settingsPanel.viewModel.updater);
                }
                break;
            case 14:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("KnobMode", bl, settingsPanel.viewModel.updater);
                }
                break;
            case 13:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("mouseMode", bl, settingsPanel.viewModel.updater);
                }
                break;
            case 12:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("autoRefresh", bl, settingsPanel.viewModel.updater);
                }
                break;
            case 11:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("btCall", bl, settingsPanel.viewModel.updater);
                }
                break;
            case 10:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("autoPlay", bl, settingsPanel.viewModel.updater);
                }
                break;
            case 7:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("autoConn", bl, settingsPanel.viewModel.updater);
                }
                break;
            case 6:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("bgMode", bl, settingsPanel.viewModel.updater);
                }
                break;
            case 5:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("syncMode", bl, settingsPanel.viewModel.updater);
                }
                break;
            case 3:
                if (settingsPanel.viewModel != null) {
                    BoxManager.getInstance().setBooleanItem("autoUpdate", bl, settingsPanel.viewModel.updater);
                }
                break;
        }
    }
}
