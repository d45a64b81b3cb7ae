package com.sunmi.apmanager.model;

/**
 * One Wi-Fi network of the router as shown in the SSID dialog: title (merchant 2.4G/5G or
 * guest), name, password (plain text, empty when open), whether the name is hidden, and the text
 * put on the clipboard when the user copies it.
 */
public class RouterSsidModel {

    private String title;
    private String name;
    private String password;
    private boolean hided;
    private String copyText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isHided() {
        return hided;
    }

    public void setHided(boolean hided) {
        this.hided = hided;
    }

    public String getCopyText() {
        return copyText;
    }

    public void setCopyText(String copyText) {
        this.copyText = copyText;
    }
}
