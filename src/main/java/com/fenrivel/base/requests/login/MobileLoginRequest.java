/*
 * Gson maps each of the nine string fields to a JSON key of the same name for a mobile login call.
 * Four ids can be set through setters, and ctoken is the only field with a getter.
 */
package com.fenrivel.base.requests.login;

import com.google.gson.annotations.SerializedName;

public class MobileLoginRequest {

    @SerializedName("affiliateId")
    private String affiliateId;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("country")
    private String country;
    /**
     * This field has no setter here, so it gets a value only through reflection-based binding such
     * as Gson parsing a JSON body into this object.
     */
    @SerializedName("ctoken")
    private String ctoken;
    @SerializedName("lang")
    private String lang;
    @SerializedName("mobileId")
    private String mobileId;
    @SerializedName("referralId")
    private String referralId;
    @SerializedName("uid")
    private String uid;
    @SerializedName("username")
    private String username;

    /**
     * Returns null until ctoken has been bound from JSON.
     */
    public String getCtoken() {
        return ctoken;
    }

    public void setAffiliateId(String affiliateId) {
        this.affiliateId = affiliateId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public void setReferralId(String referralId) {
        this.referralId = referralId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
