// Stand-in for the data binding library's DataBindingUtil (android.databinding, not served); it
// hands on to the obfuscated e that the generated bindings use.
package android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        return (T) e.inflate(inflater, layoutId, parent, attachToParent, e.getDefaultComponent());
    }
}
