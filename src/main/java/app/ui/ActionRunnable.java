package app.ui;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Map;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * One Runnable for several deferred actions. The kind decides how owner, position and target are
 * cast in run(), so a kind that doesn't match the stored objects fails with ClassCastException.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final int position;
    public final Object target;

    public ActionRunnable(ActivityResultRegistry registry, int requestCode, Object result, int kind) {
        this.kind = kind;
        this.owner = registry;
        this.position = requestCode;
        this.target = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((BottomSheetBehavior) this.owner).setState(this.position);
                return;
            case 1:
                ActivityResultContract.SynchronousResult dispatchHolder = (ActivityResultContract.SynchronousResult) this.target;
                ActivityResultRegistry registry = (ActivityResultRegistry) this.owner;
                // With no key registered for this request code, the result is dropped.
                // With a registered callback the map is delivered now. Otherwise it is stored
                // in mParsedPendingResults under the key, and mPendingResults drops the key.
                registry.dispatchResult(this.position, (Map) dispatchHolder.getValue());
                return;
            case 2:
                // Reports a failed IntentSender launch as a result with result code 0, with the
                // exception attached as an extra.
                Intent action = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST");
                ((ActivityResultRegistry) this.owner).dispatchResult(this.position, 0, action.putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.target));
                return;
            // Kind 3, set by the TextView constructor, lands here.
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
