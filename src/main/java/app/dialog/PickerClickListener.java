/*
 * Handles the channel picker's buttons. Kind 0 dismisses the dialog, kind 1 shows the first picker
 * and hides the second, and any other kind does the reverse. Each picker's value is left as it
 * was.
 */
package app.dialog;

import android.view.View;

public final class PickerClickListener implements View.OnClickListener {

    // 辅助标识
    public final int kind;
    // 引用处理
    public final NumberPickerDialog dialog;

    public PickerClickListener(NumberPickerDialog ref, int idx) {
        kind = idx;
        dialog = ref;
    }

    @Override
    final public void onClick(View view) {

        switch (kind) {
            case 0:
                    dialog.dismiss();
                return;

            case 1:
                dialog.firstPicker.setVisibility(View.VISIBLE);
                dialog.secondPicker.setVisibility(View.GONE);
                return;

            default:
                dialog.secondPicker.setVisibility(View.VISIBLE);
                dialog.firstPicker.setVisibility(View.GONE);
                return;

        }
    }

}
