/*
 * Location updates run only between onResume and onPause. On resume the permission and the
 * location service are checked, then the fused provider is asked for its last known fix and for
 * periodic fixes; on pause the callback is removed. Permission requests go through
 * EasyPermissions, whose result either restarts the updates or reports a null location to the
 * subclass.
 */
package com.ixvadex.weather.clock.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the search screen: sets its layout and, while resumed, passes the device location from
 * the fused provider to locationReceived. A null location means the permission or the location
 * service is off, so the screen only redraws its location buttons.
 */
public abstract class ActivitySearchFusedLocation extends ActivityAbstractIxvadex implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code handed to EasyPermissions with the fine-location request; the granted and
     * denied callbacks receive it back.
     */
    int requestCode_LOCATION = 257;
    private FusedLocationProviderClient fusedLocationClient;
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Only the first location of a batch is passed on; a null or empty result is dropped.
            if (locationResult != null && !locationResult.getLocations().isEmpty()) {
                locationReceived(locationResult.getLocations().get(0));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also re-evaluates the location buttons on return from the system location settings.
        startLocationUpdates();
    }

    @Override
    public void onPause() {
        // The client is created only when updates start, so it stays null if permission or
        // location was off at resume.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onPause();
    }

    /**
     * Lint is silenced because the permission is checked at the top of the method, before any
     * location call.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        if (!isPermissionLocationEnabled() || !HelperWeatherLibrary.isLocationEnabled(this)) {
            locationReceived(null);
            return;
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The cached fix arrives first if one exists, then fresh ones follow, so locationReceived
        // may run several times per resume; a null cached fix is ignored rather than treated as
        // location off.
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> {
            if (location != null) {
                locationReceived(location);
            }
        });
        LocationRequest locationRequest = new LocationRequest();
        // 60000 ms, so one high-accuracy fix is requested per minute.
        locationRequest.setInterval(60000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The null looper makes the callback run on the calling thread's looper, here the main
        // thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    public void locationReceived(Location location) {
    }

    public boolean isPermissionLocationEnabled() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void manageLocationPermission() {
        EasyPermissions.requestPermissions(this, getString(R.string.permission_description_location),
                requestCode_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        startLocationUpdates();
    }

    /** The user stays on the search screen; only the location buttons change. */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        locationReceived(null);
    }
}
