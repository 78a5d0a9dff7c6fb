package app.callback;

import J.u_2;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.S_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.settings.binding.HomeFragmentBinding;
import app.box.RequestTask;
import permission.PermissionHelper;
import app.viewmodel.AppInfoViewModel;

import cn.quamemex.boxsettings.MainActivity;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import l.C_2;
import l.v_2;

import m.G0_2;
import m.h0_2;

import app.dialog.s_2;

/**
 * Holds one callback role chosen by type, with target as the object that role works on. Each
 * interface method casts target to the class it needs, so calling a method meant for another role
 * throws ClassCastException.
 */
public class DispatchHolder implements K.m_2, G0.a, V.e_2, F.a, m1.b_2, s_2, h0_2, v_2, l.i_2, m.m_2, androidx.databinding.d_2 {
    /**
     * Created lazily by getInstance with double-checked locking. It is volatile so other threads
     * never see a half-built instance.
     */
    public static volatile DispatchHolder instance;
    public final int type;
    public Object target;

    public static DispatchHolder lastInstance;

    public DispatchHolder(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    /**
     * The flag is ignored and target stays null. The getInstance singleton is built this way, with
     * type 0.
     */
    public DispatchHolder(int i, boolean flag) {
        this.type = i;
    }

    /**
     * Type 6 wraps the content URI, its description and the link URI. The wrapper class depends on
     * whether the device runs API level 25 or higher.
     */
    public DispatchHolder(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.type = 6;
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new L.e_2(uri, clipDescription, uri2);
        } else {
            this.target = new L.f_2(uri, clipDescription, uri2);
        }
    }

    /**
     * Type 9 makes target a plain Object, which sync() locks on. Every other type picks its target
     * by whether the API level is 26 or higher.
     */
    public DispatchHolder(int i) {
        this.type = i;
        switch (i) {
            case 9:
                this.target = new Object();
                new Handler(Looper.getMainLooper(), new S0.e_2(this));
                return;
            default:
                if (Build.VERSION.SDK_INT >= 26) {
                    this.target = new K.e_2(this);
                    return;
                } else {
                    this.target = new K.d_2(this);
                    return;
                }
        }
    }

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
     * The call takes the spans in a different order from this method's parameters. Heading is
     * always false, and the result has type 4.
     */
    public static DispatchHolder obtainCollectionItem(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        return new DispatchHolder(4, AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
    }

    @Override
    public boolean a(View view) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        // If r rejects the view, it is left unmoved and visible.
        if (!swipeDismissBehavior.r(view)) {
            return false;
        }
        WeakHashMap weakHashMap = u_2.a;
        boolean isRtl = view.getLayoutDirection() == 1;
        int i = swipeDismissBehavior.c;
        // The view moves left only when c is 0 in right-to-left layout or 1 in left-to-right
        // layout. Every other case moves it right.
        boolean offsetLeft = true;
        if ((i != 0 || !isRtl) && (i != 1 || isRtl)) {
            offsetLeft = false;
        }
        // Move the view out by its own width in the swipe direction and hide it
        view.offsetLeftAndRight(offsetLeft ? -view.getWidth() : view.getWidth());
        view.setAlpha(0.0f);
        return true;
    }

    @Override
    public void b(l.k_2 menuPresenter, boolean closeAll) {
        if (menuPresenter instanceof C_2) {
            ((C_2) menuPresenter).z.k().c(false);
        }
        // Forwards the close to the outer callback only when one is set.
        v_2 callback = ((m.j_2) this.target).f;
        if (callback != null) {
            callback.b(menuPresenter, closeAll);
        }
    }

    /**
     * Cancels only the posts tagged with this menu, which are the ones h schedules.
     */
    @Override
    public void c(l.k_2 menuPresenter, l.m_2 menuItemImpl) {
        ((l.f_2) this.target).g.removeCallbacksAndMessages(menuPresenter);
    }

    @Override
    public boolean d(l.k_2 menuPresenter, MenuItem menuItem) {
        // With no listener the item is not handled. Otherwise the listener must be a
        // DispatchHolder whose target is a Toolbar.
        m.m_2 listener = ((ActionMenuView) this.target).B;
        if (listener == null) {
            return false;
        }
        G0_2 toolbarListener = ((Toolbar) ((DispatchHolder) listener).target).H;
        // The selection is forwarded with feature id 0.
        return toolbarListener != null && ((f.u_2) toolbarListener).b.q.b.onMenuItemSelected(0, menuItem);
    }

    @Override
    public Iterator iterator() {
        // Only valid when target is a List.
        return ((List) this.target).iterator();
    }

    @Override
    public void j(l.k_2 menuPresenter) {
        f.u_2 callback = ((ActionMenuView) this.target).w;
        if (callback != null) {
            callback.j(menuPresenter);
        }
    }

    public void dispatchToFragment() {
        ((androidx.fragment.app.s_2) this.target).f.I();
    }

    @Override
    public void f() {
        // Type 15 ends the Animator. Any other type must hold an S_2.
        switch (this.type) {
            case 15:
                ((Animator) this.target).end();
                return;
            default:
                ((S_2) this.target).a();
                return;
        }
    }

    /**
     * The empty block only waits until no other thread holds the target's monitor. It throws if
     * target is null.
     */
    public void sync() {
        synchronized (this.target) {
        }
    }

    @Override
    public boolean g(l.k_2 menuPresenter) {
        m.j_2 presenter = (m.j_2) this.target;
        // Returns false for the root menu d itself, so it is never passed on.
        if (menuPresenter == presenter.d) {
            return false;
        }
        ((C_2) menuPresenter).A.getClass();
        presenter.getClass();
        v_2 callback = presenter.f;
        if (callback != null) {
            return callback.g(menuPresenter);
        }
        return false;
    }

    @Override
    public void h(l.k_2 menuPresenter, l.m_2 menuItemImpl) {
        l.e_2 nextInfo;
        l.f_2 menuHost = (l.f_2) this.target;
        // A null token clears every pending post, not only those for this menu.
        menuHost.g.removeCallbacksAndMessages(null);
        ArrayList arrayList = menuHost.i;
        int size = arrayList.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            } else if (menuPresenter == ((l.e_2) arrayList.get(i)).b) {
                break;
            } else {
                i++;
            }
        }
        // A menu not in the list schedules nothing.
        if (i == -1) {
            return;
        }
        int nextIndex = i + 1;
        // For the last menu in the list, nextInfo is null.
        if (nextIndex < arrayList.size()) {
            nextInfo = (l.e_2) arrayList.get(nextIndex);
        } else {
            nextInfo = null;
        }
        // Handle the hover after a 200 ms delay, tagged with the menu so it can be cancelled
        RequestTask requestTask = new RequestTask(this, nextInfo, menuItemImpl, menuPresenter, 2);
        long uptimeMillis = SystemClock.uptimeMillis() + 200;
        menuHost.g.postAtTime(requestTask, menuPresenter, uptimeMillis);
    }

    @Override
    public void i(int i, Serializable serializable) {
        if (i == 6 || i == 7 || i == 8) {
            Throwable error = (Throwable) serializable;
        }
        ((ProfileInstallReceiver) this.target).setResultCode(i);
    }

    // Passes committed keyboard content on to the edit text as received content
    public boolean commitContent(DispatchHolder dispatchHolder, int i, Bundle bundle) {
        // On API 25 and up, flag bit 1 asks for read access first. If b() throws, the content is
        // refused and nothing is committed.
        if (Build.VERSION.SDK_INT >= 25 && (i & 1) != 0) {
            try {
                ((L.g_2) dispatchHolder.target).b();
            } catch (Exception unused) {
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) ((L.g_2) dispatchHolder.target).g();
            if (bundle == null) {
                // The caller's bundle is copied rather than changed.
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        ClipData clipData = new ClipData(((L.g_2) dispatchHolder.target).a(), new ClipData.Item(((L.g_2) dispatchHolder.target).h()));
        J.c builder = new J.c(clipData, 2);
        L.g_2 contentInfo = (L.g_2) dispatchHolder.target;
        builder.e = contentInfo.e();
        builder.f = bundle;
        // Success means u_2.g returned null.
        return u_2.g((AppCompatEditText) this.target, new J.c(builder)) == null;
    }

    public boolean performAction(int i, int action, Bundle bundle) {
        // Always false, so no action is ever handled here.
        return false;
    }

    @Override
    public void k() {
        HomeFragmentBinding homeFragmentBinding = (HomeFragmentBinding) this.target;
        // Copies the edit text into the view model's inputText. Nothing happens if the view model
        // or its live data is null.
        String text = w1.l_2.G(homeFragmentBinding.editText);
        AppInfoViewModel appInfoViewModel = homeFragmentBinding.viewModel;
        if (appInfoViewModel != null) {
            androidx.lifecycle.u_2 liveData = appInfoViewModel.inputText;
            if (liveData != null) {
                liveData.j(text);
            }
        }
    }

    /**
     * Only Boolean, Integer, String and Long values are stored. Any other type applies an empty
     * edit, and a null target does nothing. apply() writes in the background.
     */
    public void putPreference(Object obj, String str) {
        SharedPreferences sharedPreferences = (SharedPreferences) this.target;
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (obj instanceof Boolean) {
                editor.putBoolean(str, ((Boolean) obj).booleanValue());
            } else if (obj instanceof Integer) {
                editor.putInt(str, ((Integer) obj).intValue());
            } else if (obj instanceof String) {
                editor.putString(str, (String) obj);
            } else if (obj instanceof Long) {
                editor.putLong(str, ((Long) obj).longValue());
            }
            editor.apply();
        }
    }

    public K.c getOptionalSibling(int i) {
        // Always null.
        return null;
    }

    public K.c getOptionalChild(int i) {
        // Always null.
        return null;
    }

    @Override
    public void e() {
        ArrayList arrayList = new ArrayList();
        PermissionHelper permissionHelper = (PermissionHelper) this.target;
        // A non-zero result marks the permission as still needed. Both location permissions go out
        // in one request with code 100, even when the list is empty.
        if (A.a.a(permissionHelper.activity, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            arrayList.add("android.permission.ACCESS_COARSE_LOCATION");
        }
        MainActivity mainActivity = permissionHelper.activity;
        if (A.a.a(mainActivity, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            arrayList.add("android.permission.ACCESS_FINE_LOCATION");
        }
        z.b_2.c(mainActivity, (String[]) arrayList.toArray(new String[0]), 100);
    }
}
