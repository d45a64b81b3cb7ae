package com.sunmi.assistant.mine.model;

/**
 * 门店所在地区的一个省份（ShopRegionContract.View.showRegionList）
 */
public class RegionProvince {
}
