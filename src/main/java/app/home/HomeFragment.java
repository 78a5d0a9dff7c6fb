/*
 * Shows the connected box's details and resource monitor, and runs the activation check and
 * device-info upload once box info is ready. onCreateView wires activity-scoped view models to the
 * binding and adds the fragment to BoxManager's pendingQueue, and onDetach removes it again. As a
 * ResultListener it receives onFinished and onException. onFinished copies BoxInfo into
 * AppInfoViewModel, posts the activation request answered by ActivateCheckListener and derives the
 * product code. Hiding the fragment stops MonitorViewModel's polling, and showing it restarts
 * polling and re-requests box info.
 */
package app.home;

import android.util.Log;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.R;
import app.box.BoxManager;
import app.box.ResultListener;
import app.callback.Logger;
import device.BoxInfo;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.settings.binding.HomeFragmentBinding;
import app.util.AppUtils;
import app.viewmodel.AppInfoViewModel;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class HomeFragment extends Fragment implements ResultListener {

    public static final String TAG = "HomeFragment";
    public MonitorViewModel monitorModel;
    public AppInfoViewModel carInfoModel;
    public HomeFragmentBinding binding;
    public final UpdateListener updateListener = new UpdateListener(this);

    /**
     * Builds the stats record from BoxManager's BoxInfo and settings, plus this fragment's context
     * and view model, then submits it. ActivateCheckListener calls it once the init time is known.
     * The fragment must be attached, because requireContext throws otherwise.
     */
    public static void uploadDeviceInfo(HomeFragment homeFragment) {
        ConcurrentHashMap<String, String> deviceInfo = new ConcurrentHashMap<>();
        deviceInfo.put("uuid", BoxManager.getInstance().boxInfo.uuid);
        deviceInfo.put("orimodel", BoxManager.getInstance().boxInfo.productType);
        deviceInfo.put("OSver", Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")");
        deviceInfo.put("APPver", "1.9.8");
        Locale locale = homeFragment.requireContext().getResources().getConfiguration().locale;
        // uselang takes the form language-country, for example zh-CN. A language-only locale gives
        // an empty country part, for example en-.
        deviceInfo.put("uselang", locale.getLanguage() + "-" + locale.getCountry());
        deviceInfo.put("initime", BoxManager.getInstance().boxInfo.initTime);
        deviceInfo.put("sourceType", BoxManager.getInstance().boxInfo.mdLinkType);
        deviceInfo.put("Resolution", BoxManager.getInstance().boxInfo.resolution);
        // Appending an empty string turns a null into the text null, so ConcurrentHashMap.put,
        // which rejects null values, cannot throw here. Fields put without it, such as uuid, must
        // be non-null.
        deviceInfo.put("CarBday", BoxManager.getInstance().boxInfo.carYear + "");
        deviceInfo.put("CarModel", BoxManager.getInstance().boxInfo.model + "");
        deviceInfo.put("Carbrand", BoxManager.getInstance().boxInfo.carBrand + "");
        // A value of 1 for setting 0x29 reports 5G, and any other value reports 2.4G.
        deviceInfo.put("wififreq", BoxManager.getInstance().settings.getValue(0x29) == 1 ? "5G" : "2.4G");
        deviceInfo.put("wifichannel", BoxManager.getInstance().settings.getValue(0x2A) + "");
        deviceInfo.put("phonemodel", BoxManager.getInstance().boxInfo.mdModel);
        deviceInfo.put("phonever", BoxManager.getInstance().boxInfo.mdOsVersion);
        deviceInfo.put("carlinkver", BoxManager.getInstance().boxInfo.mdLinkVersion);
        deviceInfo.put("HW1", BoxManager.getInstance().boxInfo.hwVersion);
        // Reads whatever productCodeLive holds right now. A code posted by onFinished reaches
        // getValue only after the main thread handles the post.
        deviceInfo.put("HW2", (String) homeFragment.carInfoModel.productCodeLive.getValue());
        deviceInfo.put("gps", "");
        deviceInfo.put("cuscode", BoxManager.getInstance().boxInfo.customCode);
        AppUtils.submit(deviceInfo, "http://stats.example:8610/Interface/addData.do");
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        if (hidden) {
            MonitorViewModel monitor = this.monitorModel;
            if (monitor != null && monitor.pollTask != null) {
                // cancel(true) may interrupt a poll that is running. Clearing pollTask afterwards
                // keeps startPolling from cancelling it a second time.
                monitor.pollTask.cancel(true);
                monitor.pollTask = null;
            }
        } else {
            MonitorViewModel monitor = this.monitorModel;
            if (monitor != null) {
                // startPolling builds a new scheduler if onDestroy shut the old one down, so the
                // activity-scoped model can be reused.
                monitor.startPolling();
            }
            BoxManager.getInstance().requestInfo();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.log(Log.WARN, TAG, "onViewCreated: ");
        // An empty uuid means box info has not arrived yet, so the loading dialog stays up until
        // onFinished dismisses it.
        if (!TextUtils.isEmpty(BoxManager.getInstance().boxInfo.uuid)) {
            LoadingDialog.getInstance().dismissIfShowing();
        }
    }

    /**
     * setValue, unlike postValue, must be called on the main thread, so this callback has to run
     * there.
     */
    @Override
    public final void onFinished() {
        String productCode;
        AppInfoViewModel model = this.carInfoModel;
        model.uuidLive.postValue(BoxManager.getInstance().boxInfo.uuid);
        model.hwVersionLive.postValue(BoxManager.getInstance().boxInfo.hwVersion);
        model.mfdLive.postValue(BoxManager.getInstance().boxInfo.mfd);
        model.wifiNameLive.postValue(BoxManager.getInstance().boxInfo.wifiName);
        model.boxNameLive.postValue(BoxManager.getInstance().boxInfo.boxName);
        model.descriptionLive.postValue(BoxManager.getInstance().boxInfo.platformType);
        model.productCodeLive.postValue(BoxManager.getInstance().boxInfo.platform);
        model.boxVersionLive.setValue(BoxManager.getInstance().boxInfo.ver);
        model.boxModelLive.setValue(BoxManager.getInstance().boxInfo.productType);
        // validLive is only ever set to true here. A shorter uuid leaves its previous value in
        // place.
        if (BoxManager.getInstance().boxInfo.uuid.length() >= 32) {
            model.validLive.postValue(Boolean.TRUE);
        }

        Logger.log(Log.DEBUG, TAG, "checkA: ======");
        // The activation request is skipped for activated boxes and for version V3. phone is added
        // only when non-empty, because the map rejects null.
        if (!BoxManager.getInstance().boxInfo.isActivated() && !"V3".equals(BoxManager.getInstance().boxInfo.ver)) {
            BoxManager manager = BoxManager.getInstance();
            ActivateCheckListener aCheckListener = new ActivateCheckListener(this);
            ConcurrentHashMap<String, String> activationInfo = new ConcurrentHashMap<>();
            BoxInfo boxInfo = manager.boxInfo;
            activationInfo.put("uuid", boxInfo.uuid);
            activationInfo.put("mfd", boxInfo.mfd);
            activationInfo.put("ver", boxInfo.hwVersion);
            activationInfo.put("boxType", boxInfo.boxType);
            activationInfo.put("phoneInfo", "");
            activationInfo.put("phoneScreen", "");
            activationInfo.put("phoneLang", "");
            String phone = manager.phoneNumber;
            if (!TextUtils.isEmpty(phone)) {
                activationInfo.put("phone", phone);
            }
            activationInfo.put("carScreen", boxInfo.resolution);
            activationInfo.put("carBrand", boxInfo.carBrand);
            activationInfo.put("carModel", boxInfo.model);
            activationInfo.put("code", boxInfo.code);
            activationInfo.put("productType", boxInfo.productType);
            activationInfo.put("tabId", boxInfo.tabId);
            // The reply reaches ActivateCheckListener later, so the code below runs without
            // waiting for it.
            manager.httpManager.postAsync("https://api.activation.example/a/activate/v2/is", activationInfo, aCheckListener);
        } else {
            Logger.log(Log.DEBUG, TAG, "checkA: ======false");
        }

        LoadingDialog.getInstance().dismissIfShowing();
        int wifiChipType = BoxManager.getInstance().boxInfo.wifiChipType;
        String boxMode = BoxManager.getInstance().boxInfo.productType;
        // map the box model to its product code, then append the variant suffix
        if (boxMode.equals("Auto_Box")) {
            productCode = "AC20";
        } else {
            // Only the part before the first underscore is matched. For example, A15W_X becomes
            // A15W and maps to AW30, while an unknown prefix is kept as the code.
            if (boxMode.indexOf('_') != -1) {
                boxMode = boxMode.substring(0, boxMode.indexOf('_'));
            }

            productCode = switch (boxMode) {
                case "O2W" -> "AA40";
                case "U2W" -> "UW30";
                case "A15W" -> "AW30";
                case "U2AW" -> "CA40";
                case "U2HW" -> "UH30";
                case "UC2W" -> "CW";
                case "UC2HW" -> "CH20";
                default -> boxMode;
            };
        }

        // With chip type 2, the A15W_X example gives AW3035400. This post replaces the platform
        // value posted above, because LiveData delivers only the latest pending post.
        model.productCodeLive.postValue(productCode + switch (wifiChipType) {
            case 1 -> "82200";
            case 2 -> "35400";
            case 3 -> "98700";
            case 4 -> "35800";
            case 5 -> "33500";
            default -> "10";
        });
    }

    @Override // app.box.ResultListener
    public final void onException(String err) {
        Logger.write(TAG, "onException: " + err);
        // Only these two socket errors show the replug prompt. Other errors are only written to
        // the log.
        if ("WS:EOFException".equals(err) || "WS:ECONNREFUSED".equals(err)) {
            LoadingDialog.getInstance().dismissIfShowing();
            MessageDialog.showWithOk(getParentFragmentManager(), "请拔插盒子", this.requireContext().getString(R.string.confirm));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Logger.log(Log.WARN, TAG, "onCreateView: ");
        // The models come from the activity's store, so they outlive this fragment and are shared
        // with other fragments of the same activity. listener is replaced every time the view is
        // created.
        this.monitorModel = new ViewModelProvider(requireActivity()).get(MonitorViewModel.class);
        this.monitorModel.listener = new UpdateListener(this);
        this.carInfoModel = new ViewModelProvider(requireActivity()).get(AppInfoViewModel.class);
        LoadingDialog.getInstance().setTitle(this.requireContext().getString(R.string.msg_loading));
        HomeFragmentBinding homeBinding = DataBindingUtil.inflate(layoutInflater, R.layout.layout_fragment_home, viewGroup, false);
        this.binding = homeBinding;
        homeBinding.viewModel = this.carInfoModel;
        // mark the view model variable dirty and request a rebind
        synchronized (homeBinding) {
            homeBinding.dirtyFlags |= 8L;
        }
        homeBinding.notifyPropertyChanged(2);
        homeBinding.requestRebind();
        this.binding.setMonitorModel(this.monitorModel);
        // The binding observes LiveData for the activity's lifecycle rather than for the fragment
        // view's lifecycle.
        this.binding.setLifecycleOwner(requireActivity());
        // The fragment is added every time the view is created and removed only in onDetach.
        BoxManager.getInstance().pendingQueue.add(this);
        return this.binding.getRoot();
    }

    @Override
    public final void onDestroy() {
        // Shuts down the shared model's scheduler. A later startPolling builds a new one.
        this.monitorModel.scheduler.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        // Balances the add in onCreateView so the queue keeps no detached fragment.
        BoxManager.getInstance().pendingQueue.remove(this);
        super.onDetach();
    }
}
