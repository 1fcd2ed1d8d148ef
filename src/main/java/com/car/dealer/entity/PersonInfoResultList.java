/*
 * Holds one member profile as plain strings covering identity, contact, company and location, each
 * with only a getter. Values keep whatever text they arrive with, and nothing here parses, trims
 * or checks them, so callers do any conversion or null checks themselves.
 */
package com.car.dealer.entity;

/**
 * 会员资料
 */
public class PersonInfoResultList {

    private String ID;
    private String sex;
    /**
     * avatar_url is returned exactly as stored, with no prefixing or validation here.
     */
    private String avatar_url;
    private String username;
    private String mobile;
    private String checkstatusarr;
    private String companyname;
    private String companyaddress;
    private String sign_words;
    private String companydesp;
    private String province;
    private String city;

    public String getID() {
        return ID;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCheckstatusarr() {
        return checkstatusarr;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getCompanyaddress() {
        return companyaddress;
    }

    public String getSign_words() {
        return sign_words;
    }

    public String getCompanydesp() {
        return companydesp;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
