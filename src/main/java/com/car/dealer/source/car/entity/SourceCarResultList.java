/*
 * Holds one car listing as read-only strings, combining the car, the seller's company and contact,
 * several prices and three picture lists. Nothing here parses or validates values, so numbers,
 * flags and times reach callers as raw text and any missing field is null.
 */
package com.car.dealer.source.car.entity;

import java.util.List;

/**
 * 车源列表的一项：车辆、商家和图片，都是文字
 */
public class SourceCarResultList {

    private String id;
    private String uid;
    private String title;
    private String outfactorytime;
    private String mileage;
    /**
     * isspecsale is a string, not a boolean, so any test on it is a string comparison.
     */
    private String isspecsale;
    /**
     * Location is given as names and as IDs (province/provinceID, city/cityID), and nothing here
     * checks that each pair agrees.
     */
    private String province;
    private String provinceID;
    private String city;
    private String cityID;
    /**
     * brandID and seriesID_name are separate strings, and this class has no matching name or ID
     * field for either.
     */
    private String brandID;
    private String seriesID_name;
    /**
     * publish_time and addtime are two separate strings, and nothing here relates or parses them.
     */
    private String publish_time;
    private String companyname;
    private String companyaddress;
    private String username;
    /**
     * mobile is passed on as stored, with no formatting or validation.
     */
    private String mobile;
    private String checkstatusarr;
    /**
     * Five price strings sit side by side, and nothing here chooses among them or parses them. An
     * empty or null value therefore reaches the caller unchanged, and arithmetic needs parsing
     * first.
     */
    private String price_siglesale;
    private String price_specsale;
    private String price_wholesale;
    private String price_sale;
    private String price_cost;
    private String emission;
    private String autocolor;
    private String autocode;
    /**
     * yearcheckstoptime and Insurancestoptime are raw strings, so parse them before any date
     * arithmetic.
     */
    private String yearcheckstoptime;
    private String Insurancestoptime;
    private String sycl_zs;
    /**
     * hits is a string, so counting or sorting by it needs parsing first.
     */
    private String hits;
    private String gearbox;
    private String emissionstandard;
    private String bizproperties;
    private String autodesp;
    private String addtime;
    /**
     * All three picture lists hold CarPictures. Each stays null unless filled, and nothing
     * requires their lengths to match.
     */
    private List<CarPictures> autopic;
    private List<CarPictures> autopic_small;
    private List<CarPictures> autopic_middle;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getOutfactorytime() {
        return outfactorytime;
    }

    public String getMileage() {
        return mileage;
    }

    public String getIsspecsale() {
        return isspecsale;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceID() {
        return provinceID;
    }

    public String getCity() {
        return city;
    }

    public String getCityID() {
        return cityID;
    }

    public String getBrandID() {
        return brandID;
    }

    public String getSeriesID_name() {
        return seriesID_name;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getCompanyaddress() {
        return companyaddress;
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

    public String getPrice_siglesale() {
        return price_siglesale;
    }

    public String getPrice_specsale() {
        return price_specsale;
    }

    public String getPrice_wholesale() {
        return price_wholesale;
    }

    public String getPrice_sale() {
        return price_sale;
    }

    public String getPrice_cost() {
        return price_cost;
    }

    public String getEmission() {
        return emission;
    }

    public String getAutocolor() {
        return autocolor;
    }

    public String getAutocode() {
        return autocode;
    }

    public String getYearcheckstoptime() {
        return yearcheckstoptime;
    }

    public String getInsurancestoptime() {
        return Insurancestoptime;
    }

    public String getSycl_zs() {
        return sycl_zs;
    }

    public String getHits() {
        return hits;
    }

    public String getGearbox() {
        return gearbox;
    }

    public String getEmissionstandard() {
        return emissionstandard;
    }

    public String getBizproperties() {
        return bizproperties;
    }

    public String getAutodesp() {
        return autodesp;
    }

    public String getAddtime() {
        return addtime;
    }

    public List<CarPictures> getAutopic() {
        return autopic;
    }

    public List<CarPictures> getAutopic_small() {
        return autopic_small;
    }

    public List<CarPictures> getAutopic_middle() {
        return autopic_middle;
    }
}
