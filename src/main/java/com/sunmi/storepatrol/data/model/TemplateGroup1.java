/*
 * Models a first-level group of an inspection template: it owns TemplateGroup2 entries and rolls
 * their score, content flag and image counts up to Template. Gson fills the JSON fields, and
 * Template's flattening pass sets lastGroup2Count. All of it, including that offset, the score and
 * the item counts, is parcelled so it survives passing between components.
 */
package com.sunmi.storepatrol.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TemplateGroup1 implements Parcelable {
    @SerializedName("group_id")
    private long id;
    @SerializedName("group_name")
    private String name;
    @SerializedName("template_id")
    private long templateId;
    @SerializedName("full_score")
    private int fullScore;

    @SerializedName("second_group_list")
    private ArrayList<TemplateGroup2> groups;


    @SerializedName("score")//巡查结果存储得分
    private int score;
    private int totalItemCount;
    private int abnormalItemCount;

    /**
     * Number of rows in Template's nonempty group2 list that come before this group's first one;
     * Template sets it on every rebuild.
     */
    private int lastGroup2Count;

    public TemplateGroup1() {
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getTemplateId() {
        return templateId;
    }

    public int getFullScore() {
        return fullScore;
    }

    public ArrayList<TemplateGroup2> getGroups() {
        return groups;
    }

    public int getScore() {
        return score;
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public int getAbnormalItemCount() {
        return abnormalItemCount;
    }

    public int getLastGroup2Count() {
        return lastGroup2Count;
    }

    public void setLastGroup2Count(int lastGroup2Count) {
        this.lastGroup2Count = lastGroup2Count;
    }

    /**
     * Sums each group2's recomputed score and stores the total in score; groups must be non-null,
     * and an empty list yields 0.
     */
    public int updateAndGetScore() {
        int total = 0;
        for (TemplateGroup2 group2 : groups) {
            total += group2.updateAndGetScore();
        }
        return score = total;
    }

    /**
     * True as soon as one group2 reports content; false for an empty list.
     */
    public boolean hasContent() {
        for (TemplateGroup2 group2 : groups) {
            if (group2.hasContent()) return true;
        }
        return false;
    }

    /**
     * Adds first and second across all group2s; an empty list gives (0, 0).
     */
    public Pair<Integer, Integer> getImageCount() {
        int phone = 0;
        int camera = 0;
        for (TemplateGroup2 group : groups) {
            Pair<Integer, Integer> pair = group.getImageCount();
            phone += pair.first;
            camera += pair.second;
        }
        return new Pair<>(phone, camera);
    }

    /**
     * Order follows writeToParcel: id, name, templateId, fullScore, the group2 list via
     * TemplateGroup2.CREATOR, then score, the two counts and lastGroup2Count.
     */
    protected TemplateGroup1(Parcel in) {
        id = in.readLong();
        name = in.readString();
        templateId = in.readLong();
        fullScore = in.readInt();
        groups = in.createTypedArrayList(TemplateGroup2.CREATOR);
        score = in.readInt();
        totalItemCount = in.readInt();
        abnormalItemCount = in.readInt();
        lastGroup2Count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(templateId);
        dest.writeInt(fullScore);
        dest.writeTypedList(groups);
        dest.writeInt(score);
        dest.writeInt(totalItemCount);
        dest.writeInt(abnormalItemCount);
        dest.writeInt(lastGroup2Count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TemplateGroup1> CREATOR = new Creator<TemplateGroup1>() {
        @Override
        public TemplateGroup1 createFromParcel(Parcel in) {
            return new TemplateGroup1(in);
        }

        @Override
        public TemplateGroup1[] newArray(int size) {
            return new TemplateGroup1[size];
        }
    };
}
