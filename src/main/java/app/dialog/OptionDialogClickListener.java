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
            PrivacyPolicyDialog optionDialog, int kind) {

        this.kind = kind;
        this.owner = optionDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                PrivacyPolicyDialog privacyPolicyDialog2 = this.owner;

                SplashClickListener cancelListener = privacyPolicyDialog2.cancelListener;
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                    privacyPolicyDialog2.dismiss();
                }
                return;
            default:
                PrivacyPolicyDialog optionDialog = this.owner;

                SplashClickListener confirmListener = optionDialog.confirmListener;
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                    optionDialog.dismiss();
                }
                return;
        }
    }
}
