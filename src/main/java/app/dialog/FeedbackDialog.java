/*
 * Shows a feedback form that can't be cancelled. It holds up to three attached images as
 * thumbnails and shares its view model with the host activity. onCreate makes the path lists and
 * the message handler. onCreateView inflates the binding and observes the car fields.
 * onViewCreated wires the two buttons and keyboard hiding. onStart sizes the window, computes the
 * thumbnail spacing and rebuilds the thumbnail row. A picked image comes back through
 * onActivityResult, is copied into the cache directory, and has its path appended to imagePaths
 * before the row is rebuilt; FeedbackUploadCallback reaches the dialog through listener and
 * messageHandler.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import cn.quamemex.boxsettings.MyApplication;
import cn.quamemex.boxsettings.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import app.callback.ListClickListener;
import app.callback.Logger;
import app.common.ContextHolder;
import app.net.tls2.BindingAdapters;
import app.service.ServiceHolder;
import app.settings.binding.LoginFormBinding;
import app.viewmodel.DelayRestartObserver;
import app.viewmodel.SettingsViewModel;
import app.websocket.AppMessageHandler;

public class FeedbackDialog extends DialogFragment
{
	public String feedbackText;
	/**
	 * Cache file paths of attached images, in thumbnail order; each delete icon is given its
	 * image's position in this list, and only the first three paths get cells.
	 */
	public LinkedList imagePaths;
	public LinkedList pendingFiles;
	/**
	 * Receives messages with what 3 and what 5 from FeedbackUploadCallback, each carrying a
	 * downloaded log file path.
	 */
	public AppMessageHandler messageHandler;
	/**
	 * Filled on first use and then reused by both modes of KeyboardHideTouchListener.
	 */
	public InputMethodManager inputMethodManager;
	public LoginFormBinding binding;
	public SettingsViewModel viewModel;
	/**
	 * FeedbackUploadCallback calls dismissDialog on it after any failure and showFeedbackResult
	 * after a successful upload; a null listener skips both.
	 */
	public MultiCallback listener;
	/**
	 * Right margin in pixels between thumbnail cells; stays 0 until onStart finds a window.
	 */
	public int imageSpacing;
	
	/**
	 * The window is sized and imageSpacing computed before the thumbnails are rebuilt at the end,
	 * because addImageThumbnail reads imageSpacing for its margins.
	 */
	@Override
	public final void onStart()
	{
		Logger.log(Log.DEBUG, "FeedbackDialog", "onStart=");
		final Dialog dialog = getDialog();
		if(dialog != null)
		{
			// Back presses and taps outside do not close the dialog.
			dialog.setCancelable(false);
			Window window = dialog.getWindow();
			if(window != null)
			{
				window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
				window.setDimAmount(0.8f);
				DisplayMetrics dm = new DisplayMetrics();
				window.getWindowManager().getDefaultDisplay().getMetrics(dm);
				window.setAttributes(window.getAttributes());
				int dialogWidth = (int)(dm.widthPixels * 0.75);
				int dialogHeight = 400;
				// Landscape, meaning width greater than height, uses 40% of the width and 320 dp
				// instead of 75% and 400 dp; for example, a 2400 by 1080 px screen gives a 960 px
				// wide window.
				if(dm.widthPixels > dm.heightPixels)
				{
					dialogWidth = (int)(dm.widthPixels * 0.4);
					dialogHeight = 320;
				}
				dialogHeight = BindingAdapters.dpToPx(requireContext(), dialogHeight);
				window.setLayout(dialogWidth, dialogHeight);
				// If dpToPx gives 2 px per dp, a 900 px wide window gives (900 - 64 - 504) / 2 =
				// 166 px of spacing.
				int thumbnailSize = BindingAdapters.dpToPx(requireContext(), 84.0f);
				// 三张缩略图之间的间距
				imageSpacing = (dialogWidth - BindingAdapters.dpToPx(requireContext(), 32.0f) - (thumbnailSize * 3)) / 2;
				// Mode 1 hides the keyboard on a press outside the decor view's visible rectangle
				// and consumes that press.
				final KeyboardHideTouchListener listener = new KeyboardHideTouchListener(this, 1);
				window.getDecorView().setOnTouchListener(listener);
			}
		}
		super.onStart();
		// Runs on every start, so the row is rebuilt from imagePaths each time the dialog becomes
		// visible.
		refreshImageThumbnails();
	}
	
	// 初始化各个控件及界面元素
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		Context context = MyApplication.instance.getApplicationContext();
		Logger.log(Log.INFO, "BoxSettings", "reopen: 20251010102938V1.9.8");
		// The ContextHolder task with code 18 runs on a new thread, alongside the rest of this
		// setup.
		ContextHolder task = new ContextHolder(18, context);
		new Thread(task).start();
		// One listener class serves both buttons; mode 0 is the primary button and mode 1 the
		// secondary.
		binding.primaryButton.setOnClickListener(new FeedbackClickListener(this, 0));
		binding.secondaryButton.setOnClickListener(new FeedbackClickListener(this, 1));
		// Walks the whole inflated tree, so a touch on any view that is not a text field hides the
		// keyboard.
		setupKeyboardDismiss(view);
	}
	
	/**
	 * Adds one 64 dp cell to buttonRow. The first two cells get imageSpacing as right margin and
	 * the third gets none; a fourth call adds nothing. removable true is an attached image with a
	 * delete icon; false is the add tile.
	 */
	public final void addImageThumbnail(Drawable image, boolean removable)
	{
		Context context = binding.buttonRow.getContext();
		RelativeLayout container = new RelativeLayout(context);
		final int size = BindingAdapters.dpToPx(requireContext(), 64.0f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.gravity = Gravity.CENTER_VERTICAL;
		if(binding.buttonRow.getChildCount() == 0)
		{
			params.setMargins(0, 0, imageSpacing, 0);
		}
		else if(binding.buttonRow.getChildCount() == 1)
		{
			params.setMargins(0, 0, imageSpacing, 0);
		}
		else if(binding.buttonRow.getChildCount() == 2)
		{
			params.setMargins(0, 0, 0, 0);
		}
		else
		{
			return;
		}
		container.setLayoutParams(params);
		binding.buttonRow.addView(container);
		ImageView imageView = new ImageView(binding.buttonRow.getContext());
		imageView.setImageDrawable(image);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
		imageView.setLayoutParams(layoutParams);
		// Top and right padding keep the image clear of the top-right corner, where the 20 dp
		// delete icon is pinned below.
		int padding = BindingAdapters.dpToPx(requireContext(), 8.0f);
		imageView.setPadding(0, padding, padding, 0);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(imageView);
		// This cell's position in buttonRow. refreshImageThumbnails adds image cells first, in
		// imagePaths order, so this also equals the image's index in imagePaths; the second image
		// gets 1.
		int index = binding.buttonRow.getChildCount() - 1;
		if(removable)
		{
			ImageView deleteIcon = new ImageView(binding.buttonRow.getContext());
			deleteIcon.setImageDrawable(requireContext().getDrawable(R.drawable.ic_attach_delete));
			deleteIcon.setBackgroundResource(R.drawable.bg_transparent_circle);
			deleteIcon.setPadding(8, 8, 8, 8);
			int deleteSize = BindingAdapters.dpToPx(requireContext(), 20.0f);
			RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(deleteSize, deleteSize);
			deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			deleteIcon.setLayoutParams(deleteParams);
			container.addView(deleteIcon);
			deleteIcon.setOnClickListener(new ListClickListener(index, 1, this));
		}
		else
		{
			// The add tile reacts to taps on the image itself, while attached images react only
			// through their delete icon.
			imageView.setOnClickListener(new ServiceHolder(11, this));
		}
	}
	
	/**
	 * Clears the row, adds one removable cell per path in order, then adds the add tile while
	 * fewer than three images are attached; two images give three cells, and three images give
	 * three cells with no add tile.
	 */
	public final void refreshImageThumbnails()
	{
		binding.buttonRow.removeAllViews();
		if(imagePaths.size() > 0)
		{
			Iterator iterator = imagePaths.iterator();
			while(iterator.hasNext())
			{
				String path = (String)iterator.next();
				// createFromPath returns null for a file it cannot decode, which leaves that cell
				// blank but still counted.
				Drawable drawable = Drawable.createFromPath(path);
				addImageThumbnail(drawable, true);
			}
		}
		if(imagePaths.size() < 3)
		{
			addImageThumbnail(requireContext().getDrawable(R.drawable.ic_attach_add), false);
		}
	}
	
	/**
	 * Sets the mode 0 listener on this view and, recursively, on every descendant except EditText
	 * views, so a touch inside a text field keeps the keyboard; it replaces any touch listener
	 * those views already had.
	 */
	public final void setupKeyboardDismiss(View view)
	{
		if(!(view instanceof EditText))
		{
			KeyboardHideTouchListener listener = new KeyboardHideTouchListener(this, 0);
			view.setOnTouchListener(listener);
		}
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				View child = ((ViewGroup)view).getChildAt(i);
				setupKeyboardDismiss(child);
			}
		}
	}
	
	/**
	 * Any configuration change, rotation included, closes the dialog rather than keeping the
	 * window size that onStart chose for the old orientation.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// 关闭对话框
		dismiss();
	}
	
	/**
	 * Only request code 100 with RESULT_OK and a data Uri is handled; any other result is ignored.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100 && resultCode == Activity.RESULT_OK && data != null)
		{
			Uri uri = data.getData();
			if(uri != null && getActivity() != null)
			{
				try
				{
					ContentResolver resolver = getActivity().getContentResolver();
					InputStream inputStream = resolver.openInputStream(uri);
					if(inputStream != null)
					{
						// The copy is named after the current time to the second, always gets a
						// .png suffix whatever the source format, and lands in the activity's
						// cache directory.
						DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
						String fileName = formatter.format(new Date());
						String filePath = fileName + ".png";
						File target = new File(getActivity().getCacheDir(), filePath);
						FileOutputStream outputStream = new FileOutputStream(target);
						byte[] buffer = new byte[8192];
						// Copies in 8 KB chunks until read returns -1 at the end of the stream.
						for(int len = inputStream.read(buffer); len > 0; len = inputStream.read(buffer))
						{
							outputStream.write(buffer, 0, len);
						}
						outputStream.close();
						inputStream.close();
						// The path is added only after both streams are closed, and the row is
						// then rebuilt to show it.
						imagePaths.add(target.getPath());
						refreshImageThumbnails();
					}
				}
				catch(Exception e)
				{
					// On any failure the stack trace is printed and no path is added, so the
					// thumbnails stay as they were.
					e.printStackTrace();
				}
			}
		}
	}

	// 创建图片列表和消息处理器
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// The lists and the handler are created here, before onCreateView and onStart read them.
		super.onCreate(savedInstanceState);
		imagePaths = new LinkedList();
		pendingFiles = new LinkedList();
		messageHandler = new AppMessageHandler(this);
		Logger.log(Log.DEBUG, "FeedbackDialog", "onCreate: " + this);
	}

	// 绑定ViewModel和Binding，返回根视图
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view model comes from the host activity's provider, so this dialog shares one
		// SettingsViewModel instance with the other users of that activity.
		binding = (LoginFormBinding)DataBindingUtil.inflate(inflater, R.layout.login_form, container, false);
		SettingsViewModel tempVm = (SettingsViewModel)new ViewModelProvider(requireActivity()).get(SettingsViewModel.class);
		viewModel = tempVm;
		binding.setViewModel(viewModel);
		// A changed brand, model or year restarts the view model's car-info timer, which sends it
		// to the box when the time is up.
		viewModel.carBrand.observe(this, new DelayRestartObserver(viewModel, 0));
		viewModel.carModel.observe(this, new DelayRestartObserver(viewModel, 1));
		viewModel.carYear.observe(this, new DelayRestartObserver(viewModel, 2));
		return binding.getRoot();
	}
}
