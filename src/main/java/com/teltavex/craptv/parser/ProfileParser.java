/*
 * Builds a ProfileDetails from a response whose "data" array holds the profile as its first
 * element. Every field is copied from that element with optString, so a missing key becomes an
 * empty string rather than null. Any failure is caught and printed, and the object filled so far
 * is still returned.
 */
package com.teltavex.craptv.parser;

import com.teltavex.craptv.model.profile.ProfileDetails;

import org.json.JSONObject;

/**
 * @desption parsing user Profile details from JSON objects
 */
public class ProfileParser {

    /**
     * parsing of @ProfileDetails
     * @param jsonObject
     */
    public static ProfileDetails getProfileDetails(JSONObject jsonObject) {
        // The object is created before the try, so the caller always gets a non-null result even
        // when parsing fails; setters that ran before a failure keep their values and the rest
        // stay at their defaults.
        ProfileDetails profileDetails = new ProfileDetails();
        // If "data" is absent, optJSONArray returns null and the first setter throws
        // NullPointerException; an empty array makes getJSONObject(0) throw JSONException. Both
        // reach the generic catch below, leaving every field unset.
        try {
            // parsing the Profile details from JSONObject
            profileDetails.setCnsmrFirstName(jsonObject.optJSONArray("data").getJSONObject(0).optString("cnsmrFirstName"));
            // Each line looks up "data" and its first element again. The first element is always
            // the one read, and any further profiles in the array are ignored.
            profileDetails.setCnsmrLastName(jsonObject.optJSONArray("data").getJSONObject(0).optString("cnsmrLastName"));
            profileDetails.setCnsmrId(jsonObject.optJSONArray("data").getJSONObject(0).optString("cnsmrId"));
            profileDetails.setCnsmrEmail(jsonObject.optJSONArray("data").getJSONObject(0).optString("cnsmrEmail"));
            profileDetails.setContactNo(jsonObject.optJSONArray("data").getJSONObject(0).optString("contactNo"));
            profileDetails.setBusId(jsonObject.optJSONArray("data").getJSONObject(0).optString("busId"));
            profileDetails.setGeoId(jsonObject.optJSONArray("data").getJSONObject(0).optString("geoId"));
            profileDetails.setLocId(jsonObject.optJSONArray("data").getJSONObject(0).optString("locId"));
            profileDetails.setAddressLine1(jsonObject.optJSONArray("data").getJSONObject(0).optString("addressLine1"));
            profileDetails.setAddressLine2(jsonObject.optJSONArray("data").getJSONObject(0).optString("addressLine2"));
            profileDetails.setRegistrationDate(jsonObject.optJSONArray("data").getJSONObject(0).optString("registrationDate"));
            profileDetails.setCity(jsonObject.optJSONArray("data").getJSONObject(0).optString("city"));
            profileDetails.setState(jsonObject.optJSONArray("data").getJSONObject(0).optString("state"));
            profileDetails.setZipcode(jsonObject.optJSONArray("data").getJSONObject(0).optString("zipcode"));
            profileDetails.setCountry(jsonObject.optJSONArray("data").getJSONObject(0).optString("country"));
            profileDetails.setCcHandle(jsonObject.optJSONArray("data").getJSONObject(0).optString("ccHandle"));
            profileDetails.setCcDesc(jsonObject.optJSONArray("data").getJSONObject(0).optString("ccDesc"));
            profileDetails.setCcExpiryDate(jsonObject.optJSONArray("data").getJSONObject(0).optString("ccExpiryDate"));
            profileDetails.setBillCycleStartDate(jsonObject.optJSONArray("data").getJSONObject(0).optString("billCycleStartDate"));
            profileDetails.setBillCycleEndDate(jsonObject.optJSONArray("data").getJSONObject(0).optString("billCycleEndDate"));
            profileDetails.setActiveFlag(jsonObject.optJSONArray("data").getJSONObject(0).optString("activeFlag"));
            profileDetails.setDeactivation_date(jsonObject.optJSONArray("data").getJSONObject(0).optString("deactivation_date"));
            profileDetails.setlTV(jsonObject.optJSONArray("data").getJSONObject(0).optString("lTV"));
            profileDetails.setGeoName(jsonObject.optJSONArray("data").getJSONObject(0).optString("geoName"));
        } catch (Exception e) {
            // The exception is only printed, so a caller cannot tell a failed parse from a profile
            // whose fields are blank.
            e.printStackTrace();
        }
        return profileDetails;
    }
}
