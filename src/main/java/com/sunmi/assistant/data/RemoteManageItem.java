/*
 * Immutable description of one remote-management action: its tag plus the resource ids for its
 * icon and label.
 */
package com.sunmi.assistant.data;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;

public class RemoteManageItem {
    private int imageId;
    private int content;

    private String tag;

    /**
     * imageId may be a drawable or a raw resource id, and content is a string resource id, not
     * literal text.
     */
    public RemoteManageItem(String tag, @DrawableRes @RawRes int imageId, @StringRes int content) {
        this.imageId = imageId;
        this.content = content;
        this.tag = tag;
    }

    public int getImageId() {
        return imageId;
    }

    public int getContent() {
        return content;
    }

    public String getTag() {
        return tag;
    }
}
