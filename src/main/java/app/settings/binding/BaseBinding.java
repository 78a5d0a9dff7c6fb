/*
 * Base for bindings with no typed view fields; it only forwards the root view and the
 * observable-slot count to ViewDataBinding.
 */
package app.settings.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseBinding extends ViewDataBinding {

    public BaseBinding(Object object, View view, int localFieldCount) {
        super(object, view, localFieldCount);
    }
}
