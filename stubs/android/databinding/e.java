// Stand-in for the data binding library's DataBindingUtil under the obfuscated name the generated
// bindings call (android.databinding.e): hands on to the library's DataBindingUtil.
package android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class e {

    public static d getDefaultComponent() {
        return (d) DataBindingUtil.getDefaultComponent();
    }

    public static y inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, d bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, bindingComponent);
    }
}
