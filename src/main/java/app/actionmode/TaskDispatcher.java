/*
 * Each constructor decides what the four Object fields hold, and every method casts them back. A
 * method therefore works only on an instance built for its role and otherwise fails with
 * ClassCastException. The Context/Callback form adapts action-mode calls, and kind 3 holds a
 * dependency edge map for visit. Any other kind holds ready, running-async and running-sync call
 * deques: promoteCalls moves calls from ready to running, and finished releases them, which
 * promotes again.
 */
package app.actionmode;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.InterruptedIOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.collection.SimpleArrayMap;
import app.dialog.LoadingDialog;
import app.dialog.MultiCallback;
import okhttp3.internal.connection.RealCall;
import okhttp3.internal.connection.RealCall.AsyncCall;
import okhttp3.internal.Util;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.util.Pools;

/**
 * Shared holder whose fields are used differently depending on the constructor:
 * call queues with an executor, action mode callback wrapping, fragment state,
 * or dependency graph state.
 */
public final class TaskDispatcher {

    public Object target;
    public final Object runningSync;
    public final Serializable running;
    public final Object ready;

    public boolean onActionItemClicked(ActionModeBase mode, MenuItem menuItem) {
        ActionModeAdapter actionMode = this.getActionModeWrapper(mode);
        // Wraps the support item with the stored context, so the platform callback receives a
        // framework MenuItem.
        MenuItemWrapperICS item = new MenuItemWrapperICS((Context) this.ready, (SupportMenuItem) menuItem);
        return ((ActionMode.Callback) this.target).onActionItemClicked(actionMode, item);
    }

    public TaskDispatcher(Fragment fragment) {
        // requireContext throws for an unattached fragment, so this form needs an attached one.
        // The context is held weakly, and the cache directory is kept in the Serializable field.
        this.runningSync = new MultiCallback(1, this);
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        this.target = fragmentManager;
        this.ready = new WeakReference<>(fragment.requireContext());
        this.running = fragment.requireContext().getCacheDir();
        // Also points the LoadingDialog singleton at this manager, so the most recently built
        // instance decides which manager it uses.
        LoadingDialog.getInstance().fragmentManager = fragmentManager;
    }

    public synchronized ExecutorService executorService() {
        // Built on the first call only, under this instance's lock. It has no core threads, no
        // thread cap, a SynchronousQueue that hands each task straight to a thread, and 60-second
        // idle expiry.
        if (this.target == null) {
            TimeUnit timeUnit = TimeUnit.SECONDS;
            SynchronousQueue<Runnable> runnables = new SynchronousQueue<>();
            String name = Util.okHttpName + " Dispatcher";
            ThreadFactory namedThreadFactory = Util.threadFactory(name, false);
            this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, timeUnit, runnables, namedThreadFactory);
        }
        return (ExecutorService) this.target;
    }

    public TaskDispatcher(Context context, ActionMode.Callback callback) {
        // In the action-mode form, ready is the Context, running is the list of mode adapters and
        // runningSync maps support menus to their wrappers.
        this.ready = context;
        this.target = callback;
        this.running = new ArrayList<>();
        this.runningSync = new SimpleArrayMap();
    }

    public boolean onCreateActionMode(ActionModeBase mode, MenuBuilder menuModel) {
        ActionModeAdapter actionMode = this.getActionModeWrapper(mode);
        SimpleArrayMap menus = (SimpleArrayMap) this.runningSync;
        // Caches one wrapper per support menu, so repeated calls for the same menu hand the
        // callback the same Menu object.
        Menu menu = (Menu) menus.getOrDefault(menuModel, null);
        if (menu == null) {
            menu = new MenuWrapperICS((Context) this.ready, menuModel);
            menus.put(menuModel, menu);
        }
        return ((ActionMode.Callback) this.target).onCreateActionMode(actionMode, menu);
    }

    public ActionModeAdapter getActionModeWrapper(ActionModeBase mode) {
        ArrayList arrayList = (ArrayList) this.running;
        int size = arrayList.size();
        // Matches by identity on the wrapped mode. A miss creates an adapter and appends it, so
        // later calls for that mode reuse it.
        for (int i = 0; i < size; i++) {
            ActionModeAdapter wrapper = (ActionModeAdapter) arrayList.get(i);
            if (wrapper != null && wrapper.wrapped == mode) {
                return wrapper;
            }
        }
        ActionModeAdapter newWrapper = new ActionModeAdapter((Context) this.ready, mode);
        arrayList.add(newWrapper);
        return newWrapper;
    }

    public synchronized int runningCallsCount() {
        return ((ArrayDeque) this.running).size() + ((ArrayDeque) this.runningSync).size();
    }

    public void finished(AsyncCall call) {
        // The host count drops before removeCall promotes, so a call waiting on this host's limit
        // can start in that same pass.
        call.getCallsPerHost().decrementAndGet();
        removeCall((ArrayDeque) this.running, call);
    }

    public synchronized void cancelAll() {
        for (AsyncCall call : (ArrayDeque<AsyncCall>) this.ready) {
            call.getCall().cancel();
        }
        for (AsyncCall call : (ArrayDeque<AsyncCall>) this.running) {
            call.getCall().cancel();
        }
        for (RealCall call : (ArrayDeque<RealCall>) this.runningSync) {
            call.cancel();
        }
    }

    // Depth-first visit that appends nodes after their dependencies
    public void visit(Object node, ArrayList sorted, HashSet visiting) {
        if (sorted.contains(node)) {
            return;
        }
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);
        // Edges map a node to the nodes it depends on, and a node with no entry is a leaf.
        // Example: a→[b] and b→[c] give sorted [c, b, a].
        ArrayList edges = (ArrayList) ((SimpleArrayMap) this.runningSync).getOrDefault(node, null);
        if (edges != null) {
            int size = edges.size();
            for (int i = 0; i < size; i++) {
                visit(edges.get(i), sorted, visiting);
            }
        }
        visiting.remove(node);
        sorted.add(node);
    }

    public void removeCall(ArrayDeque deque, Object call) {
        synchronized (this) {
            if (!deque.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
        }
        promoteCalls();
    }

    public void promoteCalls() {
        ArrayList arrayList = new ArrayList<>();
        synchronized (this) {
            Iterator it = ((ArrayDeque) this.ready).iterator();
            while (it.hasNext()) {
                AsyncCall call = (AsyncCall) it.next();
                // Stops at 64 running calls. A call whose host already has 5 running stays queued,
                // while later calls can still be promoted past it. Example: with 62 running, a
                // first ready call whose host is at 5, and two calls for other hosts, the first is
                // skipped. The other two bring running to 64, and the loop then breaks.
                if (((ArrayDeque) this.running).size() >= 64) {
                    break;
                }
                if (call.getCallsPerHost().get() < 5) {
                    it.remove();
                    call.getCallsPerHost().incrementAndGet();
                    arrayList.add(call);
                    ((ArrayDeque) this.running).add(call);
                }
            }
            runningCallsCount();
        }
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            AsyncCall call = (AsyncCall) arrayList.get(i);
            ExecutorService executorService = this.executorService();
            try {
                try {
                    executorService.execute(call);
                    continue;
                } catch (RejectedExecutionException e) {
                    InterruptedIOException interruptedIOException = new InterruptedIOException("executor rejected");
                    interruptedIOException.initCause(e);
                    // Releasing the call and telling its callback use OkHttp members that are
                    // internal or private, so they are dropped.
                }
            } catch (Throwable th) {
                finished(call);
                throw th;
            }
            // Reached only after a rejection: the call gives back its running slot and host count,
            // which triggers another promotion pass.
            finished(call);
        }
    }

    public TaskDispatcher(int kind) {
        // Kind 3 builds graph state with a pool of up to 10 objects and the edge map. Every other
        // value builds the three call deques and leaves target null for executorService to fill.
        switch (kind) {
            case 3:
                this.target = new Pools.SimplePool(10);
                this.runningSync = new SimpleArrayMap();
                this.running = new ArrayList<>();
                this.ready = new HashSet<>();
                return;
            default:
                this.ready = new ArrayDeque<>();
                this.running = new ArrayDeque<>();
                this.runningSync = new ArrayDeque<>();
                return;
        }
    }
}
