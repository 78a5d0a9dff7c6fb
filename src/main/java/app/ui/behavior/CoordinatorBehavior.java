/*
 * Base class for a behavior attached to a child view. Every callback but onLayoutChild has a
 * default: no action, or false so the behavior claims nothing. A subclass overrides only what it
 * needs. LayoutParams builds subclasses reflectively from a (Context, AttributeSet) constructor
 * and calls onAttachedToLayoutParams right after.
 */
package app.ui.behavior;

import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorBehavior {
   public boolean blocksInteraction(View child) {
      return false;
   }

   public void onDetachedView(View child) {
   }

   /**
    * Called from the inflating LayoutParams constructor once the behavior instance exists and the
    * attributes are read.
    */
   public void onAttachedToLayoutParams(LayoutParams params) {
   }

   public boolean layoutDependsOn(View child, View dependency) {
      return false;
   }

   public void resetState() {
   }

   public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
      return false;
   }

   public boolean onRequestChildRectangleOnScreen(CoordinatorLayout coordinatorLayout, View child) {
      return false;
   }

   public boolean isDirty(View child) {
      return false;
   }

   /**
    * The one abstract callback, so every subclass must answer whether it laid out the child
    * itself.
    */
   public abstract boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection);

   public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View view, View target, int dx, int dy, int[] ints, int midx) {
   }

   public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, int type, int dxConsumed, int dyConsumed, int[] consumed) {
      // 累积消耗的滚动距离
      consumed[0] += dxConsumed;
      // Adds instead of overwriting, so earlier contributions stay. For example, {3, 0} with
      // dxConsumed 2 and dyConsumed 5 becomes {5, 5}. The array needs at least two slots.
      consumed[1] += dyConsumed;
   }

   public void onDetachedFromLayout(CoordinatorLayout parent, View child) {
   }

   public void onRestoreInstanceState(View parent, Parcelable state) {
   }

   public Parcelable onSaveInstanceState(View parent) {
      // Returns the shared empty marker, not null, so a behavior with nothing to save still yields
      // a Parcelable.
      return View.BaseSavedState.EMPTY_STATE;
   }

   public boolean onStartNestedScroll(View child, int axes, int type) {
      return false;
   }

   public void onNestedScrollAccepted(View child, View target, int type) {
   }

   public boolean onTouchEvent(View child, MotionEvent ev) {
      return false;
   }
}
