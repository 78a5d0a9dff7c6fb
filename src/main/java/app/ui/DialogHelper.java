/*
 * Serves as one callback object for several callers: a bottom sheet accessibility command, an
 * OkHttp callback that forwards outcomes to an HttpClient by request id, a device-delete result
 * that updates a device list, a settings picker, a table of ten ints guarded by a bitmask, and a
 * list cursor.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;
import java.util.ArrayList;

import app.box.BoxManager;
import app.box.HttpClient;
import app.box.ResultCallback;
import app.device.DeviceListHost;
import app.load.LoadListener;
import app.settings.binding.SettingsBinding;
import app.viewmodel.SettingsViewModel2;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * data and value mean different things depending on the constructor used: a sheet or client with a
 * request id, an int[10] with a bitmask, or a list with an index. A
 * method that doesn't match the constructor fails with ClassCastException.
 */
public final class DialogHelper implements AccessibilityViewCommand, Callback, ResultCallback, LoadListener {
    public final Object data;
    /**
     * Not final, because setValue ORs bits into it when it serves as the bitmask.
     */
    public int value;

    public DialogHelper(int value, Object data) {
        this.data = data;
        this.value = value;
    }

    /**
     * Moves the sheet to the state held in value and always reports the command as handled.
     */
    @Override // AccessibilityViewCommand
    public boolean perform(View view, CommandArguments arguments) {
        ((BottomSheetBehavior) this.data).setState(this.value);
        return true;
    }

    @Override // okhttp3.Callback
    public void onFailure(Call call, IOException e) {
        // The exception message can be null and is sent as it is, flagged as unsuccessful.
        String message = e.getMessage();
        ((HttpClient) this.data).sendResult(this.value, message, false);
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onSuccess(String message) {
        // The deleted device leaves the box's list before the list is notified and refreshed.
        BoxManager.getInstance().boxInfo.devices.remove(this.value);
        DeviceListHost fragment = (DeviceListHost) this.data;
        fragment.listAdapter.notifyDataSetChanged();
        fragment.refresh();
    }

    @Override // okhttp3.Callback
    public void onResponse(Call call, Response response) throws IOException {
        HttpClient httpClient;
        int id;
        String message;
        boolean hasValue = true;
        // A reply outside the 2xx range is sent as a failure with text such as "code=404".
        if (!response.isSuccessful()) {
            id = this.value;
            httpClient = (HttpClient) this.data;
            message = "code=" + response.code();
        } else {
            ResponseBody body = response.body();
            if (body != null) {
                // Reading the body consumes it, so the text is read once and reused below.
                String text = body.string();
                String[] split = text.split("\\$");
                HttpClient client = (HttpClient) this.data;
                int requestId = this.value;
                // Only a reply with exactly one '$' separator, such as "ok$abc", is cut down to
                // its second part "abc". Text like "abc" or "a$b$c" is sent whole, and so is
                // "abc$", because split drops trailing empty parts. Either way the result is
                // marked successful.
                if (split.length != 2) {
                    hasValue = false;
                }
                client.sendResult(requestId, hasValue ? split[1] : text, true);
                return;
            }
            // A successful reply without a body is still reported as a failure.
            id = this.value;
            httpClient = (HttpClient) this.data;
            message = "responseBody=null";
        }
        httpClient.sendResult(id, message, false);
    }

    /**
     * Bit 7 of the mask (128) shows whether slot 7 was set. If it was, the stored int is returned;
     * otherwise the result is 65535. After setValue(7, 100), it returns 100.
     */
    public int getInitialWindowSize() {
        return (this.value & 128) != 0 ? ((int[]) this.data)[7] : 65535;
    }

    /**
     * Here value is the cursor index: with three items, indexes 0 to 2 report more and index 3
     * does not.
     */
    public boolean hasMore() {
        return this.value < ((ArrayList) this.data).size();
    }

    /**
     * Copies only the slots whose bit is set in other and marks them set here too. Slots set here
     * but not in other keep their values.
     */
    public void copyFrom(DialogHelper other) {
        Intrinsics.checkNotNullParameter(other, "other");
        for (int i = 0; i < 10; i++) {
            if (((1 << i) & other.value) != 0) {
                setValue(i, ((int[]) other.data)[i]);
            }
        }
    }

    /**
     * Setting types 1, 8 and 20 map to setting ids 14, 22 and 41. Other types are ignored. Without
     * a bound view model nothing happens. Type 8 updates no local value.
     */
    public void onValuePicked(int pickedValue) {
        SettingsBinding settingsBinding = (SettingsBinding) this.data;
        int settingType = this.value;
        if (settingType != 1) {
            if (settingType != 8) {
                if (settingType != 20) {
                    return;
                }
                SettingsViewModel2 viewModel = settingsBinding.viewModel;
                if (viewModel != null) {
                    viewModel.wifi5GSwitch.setValue(Integer.valueOf(pickedValue));
                    BoxManager.getInstance().setSettingById(41, pickedValue, viewModel.updater);
                    return;
                }
                return;
            }
            SettingsViewModel2 viewModel = settingsBinding.viewModel;
            if (viewModel != null) {
                BoxManager.getInstance().setSettingById(22, pickedValue, viewModel.updater);
                return;
            }
            return;
        }
        SettingsViewModel2 viewModel = settingsBinding.viewModel;
        if (viewModel != null) {
            viewModel.transMode.setValue(Integer.valueOf(pickedValue));
            BoxManager.getInstance().setSettingById(14, pickedValue, viewModel.updater);
        }
    }

    public void setValue(int index, int newValue) {
        // An index outside the array is ignored, so both the mask and the slot stay unchanged.
        if (index >= 0 && index < ((int[]) this.data).length) {
            this.value = (1 << index) | this.value;
            ((int[]) this.data)[index] = newValue;
        }
    }

    /**
     * value starts at 0, so no slot counts as set and getInitialWindowSize returns 65535.
     */
    public DialogHelper() {
        this.data = new int[10];
    }

    /**
     * The cursor starts at index 0.
     */
    public DialogHelper(ArrayList arrayList) {
        this.data = arrayList;
    }
}
