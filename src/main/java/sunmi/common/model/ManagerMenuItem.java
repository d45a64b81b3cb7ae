/*
 * Menu row model holding string and drawable resource ids. Ordinary rows carry a name, summary,
 * icon and badge, while header rows carry a title and are marked with isTitle. Every row starts
 * enabled until setEnable(false) is called.
 */
package sunmi.common.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class ManagerMenuItem {
    @StringRes
    private int title;
    @StringRes
    private int name;
    @StringRes
    private int summary;
    @DrawableRes
    private int icon;
    /**
     * This stays 0 until setBadgeId is called.
     */
    @DrawableRes
    private int badgeId;
    private boolean isTitle;
    private boolean enable = true;

    /**
     * The icon is left at 0 here, and setIcon can add one later.
     */
    public ManagerMenuItem(int name, int summary) {
        this.name = name;
        this.summary = summary;
    }

    public ManagerMenuItem(int name, int icon, int summary) {
        this.name = name;
        this.icon = icon;
        this.summary = summary;
    }

    /**
     * For header rows only the title is set, while name, summary and icon stay 0.
     */
    public ManagerMenuItem(int title, boolean isTitle) {
        this.title = title;
        this.isTitle = isTitle;
    }

    public int getTitle() {
        return title;
    }

    public int getName() {
        return name;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public int getSummary() {
        return summary;
    }

    public void setSummary(int summary) {
        this.summary = summary;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(int badgeId) {
        this.badgeId = badgeId;
    }
}
