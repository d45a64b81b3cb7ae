/*
 * An immutable entry that pairs a type code with the int values held as imageResId and nameResId.
 * All three are set once in the constructor and only read afterwards.
 */
package com.sunmi.storepatrol.data.model;

public class PatrolManagerItem {
    private int type;
    private int imageResId;
    private int nameResId;

    public PatrolManagerItem(int type, int imageResId, int nameResId) {
        this.type = type;
        this.imageResId = imageResId;
        this.nameResId = nameResId;
    }

    public int getType() {
        return type;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getNameResId() {
        return nameResId;
    }
}
