/*
 * Builds the box's settings page. onCreateView ties the fragment-scoped SettingsViewModel2 and its
 * SummaryViewModel to this fragment through weak references, registers the page on the
 * activity-scoped SettingsViewModel, and inflates the binding with a SettingsState taken from
 * BoxManager's current settings. onViewCreated then chains each numeric text row to a summary
 * LiveData whose observer sends the value. Every observer is tied to the view lifecycle.
 * openFeedback is the one entry point that other pages use to open a dialog here.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import cn.quamemex.boxsettings.R;

import java.lang.ref.WeakReference;

import app.box.BoxManager;
import app.dialog.FeedbackDialog;
import app.dialog.MultiCallback;
import app.settings.binding.SettingsBinding;
import app.viewmodel.OtherSettingsObserver;
import app.viewmodel.SettingsState;
import app.viewmodel.SettingsViewModel;
import app.viewmodel.SettingsViewModel2;
import app.viewmodel.SummaryViewModel;

/**
 * The box's settings page (fragment_settings). Each row shows a value of SettingsViewModel2 and
 * sends a change to the box; the rows whose setting the box does not report are hidden
 * (SettingsState). The view models reach the page and its FragmentManager through their weak
 * references, to open dialogs and to tell the result of a change.
 */
public class SettingsFragment extends Fragment {
    /**
     * Set in onCreateView and read by onViewCreated, so it is null before the view exists.
     */
    public SettingsBinding binding;
    /** The open feedback dialog; MultiCallback closes it when the feedback is sent or fails. */
    public FeedbackDialog feedbackDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model is scoped to this fragment, so it outlives a view rebuild. The weak
        // references below are replaced on every onCreateView, so they always point at the current
        // fragment and manager.
        SettingsViewModel2 viewModel = new ViewModelProvider(this).get(SettingsViewModel2.class);
        viewModel.fragmentRef = new WeakReference<>(this);
        viewModel.fragmentManagerRef = new WeakReference<>(getParentFragmentManager());
        SummaryViewModel summary = viewModel.summaryViewModel;
        // The summary shares the same WeakReference objects, so both view models see the same
        // fragment and lose it together.
        summary.activityRef = viewModel.fragmentRef;
        summary.fragmentManagerRef = viewModel.fragmentManagerRef;
        // The activity's car-info view model leads the other pages to this one (openFeedback).
        new ViewModelProvider(requireActivity()).get(SettingsViewModel.class).config = this;
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false);
        // Set before the binding's first pass, which reads every flag.
        binding.settingsState = new SettingsState(BoxManager.getInstance().settings);
        binding.setViewModel(viewModel);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LifecycleOwner owner = getViewLifecycleOwner();
        // This is the view's owner, not the fragment's, so the observers added below stop when the
        // view is destroyed and are not doubled when it is recreated.
        binding.setLifecycleOwner(owner);
        // The number rows write their text into the view model. Each number goes on to the
        // summary's value of the same setting, whose observer sends it to the box once it stays
        // unchanged for the debounce (SettingApplier; an unchanged value is not sent). The fps row
        // has no observer kind and is shown only.
        SettingsViewModel2 viewModel = binding.viewModel;
        SummaryViewModel summary = viewModel.summaryViewModel;
        // The kind passed to each OtherSettingsObserver goes with the summary value it observes: 0
        // with mediaDelay, 5 with echoDelay, 6 with startDelay, 7 with screenDpi and 8 with
        // bitRate.
        sendNumbers(owner, viewModel.mediaDelay, summary.mediaDelay, new OtherSettingsObserver(summary, 0));
        sendNumbers(owner, viewModel.echoDelay, summary.echoDelay, new OtherSettingsObserver(summary, 5));
        sendNumbers(owner, viewModel.startDelay, summary.startDelay, new OtherSettingsObserver(summary, 6));
        sendNumbers(owner, viewModel.screenDpi, summary.screenDpi, new OtherSettingsObserver(summary, 7));
        sendNumbers(owner, viewModel.bitRate, summary.bitRate, new OtherSettingsObserver(summary, 8));
    }

    /**
     * Opens the feedback dialog over this page; its listener (MultiCallback) shows the result or
     * the failure here and clears feedbackDialog. The help page's feedback row (help_page) calls
     * it through the activity's SettingsViewModel.config.
     */
    public void openFeedback() {
        feedbackDialog = new FeedbackDialog();
        // MultiCallback gets kind 12 and this page as its target.
        feedbackDialog.listener = new MultiCallback(12, this);
        // The parent FragmentManager is also the one the view models hold, and the tag lets that
        // manager find the dialog.
        feedbackDialog.show(getParentFragmentManager(), "FeedbackDialog");
    }

    /**
     * The number is observed before the text, so every parsed value reaches sender. Only text that
     * parses as an int changes the number. For example, "120" sets 120, while "" or "12a" leave
     * the last number in place.
     */
    private static void sendNumbers(LifecycleOwner owner, LiveData<String> text, MutableLiveData<Integer> number,
            OtherSettingsObserver sender) {
        number.observe(owner, sender);
        text.observe(owner, value -> {
            try {
                // Integer.valueOf accepts a sign, so "-5" and "+5" are passed on. A value beyond
                // the int range throws and is dropped like empty text.
                number.setValue(Integer.valueOf(value));
            } catch (NumberFormatException e) {
                // Not a number (an emptied row): nothing to send.
            }
        });
    }
}
