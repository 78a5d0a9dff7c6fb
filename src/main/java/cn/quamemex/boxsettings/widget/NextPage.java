/*
 * Builds the row in code: a weighted title view that takes the spare width, a wrap-content value
 * view on the right, and 16dp padding on every side. bindListener and bindValue are the static
 * entry points for setting the row's click listener and value.
 */
package cn.quamemex.boxsettings.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.tls2.BindingAdapters;

/**
 * A row that leads on to a dialog or page: its title (android:text in the layout) on the left, the
 * current value on the right. A click anywhere on the row goes to its click listener.
 */
public class NextPage extends LinearLayout {
    public final TextView titleView;
    public final TextView valueView;

    public NextPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = BindingAdapters.dpToPx(context, 16f);
        setPadding(padding, padding, padding, padding);
        // Only android:text is read from the layout attributes, so index 0 refers to that
        // one-entry array.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView = new TextView(context);
        // A row without android:text gets a null title, which shows as empty text.
        titleView.setText(array.getText(0));
        // The TypedArray is recycled right after use, as TypedArray requires.
        array.recycle();
        // Width 0 with weight 1 lets the title fill the space the value leaves, which pushes the
        // value to the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        valueView = new TextView(context);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public static void bindListener(NextPage page, View.OnClickListener listener) {
        page.setOnClickListener(listener);
    }

    public static void bindValue(NextPage page, String value) {
        // A null value clears the text.
        page.valueView.setText(value);
    }
}
