/*
 * Base FlutterActivity that checks whether location services are on and whether location
 * permissions are granted, then reports the outcome as an integer code through
 * mLocationPermissionGrantedCallback. It also opens system settings screens. A subclass sets the
 * callback and then calls checkLocationPermission. The code arrives at once, or after the
 * permission dialog through onRequestPermissionsResult.
 */
package com.iap.linker_portal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import io.flutter.embedding.android.FlutterActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FlutterActivity {

    /**
     * Lets onRequestPermissionsResult tell this request apart from other permission requests.
     */
    public final int REQUEST_LOCATION_PERMISSION_CODE = 10008;
    /**
     * Set by a subclass before checkLocationPermission runs; receives one code per check.
     */
    ICallback<Integer> mLocationPermissionGrantedCallback;

    /**
     * Codes passed to the callback: 0 when both permissions are held, 1 when only one is, -1 when
     * neither is, 5 when location services are off.
     */
    private final int PERMISSION_GRANTED = 0;
    private final int PERMISSION_PARTLY_GRANTED = 1;
    private final int PERMISSION_DENIED = -1;
    private final int PERMISSION_WHILE_IN_USE = 4;
    private final int PERMISSION_LOCAL_SERVICE_CLOSE = 5;


    protected void checkLocationPermission() {
        LocationManager locationManager = (LocationManager)this.getSystemService(LOCATION_SERVICE);
        boolean gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both GPS and network providers off, code 5 is reported before any permission is
        // looked at.
        if (!gpsProviderEnabled && !networkProviderEnabled) {
            mLocationPermissionGrantedCallback.onResult(PERMISSION_LOCAL_SERVICE_CLOSE);
            return;
        }

        // Before API 23, permissions are granted at install time, so the check reports granted
        // directly.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(mLocationPermissionGrantedCallback != null) {
                mLocationPermissionGrantedCallback.onResult(PERMISSION_GRANTED);
            }
        } else {
            List<String> requestPermissions = new ArrayList<>();
            if ( ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            // Only missing permissions are requested; if none are missing the result is reported
            // without a dialog.
            if(requestPermissions.size() > 0) {
                requestPermissions(requestPermissions.toArray(new String[0]), REQUEST_LOCATION_PERMISSION_CODE);
            } else {
                if(mLocationPermissionGrantedCallback != null) {
                    mLocationPermissionGrantedCallback.onResult(PERMISSION_GRANTED);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_LOCATION_PERMISSION_CODE) {
            if(mLocationPermissionGrantedCallback == null) {
                return;
            }

            // Reads the current state of both permissions rather than grantResults, so the code
            // covers both even if only one was asked for. Example: coarse already held and fine
            // denied in the dialog gives 1.
            boolean coarseLocationPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean locationPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            if(coarseLocationPermissionGranted && locationPermissionGranted) {
                mLocationPermissionGrantedCallback.onResult(PERMISSION_GRANTED);
            } else if(!coarseLocationPermissionGranted && !locationPermissionGranted) {
                mLocationPermissionGrantedCallback.onResult(PERMISSION_DENIED);
            } else {
                mLocationPermissionGrantedCallback.onResult(PERMISSION_PARTLY_GRANTED);
            }

        }
    }

    /**
     * Opens this app's details page in system settings; any exception from startActivity is
     * dropped, so the caller still replies success.
     */
    protected void openSettingsPage() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Opens the system location settings screen, dropping any failure to start it.
     */
    protected void openLocalService() {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

}
