/*
 * Checks that GoogleAddressService answers each location request with a country code. KnownPlaces
 * shadows Geocoder.getFromLocation, so only points near London resolve (to "GB"). Anywhere else
 * returns an empty list, and the service then falls back to the TelephonyManager network country,
 * upper-cased. Background lookups are held back until both requests are in, so each answer must
 * still reach the receiver of its own request.
 */
package com.teltavex.craptv.services;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleAddressServiceTest.KnownPlaces.class)
public class GoogleAddressServiceTest {

    /** The geocoder as the device has it: it knows London, and nothing of the open sea. */
    @Implements(Geocoder.class)
    public static class KnownPlaces {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // A point within one degree of latitude 51.5 and longitude 0 resolves. (51.5, -0.12)
            // passes, while (0, -30) fails on both bounds.
            if (Math.abs(latitude - 51.5) > 1 || Math.abs(longitude) > 1) {
                return Collections.emptyList();
            }
            Address london = new Address(Locale.UK);
            london.setCountryCode("GB");
            return Collections.singletonList(london);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachRequestGetsTheCountryOfItsLocationElseOfTheNetwork() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("my");
        // Both requests arrive before either lookup runs.
        List<Runnable> lookups = new ArrayList<>();
        // Background tasks go into lookups instead of running, so they run only in the loop below.
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        GoogleAddressService service = Robolectric.buildIntentService(GoogleAddressService.class).create().get();
        List<Bundle> london = new ArrayList<>(), sea = new ArrayList<>();
        // onHandleIntent is called directly on one service instance, so both requests are handled
        // before any lookup runs.
        service.onHandleIntent(request(51.5, -0.12, london));
        service.onHandleIntent(request(0, -30, sea));
        for (Runnable lookup : lookups) {
            lookup.run();
        }
        // Idling the main looper runs anything the lookups posted back to the main thread before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, london.size());
        assertEquals("GB", london.get(0).getString("country_code"));
        assertEquals(1, sea.size());
        // The network country was set as "my" and must come back as "MY".
        assertEquals("MY", sea.get(0).getString("country_code"));
    }

    private Intent request(double latitude, double longitude, final List<Bundle> answers) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return new Intent(app, GoogleAddressService.class).putExtra("location_data_extra", location)
                .putExtra("address_receiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        assertEquals(20, resultCode);
                        answers.add(resultData);
                    }
                });
    }
}
