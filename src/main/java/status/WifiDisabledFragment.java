/*
 * Inflates fragment_wifi_open and hands its button's clicks to a ServiceHolder of kind 7 that
 * holds this fragment. The fragment keeps no state of its own.
 */
package status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.service.ServiceHolder;

import cn.quamemex.boxsettings.R;

/**
 * Shown by MainActivity while Wi-Fi is off: says so, and its button opens the Wi-Fi settings. On
 * return MainActivity.onResume picks the screen again.
 */
public class WifiDisabledFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_wifi_open, container, false).getRoot();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The button exists only once the view does, hence the lookup here. ServiceHolder is the click
    // listener, and kind 7 selects its action.
    view.findViewById(R.id.btn_open_wifi).setOnClickListener(new ServiceHolder(7, this));
  }
}
