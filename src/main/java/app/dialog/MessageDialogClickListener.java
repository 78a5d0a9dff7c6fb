package app.dialog;

import android.view.View;

/**
 * Kind 0 reports cancel and any other kind reports confirm. In both cases dismissAllowingStateLoss runs on the owner
 * before the listener, and a null listener is skipped.
 */
public final class MessageDialogClickListener implements View.OnClickListener {

    public final int kind;
    public final MessageDialog2 owner;

    public MessageDialogClickListener(MessageDialog2 messageDialog2,
                                      int i) {
        this.kind = i;
        this.owner = messageDialog2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MessageDialog2 dialog2 = this.owner;
                dialog2.dismissAllowingStateLoss();
                IpAgreeListener listenerAgainst = dialog2.cancelListener;
                if (listenerAgainst != null) {
                    listenerAgainst.onCancel();
                }
                return;
            default:
                MessageDialog2 dialog3 = this.owner;
                dialog3.dismissAllowingStateLoss();
                OnConfirmListener listener3 = dialog3.confirmListener;
                if (listener3 != null) {
                    listener3.onConfirm();
                }
                return;
        }
    }

}
