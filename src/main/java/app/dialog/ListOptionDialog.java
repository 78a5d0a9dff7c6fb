/*
 * Shows a single-choice list. The caller creates it with show and fills it through setOptions; a
 * tap on an item goes to ListOptionItemClickListener, which applies the choice through callback
 * and dismisses. onStart sizes the window to the number of options. onViewCreated sets the title
 * from the arguments, attaches an OptionAdapter over options and marks the option whose id equals
 * selectedIndex.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.quamemex.boxsettings.R;

import java.util.AbstractList;
import java.util.LinkedList;

import app.adapter.OptionAdapter;
import app.model.OptionItem;
import app.net.tls2.BindingAdapters;
import app.viewmodel.NameChangeListener;

public class ListOptionDialog extends DialogFragment
{
	public LinkedList options;
	public NameChangeListener callback;
	/**
	 * Compared with each option's id, not its list position; it is -1 until setOptions sets it.
	 */
	public int selectedIndex = -1;
	
	// 静态显示方法，创建对话框并传入参数
	public static ListOptionDialog show(FragmentManager fragmentManager, int titleResourceId, NameChangeListener callback)
	{
		// Only the title resource id goes into the arguments; the callback is held in a field.
		ListOptionDialog dialog = new ListOptionDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("titleResId", titleResourceId);
		dialog.setArguments(bundle);
		dialog.callback = callback;
		// setOptions has to be called on the returned dialog before it starts, because onStart
		// sizes the window from options.
		dialog.show(fragmentManager, "ListOptionDialog");
		return dialog;
	}
	
	@Override public final void onStart()
	{
		Dialog dialog = getDialog();
		if(dialog != null)
		{
			Window window = dialog.getWindow();
			if(window != null)
			{
				window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
				window.setDimAmount(0.8f);
				DisplayMetrics dm = new DisplayMetrics();
				window.getWindowManager().getDefaultDisplay().getMetrics(dm);
				window.setAttributes(window.getAttributes());
				int padding = BindingAdapters.dpToPx(requireContext(), 16.0f);
				int maxHeight = BindingAdapters.dpToPx(requireContext(), 280.0F);
				int itemCount = options.size();
				// 56 dp per option, capped at 280 dp, plus 16 dp: 3 options give 184 dp, and 7
				// options give 392 dp capped to 280, for 296 dp in all; the width is 80% of the
				// screen.
				int listHeight = Math.min(BindingAdapters.dpToPx(requireContext(), itemCount * 56), maxHeight);
				int totalHeight = listHeight + padding;
				int width = (int)(dm.widthPixels * 0.8);
				window.setLayout(width, totalHeight);
			}
		}
		super.onStart();
	}
	
	@Override public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		BaseBundle bundle = getArguments();
		TextView textView = (TextView)view.findViewById(R.id.tv_title);
		if(bundle != null)
		{
			int titleResId = bundle.getInt("titleResId", 0);
			// A zero resource id falls back to a plain string under the key title, which show
			// never sets; an empty or missing string hides the title view.
			if(titleResId == 0)
			{
				String title = bundle.getString("title", "");
				if(TextUtils.isEmpty(title))
				{
					textView.setVisibility(View.GONE);
				}
				else
				{
					String bundleText = bundle.getString("title");
					textView.setText(bundleText);
				}
			}
			else
			{
				textView.setText(titleResId);
			}
		}
		else
		{
			textView.setVisibility(View.GONE);
		}
		OptionAdapter adapter = new OptionAdapter(options);
		ListView listView = (ListView)view.findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		ListOptionItemClickListener itemClickListener = new ListOptionItemClickListener(this, adapter);
		listView.setOnItemClickListener(itemClickListener);
		// If several ids match, the last one wins; with no match, the adapter's selection is left
		// unchanged.
		for(int i = 0; i < options.size(); i++)
		{
			OptionItem option = (OptionItem)options.get(i);
			if(option.id == selectedIndex)
			{
				adapter.position = i;
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	// 设置选项列表和选中项
	public final void setOptions(AbstractList list, int selected)
	{
		// Appends to the options already held, so a second call keeps both lists; onCreate makes
		// the list only if this has not already done so.
		if(options == null)
		{
			options = new LinkedList();
		}
		options.addAll(list);
		selectedIndex = selected;
	}
	
	@Override public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(options == null)
		{
			options = new LinkedList();
		}
	}
	
	@Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.dialog_list_options, container, false);
		return view;
	}
}
