/*
 * Holds one receipt printer's details, filled by Gson from the JSON keys named in the annotations
 * and passed between Android components as a Parcelable. Only the bind status can be changed after
 * creation. The parcel constructor must read fields in the order writeToParcel writes them.
 */
package com.sunmi.cloudprinter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 小票机信息
 */
public class PrinterInfo implements Parcelable {

	/** 小票机SN */
	@SerializedName("sn")
	private String sn;

	/** 小票机型号 */
	@SerializedName("model")
	private String model;

	/** 小票机型号图片链接 */
	@SerializedName("img_url")
	private String imgUrl;

	/** 蓝牙开关 */
	@SerializedName("bluetooth")
	private int bluetooth;

	/** 绑定状态 */
	@SerializedName("bind_status")
	private int bindStatus;

	/** 打印模块的型号 **/
	@SerializedName("hardware_model")
	private String hardwareModel;

	public String getSn() {
		return sn;
	}

	public String getModel() {
		return model;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getBluetooth() {
		return bluetooth;
	}

	public int getBindStatus() {
		return bindStatus;
	}

	public String getHardwareModel() {
		return hardwareModel;
	}

	public void setBindStatus(int bindStatus) {
		this.bindStatus = bindStatus;
	}

	@Override
	public int describeContents() {
		// Zero because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel values are positional, so this write order must match the read order in the
		// parcel constructor, or every later field is misread.
		dest.writeString(this.sn);
		dest.writeString(this.model);
		dest.writeString(this.imgUrl);
		dest.writeInt(this.bluetooth);
		dest.writeInt(this.bindStatus);
		dest.writeString(this.hardwareModel);
	}

	/**
	 * Reached through CREATOR when Android rebuilds an instance from a parcel.
	 */
	protected PrinterInfo(Parcel in) {
		this.sn = in.readString();
		this.model = in.readString();
		this.imgUrl = in.readString();
		this.bluetooth = in.readInt();
		this.bindStatus = in.readInt();
		this.hardwareModel = in.readString();
	}

	public static final Parcelable.Creator<PrinterInfo> CREATOR = new Parcelable.Creator<PrinterInfo>() {
		@Override
		public PrinterInfo createFromParcel(Parcel source) {
			return new PrinterInfo(source);
		}

		@Override
		public PrinterInfo[] newArray(int size) {
			// Returns an array of nulls that Android fills when unparcelling arrays.
			return new PrinterInfo[size];
		}
	};
}
