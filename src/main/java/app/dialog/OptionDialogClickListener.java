package app.dialog;

import android.view.View;

import app.hostui.SplashClickListener;

/**
 * Kind 0 is the decline button and any other kind is agree. dismiss on the owner runs only when a
 * listener is present, after it has run; with a null listener the click does nothing.
 */
public final class OptionDialogClickListener implements View.OnClickListener {

    public final int kind;
    public final PrivacyPolicyDialog owner;

    public OptionDialogClickListener(
            PrivacyPolicyDialog owner, int kind) {

        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                PrivacyPolicyDialog cancelledDialog = this.owner;

                SplashClickListener cancelListener = cancelledDialog.cancelListener;
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                    cancelledDialog.dismiss();
                }
                return;
            default:
                PrivacyPolicyDialog confirmedDialog = this.owner;

                SplashClickListener confirmListener = confirmedDialog.confirmListener;
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                    confirmedDialog.dismiss();
                }
                return;
        }
    }
}
