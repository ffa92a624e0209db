/*
 * Mutable profile record for a consumer: name, contact, address, billing card, billing cycle,
 * status and demographic values, all held as strings. It has no JSON annotations, so values arrive
 * through the setters, and only first name, last name and email can be read back; everything else
 * is written but not exposed by any getter here.
 */
package com.teltavex.craptv.model.profile;

public class ProfileDetails {

    /**
     * Each field starts null and stays null until its setter runs; no setter checks or trims its
     * input, so empty strings and nulls are stored as given.
     */
    private String cnsmrFirstName;
    private String cnsmrLastName;
    private String cnsmrEmail;
    private String contactNo;
    private String busId;
    private String geoId;
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    private String zipcode;  //zip code
    private String country;
    /**
     * Dates are plain strings with no parsing or format check, so any text passed to a setter is
     * kept as is.
     */
    private String registrationDate;
    /**
     * Card handle, description and expiry are stored exactly as passed; nothing here masks or
     * validates them.
     */
    private String ccHandle;
    private String ccDesc;
    private String ccExpiryDate;
    private String billCycleStartDate;
    private String billCycleEndDate;
    private String activeFlag;
    /**
     * Field and setter keep their underscore names exactly, so callers must use
     * setDeactivation_date by that spelling.
     */
    private String deactivation_date;
    private String locId;
    private String lTV;
    private String dateOfBirth;
    private String gender;
    private String geoName;

    public String getCnsmrFirstName() {
        return cnsmrFirstName;
    }

    public void setCnsmrFirstName(String cnsmrFirstName) {
        this.cnsmrFirstName = cnsmrFirstName;
    }

    public String getCnsmrLastName() {
        return cnsmrLastName;
    }

    public void setCnsmrLastName(String cnsmrLastName) {
        this.cnsmrLastName = cnsmrLastName;
    }

    // the consumer id is not stored
    public void setCnsmrId(String cnsmrId) {

    }

    public String getCnsmrEmail() {
        return cnsmrEmail;
    }

    public void setCnsmrEmail(String cnsmrEmail) {
        this.cnsmrEmail = cnsmrEmail;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public void setGeoId(String geoId) {
        this.geoId = geoId;
    }

    public void setLocId(String locId) {
        this.locId = locId;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCcHandle(String ccHandle) {
        this.ccHandle = ccHandle;
    }

    public void setCcDesc(String ccDesc) {
        this.ccDesc = ccDesc;
    }

    public void setCcExpiryDate(String ccExpiryDate) {
        this.ccExpiryDate = ccExpiryDate;
    }

    public void setBillCycleStartDate(String billCycleStartDate) {
        this.billCycleStartDate = billCycleStartDate;
    }

    public void setBillCycleEndDate(String billCycleEndDate) {
        this.billCycleEndDate = billCycleEndDate;
    }

    public void setActiveFlag(String activeFlag) {
        this.activeFlag = activeFlag;
    }

    public void setDeactivation_date(String deactivation_date) {
        this.deactivation_date = deactivation_date;
    }

    /**
     * The lowercase l after set mirrors the field lTV; a caller writing setLTV will not find this
     * method.
     */
    public void setlTV(String lTV) {
        this.lTV = lTV;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }



}
