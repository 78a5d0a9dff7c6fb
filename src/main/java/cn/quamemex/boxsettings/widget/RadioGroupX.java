/*
 * Builds the row once, at inflation, and reports checks as entry positions. Each button's tag is
 * its index, and the group's one change listener turns the checked id back into that tag for the
 * LoadListener. Only bindChecked raises the checking flag, around its own check or clear, so only
 * code-made changes are kept silent. A pick made before bindListener has run is dropped.
 */
package cn.quamemex.boxsettings.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.load.LoadListener;

/**
 * A settings row of choices: its title (android:text) above one radio button per entry of
 * android:entries. An entry's value is its position, so the first entry is value 0. The listener
 * hears the user's picks only; a value set by bindChecked, such as the box's, is shown silently.
 */
public class RadioGroupX extends RadioGroup {
    private LoadListener listener;
    /** True while bindChecked checks a button. */
    private boolean checking;

    public RadioGroupX(Context context, AttributeSet attrs) {
        super(context, attrs);
        // obtainStyledAttributes wants the attributes in ascending id order: entries before text.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries, android.R.attr.text});
        // Indexes 0 and 1 follow the order of the int array above, entries then text, not the
        // order of the XML.
        CharSequence[] entries = array.getTextArray(0);
        CharSequence title = array.getText(1);
        // Both values are read before recycle, because the array must not be read after it.
        array.recycle();
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            addView(titleView);
        }
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                RadioButton button = new RadioButton(context);
                button.setId(View.generateViewId());
                // The tag is the boxed position, e.g. 2 for the third entry. bindChecked finds the
                // button by this tag, and the listener casts it back to Integer.
                button.setTag(i);
                button.setText(entries[i]);
                addView(button);
            }
        }
        setOnCheckedChangeListener((group, checkedId) -> {
            // The group reports NO_ID when it is cleared, and there is no value to pass on then.
            if (!checking && listener != null && checkedId != View.NO_ID) {
                listener.onValuePicked((Integer) findViewById(checkedId).getTag());
            }
        });
    }

    /** Checks the button of value; a value with no button clears the group. */
    public static void bindChecked(RadioGroupX group, int value) {
        // The title view has no tag, so only a button can match. A value past the last entry finds
        // nothing and goes to clearCheck.
        View button = group.findViewWithTag(value);
        // Raised before check because the listener runs inside check. The finally lowers it even
        // if check throws.
        group.checking = true;
        try {
            if (button != null) {
                group.check(button.getId());
            } else {
                group.clearCheck();
            }
        } finally {
            group.checking = false;
        }
    }

    public static void bindListener(RadioGroupX group, LoadListener listener) {
        group.listener = listener;
    }
}
