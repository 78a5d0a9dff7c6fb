package app.dialog;

import android.view.View;

public final class PickerClickListener implements View.OnClickListener {

    // 辅助标识
    public final int vit;
    // 引用处理
    public final NumberPickerDialog pk;

    public PickerClickListener(NumberPickerDialog ref, int idx) {
        vit = idx;
        pk = ref;
    }

    @Override
    final public void onClick(View view) {

        // 0 is the cancel button. 1 and any other value show one picker and hide the other, so
        // exactly one stays visible.
        switch (vit) {
            case 0:
                    pk.dismiss();
                return;

            case 1:
                pk.firstPicker.setVisibility(View.VISIBLE);
                pk.secondPicker.setVisibility(View.GONE);
                return;

            default:
                pk.secondPicker.setVisibility(View.VISIBLE);
                pk.firstPicker.setVisibility(View.GONE);
                return;

        }
    }

}
