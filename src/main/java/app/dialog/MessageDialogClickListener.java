package app.dialog;

import android.view.View;

/**
 * Kind 0 reports cancel and any other kind reports confirm. In both cases dismissAllowingStateLoss runs on the owner
 * before the listener, and a null listener is skipped.
 */
public final class MessageDialogClickListener implements View.OnClickListener {

    public final int kind;
    public final MessageDialog2 owner;

    public MessageDialogClickListener(MessageDialog2 owner,
                                      int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MessageDialog2 cancelledDialog = this.owner;
                cancelledDialog.dismissAllowingStateLoss();
                IpAgreeListener cancelListener = cancelledDialog.cancelListener;
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                return;
            default:
                MessageDialog2 confirmedDialog = this.owner;
                confirmedDialog.dismissAllowingStateLoss();
                OnConfirmListener confirmListener = confirmedDialog.confirmListener;
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                return;
        }
    }

}
