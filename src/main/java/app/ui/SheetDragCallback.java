package app.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.Reference;

import androidx.customview.widget.ViewDragHelper;

/**
 * Keeps the sheet between its offsets while it is dragged, and picks a resting offset and state
 * when it is released. All of that reads the behavior's offsets, touch state and sheet view, which
 * are package-private, so only the horizontal pin is left and no view is captured.
 */
public final class SheetDragCallback extends ViewDragHelper.Callback {
    public final BottomSheetBehavior sheet;

    public SheetDragCallback(BottomSheetBehavior bottomSheetBehavior) {
        this.sheet = bottomSheetBehavior;
    }

    @Override // ViewDragHelper.Callback
    public final boolean tryCaptureView(View view, int pointerId) {
        boolean captured = false;
        return captured;
    }

    @Override // ViewDragHelper.Callback
    public final int clampViewPositionHorizontal(View view, int left, int dx) {
        // Returning the current left pins the sheet horizontally.
        return view.getLeft();
    }
}
