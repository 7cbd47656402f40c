// The app's DataBinderMapper, which the data binding build step would generate from the app's
// layouts (it is not in the library AAR): the library's DataBindingUtil asks it, by this package
// and name, for the binding of a layout. It maps the app's two bound layouts to their bindings.
package android.databinding;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.databinding.DialogSelectPaymentMethodBinding;
import com.dangdang.reader.databinding.SelectPaymentMethodNormalDialogBinding;

class DataBinderMapper {
    static final int TARGET_MIN_SDK = 14;

    /**
     * Compares layoutId with the two bound layouts and binds the single root view with that
     * layout's binding class. Any other id gives null, and the caller then treats the layout as
     * having no binding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.dialog_select_payment_method_goldenbell)
            return DialogSelectPaymentMethodBinding.bind(view, bindingComponent);
        if (layoutId == R.layout.dialog_select_payment_method_normal)
            return SelectPaymentMethodNormalDialogBinding.bind(view, bindingComponent);
        return null;
    }

    /**
     * Neither bound layout is matched for multi-root views, so every id gives null here.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Maps a root view's tag back to its layout id by exact string match. An unknown or null tag
     * gives 0.
     */
    int getLayoutId(String tag) {
        if ("layout/dialog_select_payment_method_goldenbell_0".equals(tag))
            return R.layout.dialog_select_payment_method_goldenbell;
        if ("layout/dialog_select_payment_method_normal_0".equals(tag))
            return R.layout.dialog_select_payment_method_normal;
        return 0;
    }

    /**
     * No BR ids are known to this mapper, so every id converts to null.
     */
    public static String convertBrIdToString(int id) {
        return null;
    }
}
