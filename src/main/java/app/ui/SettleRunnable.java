/*
 * Drives a bottom sheet's settle one animation frame at a time. Each run advances the behavior's
 * drag helper and reposts itself on the view while settling continues. Once settling ends, it
 * hands targetState to the behavior's z.
 */
package app.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.WeakHashMap;

import app.gesture.DragHelper;
import app.view.ViewUtils;

public final class SettleRunnable implements Runnable {
    public final BottomSheetBehavior behavior;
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
        DragHelper dragHelper = bottomSheetBehavior.G;
        // If there is no drag helper, settling ends at once.
        if (dragHelper != null && dragHelper.continueSettling()) {
            WeakHashMap weakHashMap = ViewUtils.viewMap;
            this.view.postOnAnimation(this);
        } else {
            bottomSheetBehavior.z(this.targetState);
        }
        this.pending = false;
    }
}
