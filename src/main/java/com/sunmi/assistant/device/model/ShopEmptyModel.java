/*
 * Carries whether the user may add devices, which ShopEmptyType uses to show or hide the
 * add-device button.
 */
package com.sunmi.assistant.device.model;

public class ShopEmptyModel {

    private boolean addPermission;

    public ShopEmptyModel(boolean addPermission) {
        this.addPermission = addPermission;
    }

    public boolean hasAddPermission() {
        return addPermission;
    }

}
