/*
 * Applies the option tapped in a ListOptionDialog. The dialog's NameChangeListener supplies a mode
 * and a SettingsViewModel2. The mode picks which setting id is sent through BoxManager and which
 * LiveData shows the chosen label. Afterwards the adapter marks the tapped row and the dialog
 * closes; with no listener the tap is ignored and the dialog stays open.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import cn.quamemex.boxsettings.R;

import app.adapter.OptionAdapter;
import app.box.BoxManager;
import app.model.OptionItem;
import app.viewmodel.NameChangeListener;
import app.viewmodel.SettingsViewModel2;

public final class ListOptionItemClickListener implements AdapterView.OnItemClickListener
{
	public final ListOptionDialog dialog;
	public final OptionAdapter adapter;

	public ListOptionItemClickListener(ListOptionDialog dialog, OptionAdapter adapter)
	{
		this.dialog = dialog;
		this.adapter = adapter;
	}

	@Override public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		ListOptionDialog dialog = this.dialog;
		NameChangeListener listener = dialog.callback;
		if(listener != null)
		{
			OptionItem item = (OptionItem)parent.getAdapter().getItem(position);
			int mode = listener.mode;
			SettingsViewModel2 model = listener.viewModel;
			switch(mode)
			{
				case 0:
					String label = item.label;
					int width = 0;
					int height = 0;
					// Row 0 sends 0 by 0; any other label is read as WIDTHxHEIGHT, so 1920x1080
					// gives 1920 and 1080.
					if(position > 0)
					{
						String[] parts = label.split("x");
						width = Integer.parseInt(parts[0]);
						height = Integer.parseInt(parts[1]);
					}
					// Width is sent with no callback and height with model.updater, so only the
					// second write reports back.
					BoxManager.getInstance().setSettingById(4, width, null);
					BoxManager.getInstance().setSettingById(5, height, model.updater);
					MutableLiveData resolutionLive = model.resolution;
					resolutionLive.setValue(width + "x" + height);
					// A 0x0 result is shown as the size_default string from the fragment held in
					// fragmentRef.
					if("0x0".equals(resolutionLive.getValue()))
					{
						resolutionLive.setValue(((Fragment)model.fragmentRef.get()).getString(R.string.size_default));
					}
					break;
				case 2:
					BoxManager.getInstance().setSettingById(44, item.id, model.updater);
					model.displaySize.setValue(item.label);
					break;
				case 3:
					model.carLinkType.setValue(item.label);
					BoxManager.getInstance().setSettingById(36, item.id, model.updater);
					break;
				case 6:
					BoxManager.getInstance().setSettingById(23, item.id, model.updater);
					model.callQuality.setValue(item.label);
					break;
				case 7:
					model.naviAudio.setValue(item.label);
					BoxManager.getInstance().setSettingById(24, item.id, model.updater);
					break;
				case 8:
					BoxManager.getInstance().setSettingById(7, item.id, model.updater);
					model.language.setValue(item.label);
					break;
				// Every mode not listed above, 1, 4 and 5 included, writes setting 29 and
				// autoDisplay.
				default:
					BoxManager.getInstance().setSettingById(29, item.id, model.updater);
					model.autoDisplay.setValue(item.label);
					break;
			}
			this.adapter.position = position;
			this.adapter.notifyDataSetChanged();
			this.dialog.dismiss();
		}
	}
}
