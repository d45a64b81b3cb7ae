/*
 * Selectable entry for a DropdownMenuNew menu that can also travel through an Android Parcel. It
 * pairs an int id with a title name and an item name. Equality and hashing use the id alone, so
 * items with the same id but different names or checked state compare equal. The checked flag
 * lives in the DropdownMenuNew.Model parent; it is set by the constructors that take isChecked and
 * is also carried by copy and the Parcel code.
 */
package sunmi.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

import sunmi.common.view.DropdownMenuNew;

public class FilterItem extends DropdownMenuNew.Model implements Parcelable {

    /**
     * Android uses CREATOR to rebuild items and item arrays from a Parcel, going through the
     * protected Parcel constructor.
     */
    public static final Creator<FilterItem> CREATOR = new Creator<FilterItem>() {
        @Override
        public FilterItem createFromParcel(Parcel in) {
            return new FilterItem(in);
        }

        @Override
        public FilterItem[] newArray(int size) {
            return new FilterItem[size];
        }
    };

    protected int id;
    protected String titleName;
    protected String itemName;

    public FilterItem() {
    }

    /**
     * The item name defaults to the title name, so a single label fills both.
     */
    public FilterItem(int id, String titleName) {
        this.id = id;
        this.titleName = titleName;
        this.itemName = titleName;
    }

    public FilterItem(int id, String titleName, boolean isChecked) {
        super(isChecked);
        this.id = id;
        this.titleName = titleName;
        this.itemName = titleName;
    }

    public FilterItem(int id, String titleName, String itemName) {
        this.id = id;
        this.titleName = titleName;
        this.itemName = itemName;
    }

    public FilterItem(int id, String titleName, String itemName, boolean isChecked) {
        super(isChecked);
        this.id = id;
        this.titleName = titleName;
        this.itemName = itemName;
    }

    /**
     * Overwrites every field of this item in place with the argument's, the checked flag included;
     * a null argument throws NullPointerException.
     */
    public void copy(FilterItem filterItem) {
        id = filterItem.id;
        titleName = filterItem.titleName;
        itemName = filterItem.itemName;
        isChecked = filterItem.isChecked;
    }

    public int getId() {
        return id;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Only the id decides equality: for example, items (3, "A") and (3, "B") are equal, so a
     * HashSet keeps just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FilterItem that = (FilterItem) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @NonNull
    @Override
    public String toString() {
        return "FilterItem{" +
                "id=" + id +
                ", name=" + itemName +
                '}';
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: id, title name, item name,
     * then a byte where any non-zero value means checked. Changing one order without the other
     * corrupts every field after the change.
     */
    protected FilterItem(Parcel in) {
        id = in.readInt();
        titleName = in.readString();
        itemName = in.readString();
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(titleName);
        dest.writeString(itemName);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
