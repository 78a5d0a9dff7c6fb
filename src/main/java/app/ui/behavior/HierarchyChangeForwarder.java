/*
 * Relays child add and remove events from the layout to a second listener that the layout holds,
 * when one is set. On removal it calls the layout's own o(2) first, so the forwarded listener runs
 * after that call.
 */
package app.ui.behavior;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class HierarchyChangeForwarder implements ViewGroup.OnHierarchyChangeListener {
   public final CoordinatorLayout layout;

   public HierarchyChangeForwarder(CoordinatorLayout layout) {
      this.layout = layout;
   }

   @Override
   public final void onChildViewAdded(View parent, View child) {
      // Read at each event rather than cached, so a listener set or cleared on the layout later is
      // honored.
      ViewGroup.OnHierarchyChangeListener userListener = this.layout.r;
      if (userListener != null) {
         userListener.onChildViewAdded(parent, child);
      }

   }

   @Override
   public final void onChildViewRemoved(View parent, View child) {
      // Runs before the relayed callback, and runs even when no listener is set.
      this.layout.o(2);
      ViewGroup.OnHierarchyChangeListener userListener = this.layout.r;
      if (userListener != null) {
         userListener.onChildViewRemoved(parent, child);
      }

   }
}
