/*
 * Carries one shop's patrol summary as Gson reads it from JSON: id and name, cron job count, last
 * change time, patrol service status, duration and active status, and user bind status. It is
 * passed between Android components as a Parcelable, and only the patrol service active status can
 * change after loading.
 */
package com.sunmi.storepatrol.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SnapshotShop implements Parcelable {


  @SerializedName("shop_id")
  private int shopId;
  @SerializedName("shop_name")
  private String shopName;
  @SerializedName("cronjob_count")
  private int cronjobCount;
  @SerializedName("last_modify_time")
  private long lastModifyTime;
  @SerializedName("patrol_service_status")
  private int patrolServiceStatus;
  @SerializedName("patrol_service_active_duration")
  private long patrolServiceActiveDuration;
  @SerializedName("patrol_service_active_status")
  private int patrolServiceActiveStatus;
  @SerializedName("user_bind_status")
  private int userBindStatus;


  public SnapshotShop() {
  }

  /**
   * Field order here mirrors writeToParcel; ints, strings and longs are read by position, so
   * swapping two lines in either method shifts every value after them.
   */
  protected SnapshotShop(Parcel in) {
    shopId = in.readInt();
    shopName = in.readString();
    cronjobCount = in.readInt();
    lastModifyTime = in.readLong();
    patrolServiceStatus = in.readInt();
    patrolServiceActiveDuration = in.readLong();
    patrolServiceActiveStatus = in.readInt();
    userBindStatus = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(shopId);
    dest.writeString(shopName);
    dest.writeInt(cronjobCount);
    dest.writeLong(lastModifyTime);
    dest.writeInt(patrolServiceStatus);
    dest.writeLong(patrolServiceActiveDuration);
    dest.writeInt(patrolServiceActiveStatus);
    dest.writeInt(userBindStatus);
  }

  /**
   * 0 declares that the parcel holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<SnapshotShop> CREATOR = new Creator<SnapshotShop>() {
    @Override
    public SnapshotShop createFromParcel(Parcel in) {
      return new SnapshotShop(in);
    }

    @Override
    public SnapshotShop[] newArray(int size) {
      return new SnapshotShop[size];
    }
  };

  public int getShopId() {
    return shopId;
  }

  public String getShopName() {
    return shopName;
  }

  public int getCronjobCount() {
    return cronjobCount;
  }

  public long getLastModifyTime() {
    return lastModifyTime;
  }

  public int getPatrolServiceStatus() {
    return patrolServiceStatus;
  }

  public long getPatrolServiceActiveDuration() {
    return patrolServiceActiveDuration;
  }

  /**
   * The one setter; every other field is fixed once Gson or the Parcel constructor has filled it.
   */
  public void setPatrolServiceActiveStatus(int patrolServiceActiveStatus) {
    this.patrolServiceActiveStatus = patrolServiceActiveStatus;
  }

  public int getPatrolServiceActiveStatus() {
    return patrolServiceActiveStatus;
  }

  public int getUserBindStatus() {
    return userBindStatus;
  }
}
