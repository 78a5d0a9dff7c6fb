/*
 * Wraps one object of varying kind so a single class can act as a menu, cancel, confirm, iteration
 * and data-binding callback, plus a few accessibility and input helpers. Each callback method
 * casts target to the one type it needs, such as a BaseMenuPresenter for the menu callbacks, a
 * List for iteration or a SharedPreferences for putPreference. A holder therefore works only for
 * the methods that match what it was built with, and other calls throw ClassCastException. The
 * type number picks a case only in onCancel and the int constructor. getInstance keeps one shared
 * holder whose target is null.
 */
package app.callback;

import androidx.core.view.ViewCompat;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.os.CancellationSignal;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.MutableLiveData;

import app.settings.binding.HomeFragmentBinding;
import app.hostui.WifiListCallback;
import app.net.tls2.BindingAdapters;
import app.viewmodel.AppInfoViewModel;

import cn.quamemex.boxsettings.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.appcompat.view.menu.BaseMenuPresenter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;

import app.dialog.OnConfirmListener;

public class DispatchHolder implements Iterable, CancellationSignal.OnCancelListener, OnConfirmListener, MenuPresenter.Callback, InverseBindingListener {
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * holder.
     */
    public static volatile DispatchHolder instance;
    public final int type;
    /**
     * Left null by the (int, boolean) constructor; methods that cast and use it then throw
     * NullPointerException, except putPreference, which checks for null.
     */
    public Object target;

    public DispatchHolder(int i, Object value) {
        this.type = i;
        this.target = value;
    }

    public DispatchHolder(int i, boolean flag) {
        this.type = i;
    }

    /**
     * Type 6 wraps the content URI, its description and the link URI. The wrapper class depends on
     * whether the device runs API level 25 or higher (InputContentInfoCompat picks it).
     */
    public DispatchHolder(Uri contentUri, ClipDescription clipDescription, Uri linkUri) {
        this.type = 6;
        this.target = new InputContentInfoCompat(contentUri, clipDescription, linkUri);
    }

    /**
     * Type 9 gets a plain Object that sync() can lock on; every other type gets an accessibility
     * node provider.
     */
    public DispatchHolder(int i) {
        this.type = i;
        switch (i) {
            case 9:
                this.target = new Object();
                return;
            default:
                // The compat builds the framework provider for the API level; its answers are the
                // same defaults as performAction and getOptional* here.
                this.target = new AccessibilityNodeProviderCompat().getProvider();
                return;
        }
    }

    /**
     * Checks once without the lock and again inside it, so two racing threads still create only
     * one holder. That holder has type 0 and no target, so putPreference on it writes nothing.
     */
    public static DispatchHolder getInstance() {
        if (instance == null) {
            synchronized (DispatchHolder.class) {
                if (instance == null) {
                    instance = new DispatchHolder(0, false);
                }
            }
        }
        return instance;
    }

    /**
     * Builds a type 4 holder for a table cell that is never a heading; for example (true, 2, 1, 0,
     * 1) gives a selected cell at row 2, column 0, one row and one column wide.
     */
    public static DispatchHolder obtainCollectionItem(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        return new DispatchHolder(4, AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
    }

    @Override
    public void onCloseMenu(MenuBuilder menuPresenter, boolean closeAll) {
        // Closing a submenu also closes its root menu, with closeAll false, before the event goes
        // on to the presenter's own callback, if it has one.
        if (menuPresenter instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menuPresenter).getRootMenu().close(false);
        }
        MenuPresenter.Callback callback = ((BaseMenuPresenter) this.target).getCallback();
        if (callback != null) {
            callback.onCloseMenu(menuPresenter, closeAll);
        }
    }

    @Override
    public Iterator iterator() {
        // Iteration runs over the target list itself, not a copy.
        return ((List) this.target).iterator();
    }

    @Override
    public void onCancel() {
        // Type 15 ends the Animator. Any other type does nothing: the fragment operation it
        // cancelled is package-private in the library.
        switch (this.type) {
            case 15:
                ((Animator) this.target).end();
                return;
            default:
                return;
        }
    }

    /**
     * The empty block only waits until no other thread holds the target's monitor, then releases
     * it at once; a null target throws NullPointerException.
     */
    public void sync() {
        synchronized (this.target) {
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menuPresenter) {
        BaseMenuPresenter presenter = (BaseMenuPresenter) this.target;
        // The library's check that skips the presenter's own root menu reads a protected field,
        // so it is dropped.
        ((SubMenuBuilder) menuPresenter).getItem().getClass();
        presenter.getClass();
        MenuPresenter.Callback callback = presenter.getCallback();
        if (callback != null) {
            return callback.onOpenSubMenu(menuPresenter);
        }
        return false;
    }

    // Passes committed keyboard content on to the edit text as received content
    public boolean commitContent(DispatchHolder dispatchHolder, int i, Bundle bundle) {
        // On API 25 and up, flag bit 1 asks for read access first. If requestPermission() throws,
        // the content is refused and nothing is committed.
        if (Build.VERSION.SDK_INT >= 25 && (i & 1) != 0) {
            try {
                ((InputContentInfoCompat) dispatchHolder.target).requestPermission();
            } catch (Exception unused) {
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) ((InputContentInfoCompat) dispatchHolder.target).unwrap();
            // The caller's bundle is copied rather than changed before the content info is added;
            // on older devices or without the flag, the original bundle, which may be null, is
            // passed on as is.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        // The clip has one item holding the content URI, labelled with its description; the
        // argument must be a type 6 holder, and this holder's target must be an AppCompatEditText.
        ClipData clipData = new ClipData(((InputContentInfoCompat) dispatchHolder.target).getDescription(), new ClipData.Item(((InputContentInfoCompat) dispatchHolder.target).getContentUri()));
        // Source 2 is ContentInfoCompat.SOURCE_INPUT_METHOD, marking the content as coming from
        // the keyboard.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, 2);
        InputContentInfoCompat contentInfo = (InputContentInfoCompat) dispatchHolder.target;
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        // Success means performReceiveContent returned null.
        return ViewCompat.performReceiveContent((AppCompatEditText) this.target, builder.build()) == null;
    }

    /**
     * Handles no action: every call returns false, whatever the arguments.
     */
    public boolean performAction(int i, int action, Bundle bundle) {
        return false;
    }

    @Override
    public void onChange() {
        // Copies the edit text's current text into the view model's inputText; a binding with no
        // view model or no LiveData drops the change. setValue must run on the main thread.
        HomeFragmentBinding homeFragmentBinding = (HomeFragmentBinding) this.target;
        String text = BindingAdapters.getTextString(homeFragmentBinding.editText);
        AppInfoViewModel appInfoViewModel = homeFragmentBinding.viewModel;
        if (appInfoViewModel != null) {
            MutableLiveData liveData = appInfoViewModel.inputText;
            if (liveData != null) {
                liveData.setValue(text);
            }
        }
    }

    public void putPreference(Object value, String key) {
        SharedPreferences sharedPreferences = (SharedPreferences) this.target;
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (value instanceof Boolean) {
                editor.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Integer) {
                editor.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Long) {
                editor.putLong(key, ((Long) value).longValue());
            }
            // Only Boolean, Integer, String and Long values are stored; any other value, including
            // null, leaves the editor empty, so apply() saves nothing. apply() writes in the
            // background and returns at once.
            editor.apply();
        }
    }

    public AccessibilityNodeInfoCompat getOptionalSibling(int i) {
        return null;
    }

    public AccessibilityNodeInfoCompat getOptionalChild(int i) {
        return null;
    }

    @Override
    public void onConfirm() {
        ArrayList arrayList = new ArrayList();
        WifiListCallback permissionHelper = (WifiListCallback) this.target;
        // Collects only the location permissions not yet granted, since checkSelfPermission
        // returns 0 for granted.
        if (ContextCompat.checkSelfPermission(permissionHelper.activity, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            arrayList.add("android.permission.ACCESS_COARSE_LOCATION");
        }
        MainActivity mainActivity = permissionHelper.activity;
        if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            arrayList.add("android.permission.ACCESS_FINE_LOCATION");
        }
        // The result comes back to the activity under request code 100.
        ActivityCompat.requestPermissions(mainActivity, (String[]) arrayList.toArray(new String[0]), 100);
    }
}
