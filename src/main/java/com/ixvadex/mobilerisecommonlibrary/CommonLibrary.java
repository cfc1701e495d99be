package com.ixvadex.mobilerisecommonlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixvadex.weather.clock.library.BuyProActivity;
import com.ixvadex.weather.neon.R;

/**
 * The dialogs the about screen can show (AboutTermsActivity.onCreateDialog): app info, help, the
 * maker's other apps in the store and the Pro offer.
 */
public class CommonLibrary {

    /** The app's name and version. */
    public Dialog getDIALOG_INFO(Activity activity) {
        String versionName = "";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CommonLibrary", "getDIALOG_INFO " + e);
        }
        return new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(versionName)
                .setPositiveButton(android.R.string.ok, null).create();
    }

    public Dialog getDIALOG_HELP(Activity activity) {
        return new AlertDialog.Builder(activity).setView(R.layout.help).setPositiveButton(android.R.string.ok, null).create();
    }

    /** The store's list of the maker's apps opens on OK. */
    public Dialog getDIALOG_OTHERAPP(Activity activity) {
        return new AlertDialog.Builder(activity).setMessage(R.string.other_apps)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Ixvadex"))))
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    /** Yes opens the Pro screen. The int (30 from its only caller) says nothing the offer uses. */
    public Dialog getDIALOG_BUYPRO(Activity activity, int unused) {
        return new AlertDialog.Builder(activity).setMessage(R.string.settings_buy_pro)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(
                        new Intent(activity, BuyProActivity.class)))
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
