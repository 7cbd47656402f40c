// Stand-in for the data binding library's DataBindingUtil under the obfuscated name the generated
// bindings call (android.databinding.e; not served). The library's generated mapper from layout
// to binding class is not here either: the table below stands in for it, and the binding is made
// through the binding class's static bind(View, d).
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class e {
    private static final HashMap<String, String> BINDINGS = new HashMap<String, String>();

    static {
        BINDINGS.put("dialog_select_payment_method_goldenbell", "com.dangdang.reader.databinding.DialogSelectPaymentMethodBinding");
        BINDINGS.put("dialog_select_payment_method_normal", "com.dangdang.reader.databinding.SelectPaymentMethodNormalDialogBinding");
    }

    /**
     * No default component is set: null.
     */
    public static d getDefaultComponent() {
        return null;
    }

    /**
     * Inflates the layout and binds it; attached to the parent, the binding's root is the
     * layout's own root (the parent's last child).
     */
    public static y inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, d bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null)
            view = parent.getChildAt(parent.getChildCount() - 1);
        String name = inflater.getContext().getResources().getResourceEntryName(layoutId);
        String bindingClass = BINDINGS.get(name);
        if (bindingClass == null)
            throw new IllegalArgumentException("no binding for layout " + name);
        try {
            return (y) Class.forName(bindingClass).getMethod("bind", View.class, d.class).invoke(null, view, bindingComponent);
        } catch (java.lang.reflect.InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }
    }
}
