/*
 * Per-child layout parameters for a coordinator layout: gravity, anchor, inset edges, keyline and
 * an optional behavior. The XML constructor reads styled attributes by index. When a behavior name
 * is present, it resolves the name into a class, builds the behavior through a per-thread
 * constructor cache, and then hands these params to the behavior. The copy constructors pass only
 * size and margins to the superclass, so every other field keeps its default.
 */
package app.ui.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.attrs.ResourceIds;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class LayoutParams extends ViewGroup.MarginLayoutParams {
   public CoordinatorBehavior behavior;
   public int dodgeInsetEdges;
   public int insetLeft;
   public int insetTop;
   public int gravity = 0;
   public int insetEdge = 0;
   /**
    * -1 stays when the attribute is absent, as with anchorId.
    */
   public int keyline = -1;
   public View anchorView;
   public int anchorId = -1;
   public int anchorGravity = 0;
   public View dependentView;
   public final Rect tempRect = new Rect();
   /**
    * Read by isBlocking for type 0; blockedNested serves type 1.
    */
   public boolean blockedTouch;
   public boolean blockedNested;
   public boolean hasBehavior = false;

   public LayoutParams() {
      // -2 is WRAP_CONTENT for both width and height.
      super(-2, -2);
   }

   public LayoutParams(Context context, AttributeSet attrs) {
      super(context, attrs);
      TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleableIds);
      // Each index is a position in ResourceIds.styleableIds, so reordering that array changes
      // which attribute lands in which field.
      this.gravity = a.getInteger(0, 0);
      this.anchorId = a.getResourceId(1, -1);
      this.insetEdge = a.getInteger(2, 0);
      this.keyline = a.getInteger(6, -1);
      this.dodgeInsetEdges = a.getInt(5, 0);
      this.anchorGravity = a.getInt(4, 0);
      this.hasBehavior = a.hasValue(3);
      if (this.hasBehavior) {
         String name = a.getString(3);
         String widgetPackage = CoordinatorLayout.u;
         CoordinatorBehavior parsedBehavior;
         if (TextUtils.isEmpty(name)) {
            // A present but empty attribute leaves hasBehavior true with a null behavior.
            parsedBehavior = null;
         } else {
            // Relative names get the app package, bare names the widget package
            if (name.startsWith(".")) {
               // For example, ".Foo" in an app whose package is "a.b" becomes "a.b.Foo".
               name = context.getPackageName() + name;
            } else if (name.indexOf(46) < 0) {
               widgetPackage = CoordinatorLayout.u;
               if (!TextUtils.isEmpty(widgetPackage)) {
                  name = widgetPackage + '.' + name;
               }
            }

            try {
               ThreadLocal constructorCache = CoordinatorLayout.w_3;
               // Each thread has its own map, so no locking is needed. The first inflation on a
               // thread creates the map and stores it back.
               Map constructors = (Map) constructorCache.get();
               if (constructors == null) {
                  constructors = new HashMap<>();
                  constructorCache.set(constructors);
               }

               Constructor c = (Constructor) constructors.get(name);
               if (c == null) {
                  // The class is loaded without running its static initializer. The constructor is
                  // cached under the full name, so later inflations of that name on this thread
                  // skip the reflective lookup.
                  c = Class.forName(name, false, context.getClassLoader()).getConstructor(CoordinatorLayout.v);
                  c.setAccessible(true);
                  constructors.put(name, c);
               }

               // Passes (context, attrs), so the constructor that was looked up must accept those
               // two arguments.
               parsedBehavior = (CoordinatorBehavior) c.newInstance(context, attrs);
            } catch (Exception cause) {
               // Any failure here becomes one RuntimeException naming the class: a class that is
               // not found, a missing constructor, a constructor that throws, or a class that is
               // not a CoordinatorBehavior.
               throw new RuntimeException("Could not inflate Behavior subclass " + name, cause);
            }
         }

         this.behavior = parsedBehavior;
      }

      // The behavior got attrs, not this TypedArray, so recycling here does not affect it.
      a.recycle();
      CoordinatorBehavior currentBehavior = this.behavior;
      // Null when the attribute is missing or empty, so the callback runs only for a behavior that
      // was actually built.
      if (currentBehavior != null) {
         currentBehavior.onAttachedToLayoutParams(this);
      }

   }

   public LayoutParams(LayoutParams p) {
      super((ViewGroup.MarginLayoutParams) p);
   }

   public LayoutParams(ViewGroup.MarginLayoutParams p) {
      super(p);
   }

   public LayoutParams(ViewGroup.LayoutParams p) {
      super(p);
   }

   /**
    * Type 0 answers blockedTouch and type 1 answers blockedNested. Any other value is false.
    */
   public final boolean isBlocking(int type) {
      switch (type) {
         case 0:
            return this.blockedTouch;
         case 1:
            return this.blockedNested;
         default:
            return false;
      }
   }

}
