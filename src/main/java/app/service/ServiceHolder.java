package app.service;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.hostui.PrivacyPolicyFragment;

/**
 * A click listener whose kind selects the action on owner. Kind 6: owner is the privacy policy
 * page, whose back arrow leaves it and shows the dialog again. Kind 7: owner is a Fragment, and the
 * click opens the system Wi-Fi settings.
 */
public final class ServiceHolder implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ServiceHolder(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 6:
                ((PrivacyPolicyFragment) owner).dismissAndShowDialog();
                break;
            case 7:
                ((Fragment) owner).startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            default:
                break;
        }
    }
}
