/*
 * Inflates the help page and wires two clicks. The right panel adds a DeviceListHost to the
 * activity's container and puts it on the back stack. The feedback row casts the parent to
 * GuideFragment and asks it for the settings tab's page. page() creates and adds that page hidden
 * when it is missing, so feedback works even before the settings tab was ever opened.
 */
package guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.device.DeviceListHost;
import app.settings.SettingsFragment;
import app.settings.binding.SplitPagerBinding;

import cn.quamemex.boxsettings.R;

/**
 * The help tab's page (fragment_help, ProfileBinding or ProfileAltBinding in portrait): the feedback
 * row (binding.pager), which opens the feedback dialog, over two panels. The connected-devices panel opens the device page over the box's
 * screen, as the settings page opens About: in the activity's container, back returning here.
 */
public class HelpFragment extends Fragment {
  /** The page's views; the feedback row's click is binding.pager's. */
  public SplitPagerBinding binding;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_help, container, false);
    // add, not replace, keeps the box's screen underneath. The back stack entry "Device" is what
    // back pops to return here.
    binding.rightLayout.setOnClickListener(v -> requireActivity().getSupportFragmentManager().beginTransaction()
        .add(R.id.mActivityMain, new DeviceListHost(), null).addToBackStack("Device").commit());
    // The feedback row opens the feedback dialog of the settings page, which holds it.
    binding.pager.setOnClickListener(v ->
        ((SettingsFragment) ((GuideFragment) getParentFragment()).page(R.id.tab_settings)).openFeedback());
    return binding.getRoot();
  }
}
