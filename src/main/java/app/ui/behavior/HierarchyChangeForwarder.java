package app.ui.behavior;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Relays child add and remove events to the user's listener, when one is set. The layout keeps its
 * own copy of that listener, and its child-change hook, package-private, so the listener is held
 * here and the hook is not called.
 */
public final class HierarchyChangeForwarder implements ViewGroup.OnHierarchyChangeListener {
   public final CoordinatorLayout layout;
   public ViewGroup.OnHierarchyChangeListener userListener;

   public HierarchyChangeForwarder(CoordinatorLayout layout) {
      this.layout = layout;
   }

   @Override
   public final void onChildViewAdded(View parent, View child) {
      ViewGroup.OnHierarchyChangeListener userListener = this.userListener;
      if (userListener != null) {
         userListener.onChildViewAdded(parent, child);
      }

   }

   @Override
   public final void onChildViewRemoved(View parent, View child) {
      ViewGroup.OnHierarchyChangeListener userListener = this.userListener;
      if (userListener != null) {
         userListener.onChildViewRemoved(parent, child);
      }

   }
}
