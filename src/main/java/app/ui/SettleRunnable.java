package app.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.WeakHashMap;

import androidx.customview.widget.ViewDragHelper;

/**
 * Reposts itself on each animation frame while the drag helper is still settling. Once settling
 * ends, or with no helper, targetState is applied. The behavior keeps its drag helper and its
 * internal state setter package-private, so the helper is held here and setState is used.
 */
public final class SettleRunnable implements Runnable {
    public final BottomSheetBehavior behavior;
    public ViewDragHelper dragHelper;
    public boolean pending;
    public int targetState;
    public final View view;

    public SettleRunnable(BottomSheetBehavior bottomSheetBehavior, View view, int targetState) {
        this.behavior = bottomSheetBehavior;
        this.view = view;
        this.targetState = targetState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BottomSheetBehavior bottomSheetBehavior = this.behavior;
        ViewDragHelper dragHelper = this.dragHelper;
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            this.view.postOnAnimation(this);
        } else {
            bottomSheetBehavior.setState(this.targetState);
        }
        // pending is cleared on every run, even when a repost is queued.
        this.pending = false;
    }
}
