// Stand-in for the data binding library's ViewDataBinding under the obfuscated name the generated
// bindings extend (android.databinding.y): hands its obfuscated members on to the library's
// ViewDataBinding. a(component, root, count, includes, viewsWithIds) maps the layout's views,
// a(root) tags the root, b() asks for a rebind, a(slot, observable) watches an observable,
// a(slot, fieldId) is the binding's answer to a change and a() runs the binding.
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;

public abstract class y extends ViewDataBinding {
    /** The observables a binding of this app watches at most (slots 0 to 2). */
    private static final int LOCAL_FIELD_COUNT = 3;

    /**
     * Included layouts of a binding (none in this app's layouts).
     */
    public static class b_2 extends IncludedLayouts {
        public b_2(int bindingCount) {
            super(bindingCount);
        }
    }

    protected y(d bindingComponent, View root) {
        super(bindingComponent, root, LOCAL_FIELD_COUNT);
    }

    protected abstract boolean a(int localFieldId, int fieldId);

    protected abstract void a();

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return a(localFieldId, fieldId);
    }

    @Override
    protected void executeBindings() {
        a();
    }

    protected static Object[] a(d bindingComponent, View root, int numBindings, b_2 includes, SparseIntArray viewsWithIds) {
        return mapBindings(bindingComponent, root, numBindings, includes, viewsWithIds);
    }

    protected void a(View root) {
        setRootTag(root);
    }

    protected void b() {
        requestRebind();
    }

    protected boolean a(int localFieldId, Observable observable) {
        return updateRegistration(localFieldId, observable);
    }
}
