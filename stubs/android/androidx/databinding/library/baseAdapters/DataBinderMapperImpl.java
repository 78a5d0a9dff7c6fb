// Stands in for the mapper of the data-binding adapters library (androidx.databinding:databinding-adapters),
// which the package registries do not serve. That library has no layouts, so it makes no binding.
package androidx.databinding.library.baseAdapters;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        return null;
    }
}
