/*
 * Immutable holder for one pager tab: a string-resource title, an icon, the fragment to show and
 * the page type. All four are fixed at construction and only read back through getters.
 */
package com.sunmi.business.util;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

/**
 * One tab of the business pager: its title, icon, fragment and page type (1 to 3).
 */
public class PageHost {

    private final int title;
    private final int icon;
    private final Fragment fragment;
    private final int type;

    /**
     * Nothing is checked here; the same fragment instance passed in is the one getFragment
     * returns.
     */
    public PageHost(@StringRes int title, int icon, Fragment fragment, int type) {
        this.title = title;
        this.icon = icon;
        this.fragment = fragment;
        this.type = type;
    }

    @StringRes
    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getType() {
        return type;
    }
}
