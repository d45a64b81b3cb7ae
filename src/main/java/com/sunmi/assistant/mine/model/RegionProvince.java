/*
 * Holds one province of the shop-region tree as Gson parses it from JSON. Each province lists City
 * entries under "children", and each City lists Street entries under its own "children". Provinces
 * and cities are keyed by int ids, while streets carry a String code, matching the int, int,
 * String parameters of ShopRegionPresenter.updateRegion.
 */
package com.sunmi.assistant.mine.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 门店所在地区的一个省份（ShopRegionContract.View.showRegionList），下分城市、街道
 */
public class RegionProvince {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("children")
    private List<City> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getChildren() {
        return children;
    }

    public static class City {
        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;
        @SerializedName("children")
        private List<Street> children;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Street> getChildren() {
            return children;
        }
    }

    /**
     * Leaf of the tree: it has no children list, and its String code, not an int id, is what
     * identifies it.
     */
    public static class Street {
        @SerializedName("code")
        private String code;
        @SerializedName("name")
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
