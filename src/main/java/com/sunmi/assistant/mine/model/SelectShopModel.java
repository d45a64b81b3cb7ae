package com.sunmi.assistant.mine.model;

/**
 * 批量创建门店时可选的一个门店（SelectStoreContract）
 */
public class SelectShopModel {
}
