/*
 * A shop reduced to its id and name. It can be created directly, copied from another ShopItem, or
 * taken from a ShopNode (org id and name) or a ShopSelectedDao. It can travel through Android
 * Parcels and Java serialization. Identity is the id alone: the id is final and equals and
 * hashCode use only it, so renaming an item keeps it equal to other items with that id and stable
 * inside hash sets.
 */
package sunmi.common.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

import sunmi.common.data.local.ShopSelectedDao;

public class ShopItem implements Parcelable, Serializable {

    /**
     * Final, so the value that equals and hashCode rely on cannot change after construction.
     */
    @SerializedName("shop_id")
    private final int shopId;

    @SerializedName("shop_name")
    private String shopName;

    public ShopItem(int shopId, String shopName) {
        this.shopId = shopId;
        this.shopName = shopName;
    }

    /**
     * Copy constructor that takes both fields from the source, which must not be null.
     */
    public ShopItem(@NonNull final ShopItem shopItem) {
        this.shopId = shopItem.shopId;
        this.shopName = shopItem.shopName;
    }

    public ShopItem(@NonNull final ShopNode shopNode) {
        this.shopId = shopNode.getOrgId();
        this.shopName = shopNode.getOrgName();
    }

    public ShopItem(@NonNull final ShopSelectedDao shopSelectedDao) {
        this.shopId = shopSelectedDao.getShopId();
        this.shopName = shopSelectedDao.getShopName();
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ShopItem shopItem = (ShopItem) o;
        return shopId == shopItem.shopId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(shopId);
    }

    @NonNull
    @Override
    public String toString() {
        // For id 3 and name "A" this gives ShopItem{id=3, name='A'}.
        return "ShopItem{" +
                "id=" + shopId +
                ", name='" + shopName + '\'' +
                '}';
    }

    /**
     * Fields are read in the same order writeToParcel writes them, int then string; changing one
     * order without the other mixes up the values.
     */
    protected ShopItem(Parcel in) {
        shopId = in.readInt();
        shopName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shopId);
        dest.writeString(shopName);
    }

    @Override
    public int describeContents() {
        // 0 signals that the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
     * Parcelable looks up CREATOR to rebuild items through the Parcel constructor and to allocate
     * typed arrays.
     */
    public static final Creator<ShopItem> CREATOR = new Creator<ShopItem>() {
        @Override
        public ShopItem createFromParcel(Parcel in) {
            return new ShopItem(in);
        }

        @Override
        public ShopItem[] newArray(int size) {
            return new ShopItem[size];
        }
    };
}
