/*
 * Confirm handler for the two agreement dialogs WifiListFragment shows. Kind 0 stores the Wi-Fi
 * list agreement and rescans; any other kind stores the IP address agreement and also sets the
 * flag on the MainActivity when one is present.
 */
package app.hostui;

import cn.quamemex.boxsettings.MainActivity;

import app.callback.DispatchHolder;
import app.dialog.OnConfirmListener;

public final class PermissionAgreement implements OnConfirmListener {
    public final int kind;
    public final WifiListFragment fragment;

    public PermissionAgreement(WifiListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        switch (this.kind) {
            case 0:
                WifiListFragment wifiListFragment = this.fragment;
                DispatchHolder.getInstance().putPreference(Boolean.TRUE, "AgreeGetWifiList");
                // refresh() reads AgreeGetWifiList back, so the preference is stored first;
                // otherwise the same dialog would be shown again.
                wifiListFragment.refresh();
                return;
            default:
                WifiListFragment wifiListFragment2 = this.fragment;
                DispatchHolder.getInstance().putPreference(Boolean.TRUE, "AgreeGetIPAddress");
                MainActivity activity = (MainActivity) wifiListFragment2.getActivity();
                if (activity != null) {
                    activity.agreeGetIpAddress = true;
                    return;
                }
                return;
        }
    }
}
