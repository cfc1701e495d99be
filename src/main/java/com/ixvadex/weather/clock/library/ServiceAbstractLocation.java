/*
 * Keeps a started and bindable service that tracks device location for the weather widgets. On
 * creation it checks fine-location permission, builds a fused-provider callback and request, and
 * fetches the last known location once. Periodic updates begin only when a caller invokes
 * startLocationUpdates after that setup. Every fix goes through locationReceived, which writes the
 * coordinates into the location-following weather cell and refreshes all widgets. A
 * service-message receiver, registered through registerReceivers, reacts to a SCREEN_OFF extra by
 * stopping updates and, through an overridable hook, dropping a battery receiver.
 */
package com.ixvadex.weather.clock.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixvadex.battery.HelperBattery;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import pub.devrel.easypermissions.EasyPermissions;

public class ServiceAbstractLocation extends Service {
    /**
     * Carries no methods; onBind hands out one instance so clients can bind, but the binder offers
     * nothing beyond the connection itself.
     */
    public class LocalBinder extends Binder {
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * Listens on the app-specific service-message action set up in registerReceivers; only an
     * intent whose SCREEN_OFF extra is true has an effect, and a missing or false extra is
     * ignored.
     */
    public class BroadcastReceiverForService extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {

            Log.d(Constants.LOG_TAG, "BroadcastReceiverForService onReceive");

            if (intent == null) {
                return;
            }

            if (intent.getBooleanExtra("SCREEN_OFF", false)) {
                Log.d(Constants.LOG_TAG,
                        "BroadcastReceiverForService onReceive SCREEN_OFF true");
                processScreenOffIntent();
            }

        }
    } // End BroadcastReceiverForService

    private FusedLocationProviderClient mFusedLocationClient;

    private LocationCallback mLocationCallback;
    /**
     * Created once in onCreate and reused, so registering and unregistering always refer to the
     * same instance; the flag below tracks whether it is currently registered so neither call is
     * repeated.
     */
    BroadcastReceiverForService broadcastReceiverForService = null;
    boolean isRegisteredBroadcastReceiverForService = false;

    /**
     * Units follow LocationRequest: displacement is in meters (5000 is 5 km) and intervals are in
     * milliseconds, so UPDATE_INTERVAL 1800000 is 30 minutes and FASTEST_INTERVAL 60000 is one
     * minute.
     */
    private static int DISPLACEMENT = 5000;
    private static int UPDATE_INTERVAL = 1800000;
    private static int FASTEST_INTERVAL = 60000;
    LocationRequest mLocationRequest;

    @Override
    public void onCreate() {

        Log.d(Constants.LOG_TAG,
                "WigdetUpdate Ixvadex -- ServiceAbstractLocation onCreate()");

        broadcastReceiverForService = new BroadcastReceiverForService();

        // Needs fine-location permission at this point; without it the client and callback stay
        // null, and later start and stop calls return early.
        manageFusedLocationServices(this);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(Constants.LOG_TAG,
                "WigdetUpdate Ixvadex -- ServiceAbstractLocation onTaskRemoved()");

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d(Constants.LOG_TAG,
                "WigdetUpdate Ixvadex -- ServiceAbstractLocation onStartCommand()");

        if (intent != null) {
            // UPDATE_ALL_REMOTE_VIEWS and SCREEN_OFF are checked first and do nothing here, so an
            // intent carrying one of them together with SHUTDOWN=true does not stop the service.
            if (intent.hasExtra("UPDATE_ALL_REMOTE_VIEWS") || intent.hasExtra("SCREEN_OFF")) {

            } else if (intent.hasExtra("SHUTDOWN")) {
                if (intent.getBooleanExtra("SHUTDOWN",
                        false)) {
                    stopSelf();
                    return START_NOT_STICKY;
                }
            }
        }

        // Reached for a null intent, the no-op extras, or SHUTDOWN=false; START_STICKY asks the
        // system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        // Removes the fused callback before the service goes away; this is a no-op when setup
        // never ran.
        stopLocationUpdates();

        Log.d(Constants.LOG_TAG,
                "WigdetUpdate Ixvadex -- ServiceAbstractLocation onDestroy");

        super.onDestroy();

    }

    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        // Client and callback are both null when manageFusedLocationServices returned early for
        // lack of permission, so the removal is skipped.
        if (mFusedLocationClient == null) {
            return;
        }

        if (mLocationCallback == null) {
            return;
        }

        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(Constants.LOG_TAG,
                "WigdetUpdate Ixvadex -- ServiceAbstractLocation onBind");
        return mBinder;
    }

    @SuppressLint("MissingPermission")
    protected void manageFusedLocationServices(final Context context) {

        if (!isPermissionLocationEnabled()) {
            return;
        }

        // The same callback is later passed to both requestLocationUpdates and
        // removeLocationUpdates, so it is kept in a field for the removal to match it.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Log.d(Constants.LOG_TAG,
                        "ServiceAbstractLocation manageFusedLocationServices mLocationCallback onLocationResult");
                if (locationResult == null) {
                    return;
                }
                // Only the first reported location is used
                for (Location location : locationResult.getLocations()) {
                    locationReceived(ServiceAbstractLocation.this, location);
                    break;
                }
            }
        };

        // The request is only built here; no updates are requested until startLocationUpdates
        // runs.
        createLocationRequest();

        mFusedLocationClient = LocationServices
                .getFusedLocationProviderClient(this);

        // One-shot fetch of the cached fix, so widgets get a position right away; the result
        // arrives asynchronously, and a null fix, for example when none is cached, is ignored.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(
                new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // We have a location
                        if (location != null) {
                            locationReceived(ServiceAbstractLocation.this,
                                    location);
                        }
                    }
                });
    }

    @SuppressLint("MissingPermission")
    protected void startLocationUpdates(Context context) {

        // Returns silently in three cases: permission missing, device location switched off, or
        // the client not built because setup bailed out in onCreate.
        if (!isPermissionLocationEnabled()) {
            return;
        }

        // If user disabled location, no point to be updated
        if (!HelperWeatherLibrary.isLocationEnabled(context)) {
            return;
        }

        if (mFusedLocationClient == null) {
            return;
        }

        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                mLocationCallback, null);
    }

    private void createLocationRequest() {

        // Balanced power accuracy with a 5 km smallest displacement means updates come at most
        // once a minute, aim for every 30 minutes, and are withheld until the device has moved
        // that far.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    /**
     * Drops the fix when there is no network or no weather cell has use-my-location enabled.
     * Otherwise it stores the latitude and longitude in that cell and refreshes every widget
     * asynchronously with the flag set to true.
     */
    public void locationReceived(final Context mContext, final Location location) {
        if (location == null) {
            Log.e(Constants.LOG_TAG,
                    "ServiceAbstractLocation locationReceived location is null");
            return;
        }

        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

        if (!helperWeatherLibrary.isNetworkAvailable(mContext)) {
            return;
        }

        GeoCellWeather geoCellWeather = HelperWeatherClockLibrary
                .getUseMyLocationEnabledGeoCellWeather(mContext);

        if (geoCellWeather == null) {
            return;
        }

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        Log.e(Constants.LOG_TAG,
                "ServiceAbstractLocation locationReceived location is lat="
                        + latitude + " lng=" + longitude);

        HelperWeatherLibrary.updateGeoCellWeatherLocation(mContext,
                geoCellWeather, latitude, longitude);

        WidgetHelper.refreshAllWidgetsInAsyncTask(mContext, true);
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked, so a grant of coarse location alone yields false and
     * turns off all location handling in this class.
     */
    public boolean isPermissionLocationEnabled() {
        boolean hasPerm = EasyPermissions
                .hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasPerm) {

            // Location settings are not checked here, as calls from widgets
            // would keep resuming the main activity

            return true;

        } else {
            return false;
        }
    }

    public void registerReceivers() {
        // The flag prevents a second registration of the same receiver when this is called again,
        // for example from onTaskRemoved or an update command in a subclass.
        if (!isRegisteredBroadcastReceiverForService) {
            registerReceiver(broadcastReceiverForService,
                    new IntentFilter(Constants
                            .getACTION_SERVICEMESSAGE(this)));
            isRegisteredBroadcastReceiverForService = true;
        }
    }

    /**
     * The flag is cleared only after unregisterReceiver succeeds; an exception is printed and
     * leaves the flag set.
     */
    public void unregisterReceiverServiceMessage() {
        try {
            if (isRegisteredBroadcastReceiverForService) {
                unregisterReceiver(broadcastReceiverForService);
                isRegisteredBroadcastReceiverForService = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The battery receiver is kept when HelperBattery reports the battery app is listening for
     * battery changes; location updates are stopped either way.
     */
    protected void processScreenOffIntent() {
        if (!HelperBattery
                .isBatteryAppListeningForBatteryChange(this)) {
            unregisterReceiverBatteryChangeBroadcast();
        }
        stopLocationUpdates();
    }

    /**
     * Empty hook in this class; a subclass that registers a battery-change receiver overrides it
     * to remove that receiver.
     */
    protected void unregisterReceiverBatteryChangeBroadcast() {

    }

}
