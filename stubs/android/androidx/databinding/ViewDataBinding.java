// Stands in for ViewDataBinding of the data-binding runtime (androidx.databinding:databinding-runtime),
// which the package registries do not serve. It holds only what the app's binding classes and their
// callers use.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * Base of every generated binding: keeps the root view, observes the LiveData that the binding
 * registers per local field and runs executeBindings on the main thread when one of them changes.
 */
public abstract class ViewDataBinding {

    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View root;
    private final LiveDataListener[] localFieldObservers;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable rebindRunnable = this::runPendingRebind;
    private LifecycleOwner lifecycleOwner;
    private boolean pendingRebind;
    /** True while a LiveData is being observed, so that its first dispatch is not a change. */
    private boolean registeringObserver;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.localFieldObservers = new LiveDataListener[localFieldCount];
    }

    public View getRoot() {
        return root;
    }

    /** Updates the views from the current values; generated per layout. */
    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    /**
     * Tells the binding that the value held in local field {@code localFieldId} changed; returns
     * true if that needs a rebind. The order of the arguments is the one the app's bindings use.
     */
    protected abstract boolean onFieldChange(int localFieldId, int fieldId, Object object);

    /** Runs executeBindings now if anything is pending. */
    public void executePendingBindings() {
        synchronized (this) {
            pendingRebind = false;
        }
        mainHandler.removeCallbacks(rebindRunnable);
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /**
     * Schedules one executePendingBindings on the main thread; repeated requests share it. Public,
     * as the app's mapper and a fragment that sets a binding's variable inline call it.
     */
    public void requestRebind() {
        // The library's requestRebind skips the request while a lifecycle owner is below STARTED
        // and, on current Android, posts to the Choreographer; this stub posts to a main-thread
        // Handler whatever the owner's state.
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        mainHandler.post(rebindRunnable);
    }

    private void runPendingRebind() {
        synchronized (this) {
            if (!pendingRebind) {
                return;
            }
        }
        executePendingBindings();
    }

    /** There is no way to add a property callback, so a property change has nobody to tell. */
    public void notifyPropertyChanged(int fieldId) {
    }

    /**
     * Observes {@code liveData} for local field {@code localFieldId} in place of what it observed
     * before; null stops observing. Returns true if the observed object changed.
     */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
        LiveDataListener listener = localFieldObservers[localFieldId];
        if (listener != null && listener.target == liveData) {
            return false;
        }
        if (listener != null) {
            listener.stop();
            localFieldObservers[localFieldId] = null;
        }
        if (liveData == null) {
            return listener != null;
        }
        listener = new LiveDataListener(localFieldId, liveData);
        localFieldObservers[localFieldId] = listener;
        listener.start();
        return true;
    }

    /** The owner whose lifecycle the registered LiveData are observed with; null observes none. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (owner == lifecycleOwner) {
            return;
        }
        for (LiveDataListener listener : localFieldObservers) {
            if (listener != null) {
                listener.stop();
            }
        }
        // The library also adds a listener to the new owner's lifecycle that runs pending bindings
        // once it starts; this stub adds none, and its observers hold the binding strongly where
        // the library's listeners hold it through weak references.
        lifecycleOwner = owner;
        for (LiveDataListener listener : localFieldObservers) {
            if (listener != null) {
                listener.start();
            }
        }
    }

    private void handleFieldChange(int localFieldId, Object object) {
        if (registeringObserver) {
            return;
        }
        if (onFieldChange(localFieldId, 0, object)) {
            requestRebind();
        }
    }

    /** Marks {@code view} as the root of this binding. */
    protected void setRootTag(View view) {
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
    }

    protected static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }

    /**
     * Walks the view tree under {@code root} and returns the bound views by slot: the root's
     * {@code layout/..._N} tag and a {@code binding_N} tag give slot N, any other view its slot in
     * {@code viewsWithIds} by id. A slot keeps the first view found for it. Public, as the app's
     * mapper calls it for a binding whose constructor it holds inline.
     */
    public static Object[] mapBindings(View root, int numBindings, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String) {
            String text = (String) tag;
            if (isRoot && text.startsWith("layout")) {
                index = parseSlot(text, text.lastIndexOf('_') + 1);
            } else if (text.startsWith(BINDING_TAG_PREFIX)) {
                index = parseSlot(text, BINDING_TAG_PREFIX.length());
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int parseSlot(String tag, int start) {
        try {
            return Integer.parseInt(tag.substring(start));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Observes one LiveData for one local field while there is a lifecycle owner. */
    private final class LiveDataListener implements Observer<Object> {
        final int localFieldId;
        final LiveData<?> target;

        LiveDataListener(int localFieldId, LiveData<?> target) {
            this.localFieldId = localFieldId;
            this.target = target;
        }

        void start() {
            if (lifecycleOwner == null) {
                return;
            }
            registeringObserver = true;
            try {
                target.observe(lifecycleOwner, this);
            } finally {
                registeringObserver = false;
            }
        }

        void stop() {
            target.removeObserver(this);
        }

        @Override
        public void onChanged(Object value) {
            handleFieldChange(localFieldId, target);
        }
    }
}
