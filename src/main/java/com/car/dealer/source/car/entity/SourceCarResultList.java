package com.car.dealer.source.car.entity;

import java.util.List;

/**
 * 车源列表的一项
 */
public class SourceCarResultList {

    private String id;
    private String title;
    private String autocolor;
    private String outfactorytime;
    private String mileage;
    private String emission;
    private String price_siglesale;
    private String companyname;
    private String companyaddress;
    private String username;
    private List<CarPictures> autopic_small;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAutocolor() {
        return autocolor;
    }

    public String getOutfactorytime() {
        return outfactorytime;
    }

    public String getMileage() {
        return mileage;
    }

    public String getEmission() {
        return emission;
    }

    public String getPrice_siglesale() {
        return price_siglesale;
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

    public List<CarPictures> getAutopic_small() {
        return autopic_small;
    }
}
