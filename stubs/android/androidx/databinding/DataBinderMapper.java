// Stands in for DataBinderMapper of the data-binding runtime (androidx.databinding:databinding-runtime),
// which the package registries do not serve. It holds only what the app's mapper and
// DataBindingUtil use.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Makes the binding for a layout: each module's generated mapper knows its own layouts.
 */
public abstract class DataBinderMapper {

    /** The binding for {@code view}, inflated from layout {@code layoutId}; null for a layout of another mapper. */
    public abstract ViewDataBinding getDataBinder(View view, int layoutId);

    /** The mappers of the modules this one builds on, asked after it. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
