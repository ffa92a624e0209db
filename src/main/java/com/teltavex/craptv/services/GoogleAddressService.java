package com.teltavex.craptv.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.teltavex.craptv.R;
import com.teltavex.craptv.constants.Constants;
import com.teltavex.craptv.utils.AppUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * @desption resolves the country code of a location and sends it to the given receiver
 */
public class GoogleAddressService extends IntentService {
    private final String TAG = "GoogleAddressService";
    /**
     * Set from each intent; each task takes its own copy when it is created.
     */
    private ResultReceiver resultReceiver;
    private Location location;
    private String countryCode;

    public GoogleAddressService() {
        super("GoogleAddressService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent must carry address_receiver, because the delivery below calls send on it.
        resultReceiver = intent.getParcelableExtra("address_receiver");
        location = intent.getParcelableExtra("location_data_extra");
        // onHandleIntent returns as soon as the task starts. The lookup and delivery happen later
        // on the task's threads, with this intent's location and receiver.
        gotLocation();
    }

    /**
     * to get the location data
     */
    @SuppressLint("StaticFieldLeak")
    private void gotLocation() {
        new AsyncTask<Void, Void, List<Address>>() {
            private final Location location = GoogleAddressService.this.location;
            private final ResultReceiver resultReceiver = GoogleAddressService.this.resultReceiver;

            @Override
            protected List<Address> doInBackground(Void... params) {
                return getAddressList(params);
            }

            @Override
            protected void onPostExecute(List<Address> addresses) {
                handleAddresses(addresses);

            }

            /**
             * to reverse a location
             * @param params
             */
            protected List<Address> getAddressList(Void... params) {
                List<Address> addresses = null;
                if (location != null) {
                    try {
                        // Asks the Geocoder for at most one result, so only the first address is
                        // ever used.
                        Geocoder geocoder = new Geocoder(GoogleAddressService.this, Locale.getDefault());
                        // Address found using the Geocoder.
                        addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    } catch (IOException ioException) {
                        // Catch network or other I/O problems.
                        ioException.printStackTrace();
                    }
                }

                // Stays null when location is absent or the lookup fails, which leads to the
                // fallback path.
                return addresses;
            }

            /**
             * to to handle the disolved address
             * @param addressList
             */
            protected void handleAddresses(List<Address> addressList) {

                super.onPostExecute(addressList);

                // With no address, the country comes from AppUtils.getInstantCountryDetails and
                // locationGotFromGPS is cleared.
                if (addressList == null || addressList.size() == 0) {
                    AppUtils.locationGotFromGPS = false;
                    countryCode = AppUtils.getInstantCountryDetails(GoogleAddressService.this);
                } else {
                    Address address = addressList.get(0);

                    try {
                        // getCountryCode may return null, which is passed on as is.
                        countryCode = address.getCountryCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The static country setting overrides any resolved code, though the lookup still
                // runs.
                if (getResources().getBoolean(R.bool.is_static_country)) {
                    countryCode = getString(R.string.static_countrycode);
                }
                deliverResultToReceiver(resultReceiver);
            }
        }.execute();
    }

    /**
     * To send the result after getting of the @location
     */
    private void deliverResultToReceiver(ResultReceiver resultReceiver) {
        Bundle bundle = new Bundle();
        bundle.putString("country_code", countryCode);
        // Sends result code 20 with the code under country_code, so the receiver must read that
        // key.
        resultReceiver.send(Constants.ADDRESS_RESULT_CODE, bundle);
    }
}
