package plugin.demo.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands each location fix to its TransmitParams as "longitude,latitude".
 */
public class MyLocationListener implements LocationListener {
    private final TransmitParams transmitParams;

    public MyLocationListener(TransmitParams transmitParams) {
        this.transmitParams = transmitParams;
    }

    @Override
    public void onLocationChanged(Location location) {
        transmitParams.getGPSData(location.getLongitude() + "," + location.getLatitude());
    }

    // Abstract before API 30, so they stay for older devices.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
