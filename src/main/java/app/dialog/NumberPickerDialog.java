/*
 * A channel picker dialog built from the box's channel list. onCreate reads the requested channel
 * from the "Channel" argument, defaulting to 36. It then splits BoxManager's wifiChannels into low
 * and high label lists by frequency and records which group and index hold that channel.
 * onViewCreated styles both NumberPickers, loads each with its labels, and wires cancel and the
 * two group radio buttons to PickerClickListener and confirm to a ServiceHolder built with 12. It
 * then shows the group that holds the initial channel. onStart sizes the window to fit within the
 * screen.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import app.R;
import app.box.BoxManager;
import app.net.tls2.BindingAdapters;
import app.viewmodel.NameChangeListener;
import cn.quamemex.libnumberpicker.NumberPicker;
import device.ParsedId;
import app.service.ServiceHolder;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Channel picker with two groups. Options of frequency 5000 and up go to highItems and secondPicker,
 * the rest to lowItems and firstPicker.
 */
public class NumberPickerDialog extends DialogFragment {

    /**
     * Labels of options below 5000, in source order; list position i is picker value i.
     */
    public final ArrayList lowItems = new ArrayList<>();
    public final ArrayList highItems = new ArrayList<>();
    /**
     * Set by the last option matching the requested channel; false when none match.
     */
    public boolean inHighGroup;
    /**
     * Position of the matching option within its group; stays 0 when nothing matches.
     */
    public int initialIndex;
    public NumberPicker firstPicker;
    public NumberPicker secondPicker;
    public NameChangeListener channelListener;

    @Override
    public final void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(
                        new ColorDrawable(Color.parseColor("#55000000")));
                window.setDimAmount(0.8f);
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = window.getWindowManager();
                Display display = wm.getDefaultDisplay();
                display.getMetrics(metrics);
                WindowManager.LayoutParams fragPars = window.getAttributes();
                window.setAttributes(fragPars);
                // The base width is 420 dp when the screen is taller than wide, and 312 dp
                // otherwise.
                int defWidth = (metrics.heightPixels > metrics.widthPixels
                        ? 420 : 312);
                int dlgWidth = BindingAdapters.dpToPx(requireContext(), defWidth);
                // The base height comes from a dimension resource in pixels, truncated to int.
                int dlgHeight = (int) getResources().getDimension(R.dimen.home_menu_text_width);
                // The width is capped at 75% of the screen width; a 1080 px wide screen allows at
                // most 810 px.
                int width = (int) (metrics.widthPixels * 0.75f);
                if (width < dlgWidth) {
                    dlgWidth = width;
                }
                // The height is capped at 90% of the screen height; a 1920 px tall screen allows
                // at most 1728 px.
                int height = (int) (metrics.heightPixels * 0.90f);
                if (height < dlgHeight) {
                    dlgHeight = height;
                }
                window.setLayout(dlgWidth, dlgHeight);
            }
        }
        super.onStart();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Low 值
        firstPicker = view.findViewById(R.id.opt_picker_one);
        firstPicker.setTextColor(getResources().getColor(R.color.gray, null));
        firstPicker.setFadingEdgeEnabled(false);
        firstPicker.setSelectedTextColor(getResources().getColor(R.color.online, null));
        firstPicker.setSelectedTextSize(R.dimen.text_36);
        EditText input = firstPicker.inputText;
        input.setVisibility(View.VISIBLE);
        input.setHeight((int) firstPicker.getResources().getDimension(R.dimen.text_20));
        input.setBackground(firstPicker.getResources().getDrawable(R.drawable.text_foucs, null));
        firstPicker.setDividerColor(getResources().getColor(R.color.text_un_foucs, null));
        // Values come from lowItems, filled in onCreate. Picker indices 0 to size - 1 match list
        // positions.
        // An empty group keeps the picker's own single value.
        if (!lowItems.isEmpty()) {
            // toArray into a String[] needs each item to be a String; otherwise it throws
            // ArrayStoreException.
            firstPicker.setDisplayedValues((String[]) lowItems.toArray(new String[0]));
            firstPicker.setMinValue(0);
            // The range runs from 0 to size - 1, so three labels give values 0, 1 and 2.
            firstPicker.setMaxValue(lowItems.size() - 1);
        }

        // 第二组数值
        secondPicker = view.findViewById(R.id.opt_picker_two);
        secondPicker.setTextColor(getResources().getColor(R.color.gray, null));
        secondPicker.setFadingEdgeEnabled(false);
        secondPicker.setSelectedTextColor(getResources().getColor(R.color.online, null));
        secondPicker.setSelectedTextSize(R.dimen.text_36);
        input = secondPicker.inputText;
        input.setVisibility(View.VISIBLE);
        input.setHeight((int) secondPicker.getResources().getDimension(R.dimen.text_20));
        input.setBackground(secondPicker.getResources().getDrawable(R.drawable.text_foucs, null));
        secondPicker.setDividerColor(getResources().getColor(R.color.text_un_foucs, null));
        if (!highItems.isEmpty()) {
            secondPicker.setDisplayedValues((String[]) highItems.toArray(new String[0]));
            secondPicker.setMinValue(0);
            secondPicker.setMaxValue(highItems.size() - 1);
        }

        // 取消按钮
        View button = view.findViewById(R.id.bt_dlg_cancel);
        // Kind 0 dismisses, kind 1 shows the first picker and kind 2 shows the second, without
        // changing either picker's value.
        button.setOnClickListener(new PickerClickListener(this, 0));

        // 切换到第一个数值组
        button = view.findViewById(R.id.opt_channel_low);
        button.setOnClickListener(new PickerClickListener(this, 1));

        //切换到第二个数值组
        button = view.findViewById(R.id.opt_channel_high);
        button.setOnClickListener(new PickerClickListener(this, 2));

        // 显示初始信道所在的数值组
        if (inHighGroup) {
            RadioButton rb = (RadioButton) view.findViewById(R.id.opt_channel_high);
            rb.setChecked(true);
            secondPicker.setVisibility(View.VISIBLE);
            firstPicker.setVisibility(View.GONE);
            secondPicker.setValue(initialIndex);
        } else {
            RadioButton rb = (RadioButton) view.findViewById(R.id.opt_channel_low);
            rb.setChecked(true);
            firstPicker.setVisibility(View.VISIBLE);
            secondPicker.setVisibility(View.GONE);
            firstPicker.setValue(initialIndex);
        }

        // 确认按钮
        view.findViewById(R.id.opt_confirm)
                .setOnClickListener(new ServiceHolder(12, this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing bundle or a missing "Channel" key both give channel 36.
        int channel = getArguments() == null ? 36
                : getArguments().getInt("Channel", 36);
        // wifiChannels must be a LinkedList of ParsedId; the cast is unchecked.
        LinkedList<ParsedId> options = (LinkedList<ParsedId>) BoxManager.getInstance().boxInfo.wifiChannels;
        // The loop runs in list order, so each group keeps the source order of its options.
        for (ParsedId t : options) {
            // 序号不小于5000的选项归入第二组
            if (t.frequency >= 5000) {
                if (channel == t.channel) {
                    inHighGroup = true;
                    // The size before add is the index this option gets. If several options match,
                    // the last one wins. If none match, inHighGroup and initialIndex keep their
                    // current values. Example: frequencies 100, 5100, 5200 with the channel on 5200 give
                    // inHighGroup true and initialIndex 1.
                    initialIndex = highItems.size();
                }
                highItems.add(t.text);
            } else {
                if (channel == t.channel) {
                    // A later low match resets inHighGroup to false, so the last matching option
                    // in either group decides the initial group.
                    inHighGroup = false;
                    initialIndex = lowItems.size();
                }
                lowItems.add(t.text);
            }
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This plain inflate keeps no binding; onViewCreated finds its views by id.
        return inflater.inflate(R.layout.fragment_numberpicker, container, false);
    }

}
