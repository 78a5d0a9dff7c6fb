/*
 * Bundles four small deferred actions into one Runnable, and kind picks which one runs. They are a
 * call to A on a BottomSheetBehavior, handing a result map to a registry, reporting an
 * IntentSender exception to that registry, and setting a typeface on a TextView. Each constructor
 * fills the same four fields, and run() casts them back to the types its branch expects, so a kind
 * paired with the wrong objects fails with ClassCastException when run.
 */
package app.ui;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Map;

import app.callback.DispatchHolder;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final int position;
    public final Object target;

    /**
     * Used for kinds 1 and 2. For kind 1, result must be a DispatchHolder whose target is a Map;
     * for kind 2 it must be an IntentSender.SendIntentException.
     */
    public ActionRunnable(androidx.activity.b_2 registry, int requestCode, Object result, int kind) {
        this.kind = kind;
        this.owner = registry;
        this.position = requestCode;
        this.target = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((BottomSheetBehavior) this.owner).A((View) this.target, this.position);
                return;
            case 1:
                DispatchHolder dispatchHolder = (DispatchHolder) this.target;
                androidx.activity.b_2 registry = (androidx.activity.b_2) this.owner;
                String key = (String) registry.b.get(this.position);
                // A position with no key in b ends the action without touching e, f, g or h.
                if (key != null) {
                    registry.e.remove(key);
                    androidx.activity.result.c entry = (androidx.activity.result.c) registry.f.get(key);
                    Map map = (Map) dispatchHolder.target;
                    if (entry != null) {
                        entry.a.a(map);
                        return;
                    } else {
                        // Without an entry in f, the map is stored in g under the key instead of
                        // being handed on.
                        registry.h.remove(key);
                        registry.g.put(key, map);
                        return;
                    }
                }
                return;
            case 2:
                // The exception travels as an extra on an otherwise empty intent, passed to a with
                // result code 0 for this position.
                Intent action = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST");
                ((androidx.activity.b_2) this.owner).a(this.position, 0, action.putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.target));
                return;
            // Kind 3, set only by the TextView constructor, and every kind above 2 end up here.
            default:
                ((TextView) this.target).setTypeface((Typeface) this.owner, this.position);
                return;
        }
    }

    public ActionRunnable(BottomSheetBehavior bottomSheetBehavior, View view, int state) {
        this.kind = 0;
        this.owner = bottomSheetBehavior;
        this.target = view;
        this.position = state;
    }

    public ActionRunnable(TextView textView, Typeface typeface, int style) {
        this.kind = 3;
        this.target = textView;
        this.owner = typeface;
        this.position = style;
    }
}
