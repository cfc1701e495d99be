/*
 * Runs a quick settings tile that shows weather for the selected city. Adding or removing the tile
 * records its enabled flag through HelperWeatherClockLibrary. Each start of listening redraws the
 * icon and label. A tap opens MainFragmentActivity through the static tileClicked, which other
 * tile services can also call.
 */
package com.ixvadex.qstile;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.view.WindowManager;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.MainFragmentActivity;
import com.ixvadex.weather.neon.R;

@TargetApi(Build.VERSION_CODES.N)
public class TileService1 extends TileService
{
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onTileAdded()
    {
        super.onTileAdded();
        HelperWeatherClockLibrary.setQuickTile1Enabled(this,true);
    }

    @Override
    public void onTileRemoved()
    {
        super.onTileRemoved();
        HelperWeatherClockLibrary.setQuickTile1Enabled(this,false);
    }

    @Override
    public void onStartListening()
    {
        super.onStartListening();
        Log.d("QSTile Library", "TileService1 onStartListening()");
        updateTile();
    }

    @Override
    public void onStopListening()
    {
        super.onStopListening();
        Log.d("QSTile Library", "TileService1 onStopListening()");
    }


    @Override
    public void onClick()
    {
        super.onClick();
        tileClicked(this);
    }

    public void updateTile()
    {
        boolean isUseMetricEnabled = Constants.isUseMetricEnabled(this);
        int idUnitWindSpeed = Constants.getIdUnitWindSpeed(this);
        int idUnitPressure = Constants.getIdUnitPressure(this);

        int idCity = HelperWeatherClockLibrary.getSelectedWeatherId(this);

        // The icon bitmap is built from the selected city, the icon id stored under the first
        // ConstantsQSTile key, and the user's unit settings.
        Bitmap bmp=HelperTileService.getQSTileIconBitmapById(this,idCity, ConstantsQSTile.getSelectedQSTileIconId_1(this), null, isUseMetricEnabled, idUnitWindSpeed, idUnitPressure);

        Icon icon = Icon.createWithBitmap(bmp);
        Tile qsTile = getQsTile();
        // The state is set to active on every refresh, so the tile is not shown as inactive.
        qsTile.setState(Tile.STATE_ACTIVE);
        qsTile.setIcon(icon);
        qsTile.setLabel(HelperTileService.prepareLabel(this,idCity));
        qsTile.setContentDescription("content description");
        // Changes made to the Tile object reach the system UI only after this call.
        qsTile.updateTile();
    }

    public static void tileClicked(TileService tileService){

        Intent intent =new Intent(tileService, MainFragmentActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start into.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tileService.startActivity(intent);



        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(tileService);
        dlgAlert.setView(R.layout.help);
        final AlertDialog alert = dlgAlert.create();

        try
        {
            // showDialog collapses the quick settings panel, and dismissing the dialog at once
            // leaves only that collapse, so the launched activity is visible. A BadTokenException
            // is swallowed, and the activity start above still stands.
            tileService.showDialog(alert);
            alert.dismiss();
        }
        catch (WindowManager.BadTokenException e)
        {

        }

    }
}
