/*
 * Gson fills a rule from JSON, and Parcelable lets the same object travel through an Intent or
 * Bundle. The Parcel constructor and writeToParcel move the fields in one fixed order (name, tag,
 * enable, interfaces, types). The nested Type follows the same pattern, and its CREATOR rebuilds
 * the type list.
 */
package com.sunmi.apmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One app-control rule of getAppCtrlRuleList's "rulelist": name, tag (the router's id of the
 * rule), enable "on"/"off", the interfaces it applies to and the app types it blocks.
 */
public class AppControlRuleModel implements Parcelable {

    @SerializedName("name")
    private String name;
    @SerializedName("tag")
    private String tag;
    @SerializedName("enable")
    private String enable;
    @SerializedName("interface")
    private List<String> interfaceX = new ArrayList<>();
    @SerializedName("type_list")
    private List<Type> typeList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getEnable() {
        return enable;
    }

    public List<String> getInterface() {
        return interfaceX;
    }

    public List<Type> getTypeList() {
        return typeList;
    }

    /**
     * Must read in exactly the order writeToParcel writes; a field added to only one side, or at a
     * different position, shifts every later read onto the wrong bytes.
     */
    protected AppControlRuleModel(Parcel in) {
        name = in.readString();
        tag = in.readString();
        enable = in.readString();
        // A list written as null comes back as null here, not empty, so the empty default above
        // does not survive a null round trip.
        interfaceX = in.createStringArrayList();
        // Type.CREATOR turns each element written by writeTypedList back into a Type through its
        // Parcel constructor.
        typeList = in.createTypedArrayList(Type.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeString(enable);
        dest.writeStringList(interfaceX);
        dest.writeTypedList(typeList);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling, so it must stay
     * public, static and named exactly this way.
     */
    public static final Creator<AppControlRuleModel> CREATOR = new Creator<AppControlRuleModel>() {
        @Override
        public AppControlRuleModel createFromParcel(Parcel in) {
            return new AppControlRuleModel(in);
        }

        @Override
        public AppControlRuleModel[] newArray(int size) {
            return new AppControlRuleModel[size];
        }
    };

    /**
     * An app type of a rule: its id and display name.
     */
    public static class Type implements Parcelable {

        @SerializedName("type_id")
        private String typeId;
        @SerializedName("type_name")
        private String typeName;

        public String getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        /**
         * Same order rule as the outer class: typeId then typeName, matching writeToParcel below.
         */
        protected Type(Parcel in) {
            typeId = in.readString();
            typeName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(typeId);
            dest.writeString(typeName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Type> CREATOR = new Creator<Type>() {
            @Override
            public Type createFromParcel(Parcel in) {
                return new Type(in);
            }

            @Override
            public Type[] newArray(int size) {
                return new Type[size];
            }
        };
    }
}
