/*
 * Handles taps on the about screen, with the action fixed by the mode given at construction. One
 * mode goes back through the hosting activity. Any other mode builds a form map from the device
 * language, the box's mac, uuid and r values, and the device model, then posts it asynchronously.
 * The reply goes to an UpdateResponseHandler bound to the same fragment.
 */
package app.about;

import android.os.Build;
import android.view.View;

import app.box.BoxManager;
import app.box.HttpClient;
import app.box.UpdateResponseHandler;

import java.util.HashMap;

import app.net.tls2.LocaleUtils;

public final class AboutClickListener implements View.OnClickListener
{
    /**
     * Only 0 is singled out, so every other value starts the update request, including the 1 that
     * the fragment passes.
     */
    public final int mode;
    public final AboutFragment fragment;

    public AboutClickListener(AboutFragment fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        switch (this.mode)
        {
            // 0: navigate back, otherwise: ask the server for an app update
            case 0:
                this.fragment.requireActivity().onBackPressed();
                return;

            default:
                HashMap params = new HashMap(7);
                // Prefixing the empty string makes the value a String whatever getLanguage
                // returns.
                params.put("lang", "" + LocaleUtils.getLanguage(fragment.getContext()));
                params.put("code", String.valueOf(1002));
                params.put("mac", BoxManager.getInstance().boxInfo.mac);
                params.put("ver", "2025.10.10.1029");
                params.put("uuid", BoxManager.getInstance().boxInfo.uuid);
                params.put("r", "" + BoxManager.getInstance().boxInfo.rValue);
                params.put("m", Build.MODEL);
                new HttpClient().postAsync("https://api.vendor.example/a/upgrade/checkApp", params, new UpdateResponseHandler(10, fragment));
        }
    }
}
