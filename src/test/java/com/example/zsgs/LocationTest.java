/*
 * Covers both outcomes of the start-up location lookup. With permission and a cached network fix,
 * a shadowed geocoder answers 杭州市 in 浙江省, and the test checks the form's location row and the
 * submitted JSON. Without permission, a denial must show a toast and leave the stored city and
 * province empty.
 */
package com.example.zsgs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class LocationTest extends AppTestBase {

    /** The device's geocoder: every place is in 杭州市, 浙江省. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            address.setAdminArea("浙江省");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = HangzhouGeocoder.class)
    public void locatesTheCity() throws Exception {
        // Granting before start() makes initView call locate() at once instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // locate() reads only the network provider's last known location, so this one fix is all
        // it needs.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        MainActivity main = start();
        // The form's location row shows the locality alone, without the province.
        assertEquals("杭州市", text(main, R.id.tv_szd));
        ConsultFormTest.submit(this, main);
        JsonObject sent = server.submissions.get(0);
        assertEquals("杭州市", sent.get("locationCity").getAsString());
        // The submission carries both stored values, city and province, as separate fields.
        assertEquals("浙江省", sent.get("locationProvince").getAsString());
    }

    @Test
    public void tellsWhenRefused() {
        MainActivity main = start();
        // Robolectric does not grant permissions by default, so start() asks for coarse location.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Feeds the denial in by hand, using the request code MainActivity sends.
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("无法获取位置信息", toast());
        // Both stay empty because AppTestBase cleared them and getCity never ran.
        assertEquals("", MyApplication.city);
        assertEquals("", MyApplication.locationProvince);
    }
}
