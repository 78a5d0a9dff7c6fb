/*
 * Shows the about screen and installs a downloaded APK. onCreateView inflates the bound layout,
 * and onViewCreated then wires it up. The icon gets the back listener and the pager gets the
 * update listener. When request code 1000 returns OK, installApk receives the path stored under
 * APK_PATH in the SharedPreferences held by DispatchHolder.
 */
package app.about;

import android.app.Activity;
import android.util.Log;
import util.LogHelper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import java.io.File;

import app.callback.DispatchHolder;
import app.callback.Logger;

import app.dialog.LoadingDialog;

import app.settings.binding.PagerLabelBinding;

import app.touch.TouchConsumer;

import cn.quamemex.boxsettings.R;

public class AboutFragment extends Fragment
{
    public PagerLabelBinding binding;

    /**
     * Starts nothing unless the path names an existing file; otherwise it only logs an error.
     */
    public static void installApk(Context context, String path)
    {
        Logger.log(Log.DEBUG, "AboutFragment", "install: " + path);
        File file = new File(path);
        if (file.exists())
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 24, handing a file: URI to another app throws, so the APK is shared as a
            // content URI from this package's FileProvider with URI grants instead.
            if (Build.VERSION.SDK_INT >= 24)
            {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                String authority = context.getPackageName() + ".FileProvider";
                LogHelper.log("install: ", authority, Log.DEBUG, "AboutFragment");
                Uri uri = FileProvider.getUriForFile(context, authority, file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else
            {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // If no activity can handle the install intent, the exception is printed and nothing
            // is retried.
            try
            {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e)
            {
                e.printStackTrace();
                return;
            }
        }
        Logger.error("AboutFragment", "install: ######");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        LoadingDialog.getInstance().dismissIfShowing();
        this.binding.iconView.setOnClickListener(new AboutClickListener(this, 0));
        this.binding.labelView.setText("1.9.8");
        View pager = binding.pager;
        pager.setOnTouchListener(new TouchConsumer(1));
        pager.setOnClickListener(new AboutClickListener(this, 1));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(Log.INFO, "AboutFragment", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode);
        switch (requestCode)
        {
            case 1000:
            {
                // Other result codes and request codes are ignored, leaving any loading dialog as
                // it was.
                if (resultCode == Activity.RESULT_OK)
                {
                    LoadingDialog.getInstance().dismissIfShowing();
                    Context context = requireContext();
                    SharedPreferences sharedPreferences = (SharedPreferences) DispatchHolder.getInstance().target;
                    // Without a preferences object the path is empty and names no file, so
                    // installApk only logs the error.
                    installApk(context, sharedPreferences != null ? sharedPreferences.getString("APK_PATH", "") : "");
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The binding must be assigned here, because onViewCreated reads it; attachToRoot stays
        // false since the fragment adds the returned root itself.
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_about, container, false);
        return this.binding.getRoot();
    }
}
