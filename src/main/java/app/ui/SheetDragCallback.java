/*
 * Adapts a bottom sheet's drag events to a DragCallback. It decides whether a touched view may be
 * captured, keeps movement inside a vertical band, and forwards each new top to the behavior. On
 * release it chooses a target state and offset and passes them to the behavior's C. All limits
 * come from the behavior's fields, read fresh on every call.
 */
package app.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.Reference;

import app.drag.DragCallback;

public final class SheetDragCallback extends DragCallback {
    public final BottomSheetBehavior sheet;

    public SheetDragCallback(BottomSheetBehavior bottomSheetBehavior) {
        this.sheet = bottomSheetBehavior;
    }

    @Override // app.drag.DragCallback
    public final int getViewVerticalDragRange() {
        BottomSheetBehavior bottomSheetBehavior = this.sheet;
        // The range reaches M when C_3 is set and A otherwise, the same upper bound that
        // clampViewPositionVertical uses.
        return bottomSheetBehavior.C_3 ? bottomSheetBehavior.M : bottomSheetBehavior.A;
    }

    @Override // app.drag.DragCallback
    public final void onViewDragStateChanged(int state) {
        // Only drag state 1 matters here, and it switches the behavior to state 1 only when E is
        // set.
        if (state == 1) {
            BottomSheetBehavior bottomSheetBehavior = this.sheet;
            if (bottomSheetBehavior.E) {
                bottomSheetBehavior.z(1);
            }
        }
    }

    @Override // app.drag.DragCallback
    public final void onViewPositionChanged(View view, int left, int top) {
        this.sheet.u(top);
    }

    @Override // app.drag.DragCallback
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        // The state defaults to 6. Every branch that settles on y leaves it unchanged, so y always
        // pairs with state 6.
        int state = 6;
        BottomSheetBehavior bottomSheetBehavior = this.sheet;
        int offset;
        // A negative yVelocity, meaning upward movement, is handled in the final branch. With b
        // set it goes to x with state 3. Otherwise a top at or above y goes to w() with state 3,
        // and a lower top goes to y.
        if (!(yVelocity < 0.0f)) {
            // When C_3 is set and B approves, a fling faster than 500 that is more vertical than
            // horizontal goes to M with state 5. Otherwise top is compared with the midpoint of
            // w() and M. For example, with w() at 0 and M at 2000, a top of 1200 is past 1000 and
            // also goes to M.
            if (bottomSheetBehavior.C_3 && bottomSheetBehavior.B(view, yVelocity)) {
                if (!(Math.abs(xVelocity) < Math.abs(yVelocity)) || !(yVelocity > 500.0f)) {
                    int top = view.getTop();
                    int hiddenOffset = bottomSheetBehavior.M;
                    if (top <= (bottomSheetBehavior.w() + hiddenOffset) / 2) {
                        if (bottomSheetBehavior.b) {
                            offset = bottomSheetBehavior.x;
                            state = 3;
                        } else if (Math.abs(view.getTop() - bottomSheetBehavior.w()) < Math.abs(view.getTop() - bottomSheetBehavior.y)) {
                            offset = bottomSheetBehavior.w();
                            state = 3;
                        } else {
                            offset = bottomSheetBehavior.y;
                        }
                    } else {
                        offset = bottomSheetBehavior.M;
                        state = 5;
                    }
                } else {
                    offset = bottomSheetBehavior.M;
                    state = 5;
                }
            } else if (yVelocity != 0.0f && !(Math.abs(xVelocity) > Math.abs(yVelocity))) {
                // A downward, mostly vertical release settles on A with state 4 when b is set.
                // Otherwise it settles on whichever of y and A is nearer, and a tie goes to A.
                if (bottomSheetBehavior.b) {
                    offset = bottomSheetBehavior.A;
                    state = 4;
                } else {
                    int top = view.getTop();
                    if (Math.abs(top - bottomSheetBehavior.y) < Math.abs(top - bottomSheetBehavior.A)) {
                        offset = bottomSheetBehavior.y;
                    } else {
                        offset = bottomSheetBehavior.A;
                        state = 4;
                    }
                }
            } else {
                // Zero vertical velocity, or a mostly horizontal release, falls back to position
                // alone.
                int top = view.getTop();
                if (bottomSheetBehavior.b) {
                    if (Math.abs(top - bottomSheetBehavior.x) < Math.abs(top - bottomSheetBehavior.A)) {
                        offset = bottomSheetBehavior.x;
                        state = 3;
                    } else {
                        offset = bottomSheetBehavior.A;
                        state = 4;
                    }
                } else {
                    int halfOffset = bottomSheetBehavior.y;
                    if (top < halfOffset) {
                        // Above y, top itself is compared with its distance to A. With y at 800
                        // and A at 1500, a top of 300 gives 300 < 1200 and goes to w() with state
                        // 3.
                        if (top < Math.abs(top - bottomSheetBehavior.A)) {
                            offset = bottomSheetBehavior.w();
                            state = 3;
                        } else {
                            offset = bottomSheetBehavior.y;
                        }
                    } else if (Math.abs(top - halfOffset) < Math.abs(top - bottomSheetBehavior.A)) {
                        offset = bottomSheetBehavior.y;
                    } else {
                        offset = bottomSheetBehavior.A;
                        state = 4;
                    }
                }
            }
        } else if (bottomSheetBehavior.b) {
            offset = bottomSheetBehavior.x;
            state = 3;
        } else {
            int top = view.getTop();
            offset = bottomSheetBehavior.y;
            if (top <= offset) {
                offset = bottomSheetBehavior.w();
                state = 3;
            }
        }
        bottomSheetBehavior.C(view, state, offset, true);
    }

    @Override // app.drag.DragCallback
    public final boolean tryCaptureView(View view, int pointerId) {
        BottomSheetBehavior bottomSheetBehavior = this.sheet;
        int state = bottomSheetBehavior.F;
        boolean captured = false;
        // No capture happens while the behavior is in state 1 or while T is set.
        if (state == 1) {
            return false;
        }
        if (bottomSheetBehavior.T) {
            return false;
        }
        // In state 3, for pointer R, a child held by O that can still scroll up keeps the gesture,
        // so the sheet is not dragged.
        if (state == 3 && bottomSheetBehavior.R == pointerId) {
            Reference reference = bottomSheetBehavior.O;
            View scrollingChild = reference != null ? (View) reference.get() : null;
            if (scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                return false;
            }
        }
        Reference viewReference = this.sheet.N;
        // Otherwise only the view held by N is captured, and a cleared reference captures nothing.
        if (viewReference != null && viewReference.get() == view) {
            captured = true;
        }
        return captured;
    }

    @Override // app.drag.DragCallback
    public final int clampViewPositionHorizontal(View view, int left) {
        // Returning the current left pins the sheet horizontally.
        return view.getLeft();
    }

    @Override // app.drag.DragCallback
    public final int clampViewPositionVertical(View view, int top) {
        BottomSheetBehavior bottomSheetBehavior = this.sheet;
        int minOffset = bottomSheetBehavior.w();
        BottomSheetBehavior behavior = this.sheet;
        int maxOffset = behavior.C_3 ? behavior.M : behavior.A;
        // Clamps top between w() and the drag-range bound. With w() at 100 and a bound of 1500, 50
        // becomes 100 and 2000 becomes 1500.
        if (top < minOffset) {
            return minOffset;
        }
        return top > maxOffset ? maxOffset : top;
    }
}
