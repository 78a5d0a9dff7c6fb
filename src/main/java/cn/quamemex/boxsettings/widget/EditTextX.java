/*
 * Keeps two-way binding from echoing back. bindText raises settingText around its own setText, and
 * the watcher from bindListener forwards a change only while the flag is down.
 */
package cn.quamemex.boxsettings.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.InverseBindingListener;

import app.net.tls2.BindingAdapters;

/**
 * A text settings row titled by android:hint. Its listener hears the user's edits; a text set by
 * the code, such as the box's value, does not reach it.
 */
public class EditTextX extends AppCompatEditText {
    /** True while bindText puts a value in. */
    private boolean settingText;

    public EditTextX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static String getTextString(EditTextX view) {
        return BindingAdapters.getTextString(view);
    }

    /** Sets the text only if it differs, as a two-way binding needs. */
    public static void bindText(EditTextX view, String text) {
        // The flag is raised before setText and cleared in finally. An exception from setText
        // therefore cannot leave it up and silence every later edit.
        view.settingText = true;
        try {
            BindingAdapters.setText(view, text);
        } finally {
            view.settingText = false;
        }
    }

    public static void bindListener(EditTextX view, InverseBindingListener listener) {
        BindingAdapters.setTextWatcher(view, () -> {
            // Text set through bindText arrives while settingText is still true, so it is skipped
            // here.
            if (!view.settingText) {
                listener.onChange();
            }
        });
    }
}
