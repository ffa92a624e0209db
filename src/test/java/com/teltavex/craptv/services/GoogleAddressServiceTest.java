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
    public void countryCodeComesFromTheLocationElseFromTheNetwork() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("my");
        assertEquals("GB", lookUp(51.5, -0.12));
        assertEquals("MY", lookUp(0, -30));
    }

    private String lookUp(double latitude, double longitude) {
        final List<Bundle> answers = new ArrayList<>();
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Intent intent = new Intent(app, GoogleAddressService.class).putExtra("location_data_extra", location)
                .putExtra("address_receiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        assertEquals(20, resultCode);
                        answers.add(resultData);
                    }
                });
        Robolectric.buildIntentService(GoogleAddressService.class, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        return answers.get(0).getString("country_code");
    }
}
