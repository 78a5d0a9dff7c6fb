/*
 * One click listener class for several screens. onClick switches on kind and casts owner to the
 * type that kind expects, so the pair must match or the cast throws. Other kinds ignore the click.
 */
package app.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.dialog.FeedbackDialog;
import app.dialog.NumberPickerDialog;
import app.dialog.SimpleDialog;
import app.hostui.PrivacyPolicyFragment;

/**
 * A click listener whose kind selects the action on owner. Kind 6: owner is the privacy policy
 * page, whose back arrow leaves it and shows the dialog again. Kind 7: owner is a Fragment, and the
 * click opens the system Wi-Fi settings. Kind 10: owner is the feedback result dialog; its message
 * goes to the clipboard and the dialog closes. Kind 11: owner is the feedback dialog; the click
 * picks a picture, which FeedbackDialog.onActivityResult (request 100) attaches. Kind 12: owner is
 * the Wi-Fi channel dialog; its confirm sends the channel of the visible picker (the second picker
 * holds the 5 GHz channels) and closes the dialog.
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
            case 10: {
                SimpleDialog dialog = (SimpleDialog) owner;
                // The clip is labelled "feedback" and holds the dialog's message field. The dialog
                // closes right after the copy.
                ClipboardManager clipboard = (ClipboardManager) dialog.context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("feedback", dialog.message));
                dialog.dismiss();
                break;
            }
            case 11: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                ((FeedbackDialog) owner).startActivityForResult(intent, 100);
                break;
            }
            case 12: {
                NumberPickerDialog dialog = (NumberPickerDialog) owner;
                // The visible picker decides the band: if the second picker is visible, its list
                // is used, otherwise the first picker's list is.
                boolean high = dialog.secondPicker.getVisibility() == View.VISIBLE;
                // A group without channels has nothing to pick: the dialog only closes.
                if (!(high ? dialog.highItems : dialog.lowItems).isEmpty()) {
                    // Picker values index the item lists directly, so each picker's range must
                    // start at 0 and match the length of its list.
                    Object item = high ? dialog.highItems.get(dialog.secondPicker.getValue())
                            : dialog.lowItems.get(dialog.firstPicker.getValue());
                    // Items are numeric strings, e.g. "149" becomes 149. A non-numeric item throws
                    // NumberFormatException before the dialog closes.
                    dialog.channelListener.onWifiChannelChanged(Integer.parseInt((String) item), high);
                }
                dialog.dismiss();
                break;
            }
            default:
                break;
        }
    }
}
