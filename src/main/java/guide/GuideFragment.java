/*
 * Keeps one child fragment per tab, found under the tag "page" + tab id. Each page is made on
 * first demand and then only hidden or shown, never replaced, so it keeps its state across tab
 * switches. onViewCreated shows the tab checked at start, and from then on the RadioGroup calls
 * showPage on every change. Other pages also call page() to reach a sibling tab.
 */
package guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.home.HomeFragment;
import app.settings.SettingsFragment;

import cn.quamemex.boxsettings.R;

/**
 * The connected box's screen: fragment_main's tab bar over a page container. Each tab's page is
 * made once by newPage, put into the container by the child fragment manager and kept; a tab switch
 * hides the other pages and shows that one.
 */
public class GuideFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToParent is false because the fragment manager attaches the returned view itself.
    return DataBindingUtil.inflate(inflater, R.layout.fragment_main, container, false).getRoot();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    RadioGroup tabs = view.findViewById(R.id.main_tabs);
    // The listener is set before the first showPage. If no tab is checked, the id is -1, newPage
    // gives null, and every page is hidden.
    tabs.setOnCheckedChangeListener(this);
    showPage(tabs.getCheckedRadioButtonId());
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    showPage(checkedId);
  }

  /**
   * The page of a tab; null while that page has no owner yet, which leaves the container empty.
   */
  public Fragment newPage(int tabId) {
    if (tabId == R.id.tab_home) {
      return new HomeFragment();
    }
    if (tabId == R.id.tab_settings) {
      return new SettingsFragment();
    }
    if (tabId == R.id.tab_help) {
      return new HelpFragment();
    }
    return null;
  }

  /**
   * The page of a tab, made by newPage and added hidden the first time it is asked for.
   */
  public Fragment page(int tabId) {
    FragmentManager fragmentManager = getChildFragmentManager();
    // The tab id is appended in decimal: tab id 2131230721 gives "page2131230721".
    String tag = "page" + tabId;
    // Looking the tag up first reuses a page the child manager already holds, including one it
    // restored, so no second copy is added.
    Fragment page = fragmentManager.findFragmentByTag(tag);
    if (page == null && (page = newPage(tabId)) != null) {
      // commitNow makes the page attached by the time it is returned. Adding it hidden leaves
      // showPage's transaction as the only thing that sets visibility.
      fragmentManager.beginTransaction().add(R.id.main_content, page, tag).hide(page).commitNow();
    }
    return page;
  }

  public void showPage(int tabId) {
    Fragment shown = page(tabId);
    FragmentManager fragmentManager = getChildFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // Hides every other child the manager holds, not only tab pages.
    for (Fragment page : fragmentManager.getFragments()) {
      if (page != shown) {
        transaction.hide(page);
      }
    }
    if (shown != null) {
      transaction.show(shown);
    }
    // Does not throw when called after the fragment's state was saved. A show or hide lost that
    // way only changes what is visible.
    transaction.commitAllowingStateLoss();
  }
}
