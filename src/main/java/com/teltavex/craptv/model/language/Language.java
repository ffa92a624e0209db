/*
 * Represents one selectable app language that Gson reads from snake_case keys: ID, name,
 * description, language code and resource bundle path. toJSON writes those five values back out
 * under the same keys. It reads the ID, description and bundle path through private getters that
 * only this class can call. The selected flag is never written by toJSON.
 */
package com.teltavex.craptv.model.language;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences Android lint's check for the CREATOR field that Parcelable classes are expected to
 * declare.
 */
@SuppressLint("ParcelCreator")
public class Language implements Parcelable {

    @SerializedName("language_id")
    private String language_id;
    @SerializedName("language_name")
    private String language_name;
    @SerializedName("language_description")
    private String language_description;
    @SerializedName("language_code")
    private String language_code;
    @SerializedName("rsrc_bundle_path")
    private String rsrc_bundle_path;
    private boolean selected;

    private String getLanguage_id() { return language_id; }

    public String getLanguage_name() { return language_name; }

    private String getLanguage_description() { return language_description; }

    public String getLanguage_code() { return language_code; }

    private String getRsrc_bundle_path() { return rsrc_bundle_path; }

    public void setLanguage_id(String language_id) { this.language_id = language_id; }

    public void setLanguage_name(String language_name) { this.language_name = language_name; }

    public void setLanguage_description(String language_description) { this.language_description = language_description; }

    public void setLanguage_code(String language_code) { this.language_code = language_code; }

    public void setRsrc_bundle_path(String rsrc_bundle_path) { this.rsrc_bundle_path = rsrc_bundle_path; }

    /**
     * Android's JSONObject.put removes a key when its value is null, so unset fields are left out
     * rather than written as null. With only name and code set, the result is
     * {"language_name":"English","language_code":"en"}.
     */
    public String toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("language_id", getLanguage_id());
            jsonObject.put("language_name", getLanguage_name());
            jsonObject.put("language_description", getLanguage_description());
            jsonObject.put("language_code", getLanguage_code());
            jsonObject.put("rsrc_bundle_path", getRsrc_bundle_path());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public int describeContents() {
        // Zero marks that the parcel contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
