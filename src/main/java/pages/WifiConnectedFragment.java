/*
 * Builds its view in code as one centred TextView showing the loading message. It keeps no state,
 * so a recreated instance simply shows the same text again.
 */
package pages;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.quamemex.boxsettings.R;

/**
 * Shown once the phone has joined a box's access point, while the box's info is read; the guide
 * replaces it when the info arrives.
 */
public class WifiConnectedFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflater's context carries the theme the fragment's view should use.
    TextView text = new TextView(inflater.getContext());
    text.setGravity(Gravity.CENTER);
    text.setText(R.string.msg_loading);
    return text;
  }
}
