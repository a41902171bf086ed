/* Stand-in for the location helper library the app uses: the device's last known position as text. */
package com.insigmainc.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class GetLocationUtils {
    /** Latitude of the last known location, "" when none is known. */
    public static String getLatitudeText(Context context) {
        Location location = getLastKnownLocation(context);
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    /** Longitude of the last known location, "" when none is known. */
    public static String getLongitudeText(Context context) {
        Location location = getLastKnownLocation(context);
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    /** The newest last-known location of any provider; providers the app may not use are skipped. */
    private static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for this provider, or it went away
            }
        }
        return newest;
    }
}
