// Stand-in for the data binding library's ViewDataBinding under the obfuscated name the generated
// bindings extend (android.databinding.y; not served). Its members keep the obfuscated names the
// bindings call: a(component, root, count, includes, viewsWithIds) maps the layout's views,
// a(root) tags the root, b() asks for a rebind, a(slot, observable) watches an observable,
// a(slot, fieldId) is the binding's answer to a change and a() runs the binding. A rebind runs on
// the main thread after the current message, as in the library.
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class y extends ViewDataBinding {
    private static final String BINDING_TAG_PREFIX = "binding_";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            synchronized (y.this) {
                pendingRebind = false;
            }
            if (hasPendingBindings())
                a();
        }
    };
    private boolean pendingRebind;
    private Observable[] watched = new Observable[0];
    private Observable.OnPropertyChangedCallback[] watchers = new Observable.OnPropertyChangedCallback[0];

    /**
     * Included layouts of a binding (none in this app's layouts).
     */
    public static class b_2 {
    }

    protected y(d bindingComponent, View root) {
        super(root);
    }

    protected abstract boolean a(int localFieldId, int fieldId);

    protected abstract void a();

    /**
     * Finds the views of the layout by their tags ("layout/..._N" on the root, "binding_N" on
     * bound views) and, for views only named by id, through viewsWithIds.
     */
    protected static Object[] a(d bindingComponent, View root, int numBindings, b_2 includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String) {
            String s = (String) tag;
            if (isRoot && s.startsWith("layout")) {
                index = parseIndex(s, s.lastIndexOf('_') + 1);
            } else if (s.startsWith(BINDING_TAG_PREFIX)) {
                index = parseIndex(s, BINDING_TAG_PREFIX.length());
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID)
            index = viewsWithIds.get(view.getId(), -1);
        if (index >= 0 && index < bindings.length && bindings[index] == null)
            bindings[index] = view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
        }
    }

    private static int parseIndex(String s, int start) {
        if (start <= 0 || start >= s.length())
            return -1;
        try {
            return Integer.parseInt(s.substring(start));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Marks the root as bound by this binding.
     */
    protected void a(View root) {
        root.setTag(this);
    }

    /**
     * Asks for a rebind; several requests before it runs give one rebind.
     */
    protected void b() {
        synchronized (this) {
            if (pendingRebind)
                return;
            pendingRebind = true;
        }
        handler.post(rebind);
    }

    /**
     * Watches the observable in the given slot (replacing what the slot watched); a change asks
     * a(slot, fieldId) and rebinds when it answers true. Returns whether the slot changed.
     */
    protected boolean a(final int localFieldId, Observable observable) {
        if (localFieldId >= watched.length) {
            Observable[] w = new Observable[localFieldId + 1];
            Observable.OnPropertyChangedCallback[] c = new Observable.OnPropertyChangedCallback[localFieldId + 1];
            System.arraycopy(watched, 0, w, 0, watched.length);
            System.arraycopy(watchers, 0, c, 0, watchers.length);
            watched = w;
            watchers = c;
        }
        if (watched[localFieldId] == observable)
            return false;
        if (watched[localFieldId] != null)
            watched[localFieldId].removeOnPropertyChangedCallback(watchers[localFieldId]);
        watched[localFieldId] = observable;
        watchers[localFieldId] = null;
        if (observable != null) {
            watchers[localFieldId] = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    if (a(localFieldId, propertyId))
                        b();
                }
            };
            observable.addOnPropertyChangedCallback(watchers[localFieldId]);
        }
        return true;
    }
}
