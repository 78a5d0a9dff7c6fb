/*
 * Tells the user's changes from the code's with the byUser flag. The flag is up only while
 * performClick or onTouchEvent runs. The one listener set on the superclass forwards a change only
 * while the flag is up, so a setChecked from code, made with the flag down, is never heard.
 */
package cn.quamemex.boxsettings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off settings row titled by android:text. Its listener hears only the changes the user
 * makes (a click or a drag); a value set by the code, such as the box's, is shown silently.
 */
public class SwitchX extends SwitchCompat {
    private CompoundButton.OnCheckedChangeListener listener;
    /** True while a touch or a click of the user is being handled. */
    private boolean byUser;

    public SwitchX(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This takes the superclass's only listener slot. Callers attach theirs with bindListener;
        // another setOnCheckedChangeListener call would replace this filter.
        setOnCheckedChangeListener((button, checked) -> {
            if (byUser && listener != null) {
                listener.onCheckedChanged(button, checked);
            }
        });
    }

    public static void bindListener(SwitchX view, CompoundButton.OnCheckedChangeListener listener) {
        view.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The old value is restored rather than cleared. A touch can lead to performClick inside
        // onTouchEvent, and clearing on that inner return would drop the flag for the rest of the
        // touch.
        boolean outer = byUser;
        byUser = true;
        try {
            return super.performClick();
        } finally {
            byUser = outer;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same save and restore as in performClick, so nesting in either order keeps the flag up
        // until the outer call returns.
        boolean outer = byUser;
        byUser = true;
        try {
            return super.onTouchEvent(event);
        } finally {
            byUser = outer;
        }
    }
}
