/*
 * Holds one car's details as read-only strings. Several choices come in two forms, a display name
 * and an ID (autocolor/autocolorID, gearbox/gearboxid, emissionstandard/emissionstandardID).
 * Prices, mileage and emission stay text, and autopic_small lists the pictures.
 */
package com.car.dealer.source.car.entity;

import java.util.List;

/**
 * 车源详情，日期为秒数
 */
public class CarDetailResultList {

    private String title;
    private String autocolor;
    /**
     * Each name travels with its ID, and nothing here checks that the two agree.
     */
    private String autocolorID;
    /**
     * outfactorytime and the two stop times are strings, so a caller must parse them to numbers
     * before any conversion or comparison.
     */
    private String outfactorytime;
    private String yearcheckstoptime;
    private String Insurancestoptime;
    private String gearbox;
    private String gearboxid;
    private String bizproperties;
    private String province;
    private String city;
    private String emissionstandard;
    private String emissionstandardID;
    private String mileage;
    private String emission;
    private String autodesp;
    /**
     * Both prices are text, so compare or sum them only after parsing, and expect null when a
     * value is absent.
     */
    private String price_siglesale;
    private String price_wholesale;
    /**
     * brandID, seriesID and typeID are plain strings, and nothing here checks that they belong
     * together.
     */
    private String brandID;
    private String seriesID;
    private String typeID;
    /**
     * This is null unless filled from outside, and each entry carries one picurl.
     */
    private List<CarDetailResultListPicurl> autopic_small;

    public String getTitle() {
        return title;
    }

    public String getAutocolor() {
        return autocolor;
    }

    public String getAutocolorID() {
        return autocolorID;
    }

    public String getOutfactorytime() {
        return outfactorytime;
    }

    public String getYearcheckstoptime() {
        return yearcheckstoptime;
    }

    public String getInsurancestoptime() {
        return Insurancestoptime;
    }

    public String getGearbox() {
        return gearbox;
    }

    public String getGearboxid() {
        return gearboxid;
    }

    public String getBizproperties() {
        return bizproperties;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getEmissionstandard() {
        return emissionstandard;
    }

    public String getEmissionstandardID() {
        return emissionstandardID;
    }

    public String getMileage() {
        return mileage;
    }

    public String getEmission() {
        return emission;
    }

    public String getAutodesp() {
        return autodesp;
    }

    public String getPrice_siglesale() {
        return price_siglesale;
    }

    public String getPrice_wholesale() {
        return price_wholesale;
    }

    public String getBrandID() {
        return brandID;
    }

    public String getSeriesID() {
        return seriesID;
    }

    public String getTypeID() {
        return typeID;
    }

    public List<CarDetailResultListPicurl> getAutopic_small() {
        return autopic_small;
    }
}
