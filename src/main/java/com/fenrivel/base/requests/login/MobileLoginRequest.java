package com.fenrivel.base.requests.login;

import u9.c;

public class MobileLoginRequest {

    @c("affiliateId")
    private String affiliateId;
    @c("avatar")
    private String avatar;
    @c("country")
    private String country;
    @c("ctoken")
    private String ctoken;
    @c("lang")
    private String lang;
    @c("mobileId")
    private String mobileId;
    @c("referralId")
    private String referralId;
    @c("uid")
    private String uid;
    @c("username")
    private String username;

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
