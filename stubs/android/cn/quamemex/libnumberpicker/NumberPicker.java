// Stands in for the NumberPicker of the box maker's widget library (cn.quamemex.libnumberpicker),
// which cannot be had. It is the framework's android.widget.NumberPicker with the members that the
// app's NumberPickerDialog calls: the picked value is shown by the picker's own text field
// (inputText), in its own colour and size, between two dividers of a chosen colour.
package cn.quamemex.libnumberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

public class NumberPicker extends android.widget.NumberPicker {
    /** The field that shows the picked value. */
    public final EditText inputText;
    private final Paint dividerPaint = new Paint();
    private boolean dividerColorSet;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputText = findInputText();
        dividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f,
                getResources().getDisplayMetrics()));
    }

    private EditText findInputText() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        throw new IllegalStateException("NumberPicker without its text field");
    }

    public void setFadingEdgeEnabled(boolean enabled) {
        setVerticalFadingEdgeEnabled(enabled);
    }

    public void setSelectedTextColor(int color) {
        inputText.setTextColor(color);
    }

    /** dimenId is a dimension resource, such as R.dimen.text_36. */
    public void setSelectedTextSize(int dimenId) {
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenId));
    }

    /** Draws the two lines around the picked value in color, in place of the framework's. */
    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        dividerColorSet = true;
        setSelectionDividerHeight(0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerColorSet) {
            float top = inputText.getTop();
            float bottom = inputText.getBottom();
            canvas.drawLine(0, top, getWidth(), top, dividerPaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, dividerPaint);
        }
    }
}
