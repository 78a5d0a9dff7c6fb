/*
 * Maps a layout resource to the data binding object for an inflated view. The static table turns
 * each known layout id into a small index. getDataBinder looks that index up, then checks the root
 * view's tag, which names the layout variant, to pick the binding class. A layout missing from the
 * table yields null, so another mapper, such as the one from collectDependencies, can handle it.
 * One case builds its binding inline instead of calling a single constructor.
 */
package cn.quamemex.boxsettings;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.settings.binding.ActionCardBinding;
import app.settings.binding.AvatarPagerBinding;
import app.settings.binding.ButtonsBindingImpl;
import app.settings.binding.ButtonEditBinding;
import app.settings.binding.DetailBinding;
import app.settings.binding.EditFormBinding;
import app.settings.binding.FormBinding;
import app.settings.binding.HomeFragmentBinding;
import app.settings.binding.ImageGridBinding;
import app.settings.binding.InfoBinding;
import app.settings.binding.ListItemBinding;
import app.settings.binding.LoginFormBindingImpl;
import app.settings.binding.ProfileAltBinding;
import app.settings.binding.ProfileBinding;
import app.settings.binding.RadioGroupBinding;
import app.settings.binding.RecyclerListBinding;
import app.settings.binding.SettingsBinding;
import app.settings.binding.WebViewContentBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The capacity of 16 matches the number of entries. SparseIntArray.get returns 0 for a missing
     * key, which is why the indexes start at 1.
     */
    public static final SparseIntArray layoutIndexes = new SparseIntArray(16);

    static {
        // Each layout id maps to a case number in getDataBinder. Adding a layout needs both an
        // entry here and a matching case, or its views get no binding.
        layoutIndexes.put(R.layout.dialog_alert, 1);
        layoutIndexes.put(R.layout.dialog_car_logo_menu, 2);
        layoutIndexes.put(R.layout.dialog_copy_feedback_encode, 3);
        layoutIndexes.put(R.layout.dialog_custom_resolution, 4);
        layoutIndexes.put(R.layout.login_form, 5);
        layoutIndexes.put(R.layout.two_button_edit, 6);
        layoutIndexes.put(R.layout.dialog_five_image, 7);
        layoutIndexes.put(R.layout.dialog_button_pair, 8);
        layoutIndexes.put(R.layout.fragment_about, 9);
        layoutIndexes.put(R.layout.fragment_device, 10);
        layoutIndexes.put(R.layout.fragment_help, 11);
        layoutIndexes.put(R.layout.layout_fragment_home, 12);
        layoutIndexes.put(R.layout.fragment_main, 13);
        layoutIndexes.put(R.layout.fragment_privacy_policy, 14);
        layoutIndexes.put(R.layout.fragment_settings, 15);
        layoutIndexes.put(R.layout.fragment_wifi_open, 16);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Adds the mapper from the data binding base adapters library, so bindings declared there
        // are found alongside these.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final ViewDataBinding getDataBinder(View view, int layoutId) {
        // A result of 0 means the layout is not in the table, and the method falls through to
        // null.
        int layoutIndex = layoutIndexes.get(layoutId);
        if (layoutIndex > 0) {
            // Data binding layouts carry a tag on their root view that names the layout file and
            // variant; a null tag means the view did not come from such a layout.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only its expected tag text and throws IllegalArgumentException
            // otherwise, so a view passed with the wrong layout id fails at once instead of being
            // bound to the wrong fields.
            switch (layoutIndex) {
                case 1:
                    if ("layout/dialog_alert_0".equals(tag)) {
                        return new ButtonsBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_alert is invalid. Received: " + tag);
                case 2:
                    if ("layout/dialog_car_logo_menu_0".equals(tag)) {
                        return new InfoBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_car_logo_menu is invalid. Received: " + tag);
                case 3:
                    if ("layout/dialog_copy_feedback_encode_0".equals(tag)) {
                        return new ListItemBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_copy_feedback_encode is invalid. Received: " + tag);
                case 4:
                    if ("layout/dialog_custom_resolution_0".equals(tag)) {
                        return new FormBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_custom_resolution is invalid. Received: " + tag);
                case 5:
                    // Two variants are accepted here: the layout-port tag gets EditFormBinding and
                    // the default tag gets LoginFormBindingImpl, since the two variants can hold
                    // different views.
                    if ("layout-port/dialog_feedback_0".equals(tag)) {
                        return new EditFormBinding(view);
                    }
                    if ("layout/dialog_feedback_0".equals(tag)) {
                        return new LoginFormBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_feedback is invalid. Received: " + tag);
                case 6:
                    if ("layout/dialog_input_0".equals(tag)) {
                        return new ButtonEditBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_input is invalid. Received: " + tag);
                case 7:
                    if ("layout/dialog_loading_0".equals(tag)) {
                        return new ImageGridBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_loading is invalid. Received: " + tag);
                case 8:
                    if ("layout/dialog_permission_request_0".equals(tag)) {
                        return new ActionCardBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_permission_request is invalid. Received: " + tag);
                case 9:
                    if ("layout/fragment_about_0".equals(tag)) {
                        return new AvatarPagerBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
                case 10:
                    if ("layout/fragment_device_0".equals(tag)) {
                        return new RecyclerListBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_device is invalid. Received: " + tag);
                case 11:
                    if ("layout/fragment_help_0".equals(tag)) {
                        // This layout also has a default and a layout-port variant, each with its
                        // own binding class; the default tag is checked first.
                        return new ProfileBinding(view);
                    }
                    if ("layout-port/fragment_help_0".equals(tag)) {
                        return new ProfileAltBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_help is invalid. Received: " + tag);
                case 12:
                    if ("layout/fragment_home_0".equals(tag)) {
                        return new HomeFragmentBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                case 13:
                    if ("layout/fragment_main_0".equals(tag)) {
                        return new RadioGroupBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
                case 14: {
                    if ("layout/fragment_privacy_policy_0".equals(tag)) {
                        // Unlike the other cases, this binding is assembled here. mapBindings
                        // finds 4 views through the binding's viewIds table and returns them in an
                        // array.
                        Object viewsWithIds = WebViewContentBinding.viewIds;
                        Object[] boundViews = ViewDataBinding.mapBindings(view, 4, WebViewContentBinding.viewIds);
                        // The slots are read by position as layout, image, text and web view. If
                        // the layout changes this order, the casts below fail with
                        // ClassCastException.
                        ConstraintLayout layout = (ConstraintLayout) boundViews[0];
                        ImageView imageView = (ImageView) boundViews[1];
                        TextView textView = (TextView) boundViews[2];
                        WebView webView = (WebView) boundViews[3];
                        WebViewContentBinding binding = new WebViewContentBinding(view, layout, imageView, webView);
                        binding.pendingFlags = -1L;
                        // Clearing the root's tag removes the layout marker once it has been used.
                        // Storing the binding under R.id.dataBinding lets later lookups for this
                        // view return the same binding instead of building another.
                        binding.rootLayout.setTag(null);
                        view.setTag(R.id.dataBinding, binding);
                        // mark everything dirty and schedule a rebind
                        synchronized (binding) {
                            binding.pendingFlags = 1L;
                        }
                        // The binding is returned before the scheduled rebind has run, so its
                        // views may still be unfilled when the caller first gets it.
                        binding.requestRebind();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for fragment_privacy_policy is invalid. Received: " + tag);
                }
                case 15:
                    if ("layout/fragment_settings_0".equals(tag)) {
                        return new SettingsBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
                case 16:
                    if ("layout/fragment_wifi_open_0".equals(tag)) {
                        return new DetailBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_wifi_open is invalid. Received: " + tag);
            }
        }
        // Reached only for layout ids outside the table, since every case either returns a binding
        // or throws.
        return null;
    }
}
