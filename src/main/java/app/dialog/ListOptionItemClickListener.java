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

/**
 * Applies the picked option according to the callback's mode, then marks the row and closes the
 * dialog.
 */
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
		// Without a callback, a click changes nothing and the dialog stays open.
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
					// Position 0 means default and sends 0x0. Other labels must read
					// "<width>x<height>": "1280x720" gives 1280 and 720. A label without "x" or
					// with non-digits throws.
					if(position > 0)
					{
						String[] parts = label.split("x");
						width = Integer.parseInt(parts[0]);
						height = Integer.parseInt(parts[1]);
					}
					BoxManager boxManager1 = BoxManager.getInstance();
					// Width goes as setting 4 without an updater. Only the height call passes
					// model.updater.
					boxManager1.setSettingById(4, width, null);
					BoxManager boxManager2 = BoxManager.getInstance();
					boxManager1 = boxManager2;
					boxManager1.setSettingById(5, height, model.updater);
					StringBuilder sb = new StringBuilder();
					sb.append(width);
					sb.append("x");
					sb.append(height);
					String resolutionLabel = sb.toString();
					MutableLiveData screenSizeLive = model.resolution;
					screenSizeLive.setValue(resolutionLabel);
					// A result of 0x0 is shown as the size_default string instead.
					boolean equals = "0x0".equals(screenSizeLive.getValue());
					if(equals)
					{
						screenSizeLive.setValue(((Fragment)model.fragmentRef.get()).getString(R.string.size_default));
					}
					break;
				// Each remaining mode sends item.id under a fixed setting id and shows item.label.
				// Modes 1, 4, 5 and any unlisted mode fall into the default case.
				case 2:
					BoxManager boxManager3 = BoxManager.getInstance();
					int cpuGovernorId = item.id;
					boxManager3.setSettingById(44, cpuGovernorId, model.updater);
					MutableLiveData cpuGovernorLive = model.displaySize;
					String cpuGovernorLabel = item.label;
					cpuGovernorLive.setValue(cpuGovernorLabel);
					break;
				case 3:
					String systemVersionLabel = item.label;
					MutableLiveData systemVersionLive = model.carLinkType;
					systemVersionLive.setValue(systemVersionLabel);
					BoxManager boxManager = BoxManager.getInstance();
					int versionId = item.id;
					boxManager.setSettingById(36, versionId, model.updater);
					break;
				case 6:
					BoxManager boxManager4 = BoxManager.getInstance();
					int densityId = item.id;
					boxManager4.setSettingById(23, densityId, model.updater);
					MutableLiveData densityLiveData = model.callQuality;
					String densityLabelString = item.label;
					densityLiveData.setValue(densityLabelString);
					break;
				case 7:
					String buildNumberLabel = item.label;
					MutableLiveData buildNumberLive = model.naviAudio;
					buildNumberLive.setValue(buildNumberLabel);
					BoxManager boxManager5 = BoxManager.getInstance();
					int buildId = item.id;
					boxManager5.setSettingById(24, buildId, model.updater);
					break;
				case 8:
					BoxManager boxManager6 = BoxManager.getInstance();
					int deviceId = item.id;
					boxManager6.setSettingById(7, deviceId, model.updater);
					MutableLiveData deviceNameLive = model.deviceName;
					String deviceNameLabel = item.label;
					deviceNameLive.setValue(deviceNameLabel);
					break;
				default:
					BoxManager boxManager7 = BoxManager.getInstance();
					int memoryId = item.id;
					boxManager7.setSettingById(29, memoryId, model.updater);
					MutableLiveData memoryInfoLive = model.autoDisplay;
					String memoryInfoLabel = item.label;
					memoryInfoLive.setValue(memoryInfoLabel);
					break;
			}
			// Stores the list position, whereas the dialog matches selectedIndex against option
			// ids.
			this.adapter.position = position;
			this.adapter.notifyDataSetChanged();
			this.dialog.dismiss();
		}
	}
}
