/*
 * Models an inspection template as a list of TemplateGroup1 entries, each holding TemplateGroup2
 * entries, with score fields on the template and its group1s. Gson builds the tree from JSON and
 * Parcel carries it between components. getNonemptyGroup1 and getNonemptyGroup2 lazily flatten the
 * tree into the rows shown, keeping only group2s that have items and the group1s that own one, and
 * the same pass sets back-links and offsets on the groups. indexOfFirstUncheckedItem walks that
 * flat list to find the next item to check or, when none is left, stores the totals.
 */
package com.sunmi.storepatrol.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Template implements Parcelable {

    @SerializedName("template_id")
    private long id;
    @SerializedName("template_name")
    private String name;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("active_status")
    private int status;

    @SerializedName("description")
    private String description;

    @SerializedName("full_score")
    private int fullScore;
    @SerializedName("first_group_list")
    private ArrayList<TemplateGroup1> groups;

    private int score;//巡查结果存储得分
    private int totalItemCount;
    private int abnormalItemCount;

    /**
     * Both caches are filled together by createNonemptyGroupList. They are not parcelled, so after
     * unparcelling both are null and are rebuilt on first access.
     */
    private List<TemplateGroup1> nonemptyGroup1List;
    private List<TemplateGroup2> nonemptyGroup2List;

    public Template() {
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public int getFullScore() {
        return fullScore;
    }

    public ArrayList<TemplateGroup1> getGroups() {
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

    /**
     * Checks the cache while holding the lock. The synchronized builder checks again before rebuilding.
     */
    public synchronized List<TemplateGroup1> getNonemptyGroup1() {
        if (nonemptyGroup1List != null) return nonemptyGroup1List;
        createNonemptyGroupList();
        return nonemptyGroup1List;
    }

    public synchronized List<TemplateGroup2> getNonemptyGroup2() {
        if (nonemptyGroup2List != null) return nonemptyGroup2List;
        createNonemptyGroupList();
        return nonemptyGroup2List;
    }

    /**
     * Example: group1s P with [A (2 items), B (no items)], Q with [C (no items)], R with [D (1
     * item)]. P gets lastGroup2Count 0, A and B get group1Pos 0, A is flagged first, and the lists
     * become [P] and [A]. Q gets lastGroup2Count 1 and C gets group1Pos 1, but Q is not listed. R
     * gets lastGroup2Count 1, D gets group1Pos 1 and first, giving [P, R] and [A, D].
     */
    private synchronized void createNonemptyGroupList() {
        if (nonemptyGroup1List != null && nonemptyGroup2List != null) return;

        if (groups == null || groups.isEmpty()) {
            // Both caches get immutable empty lists, so callers cannot add to them.
            nonemptyGroup1List = Collections.emptyList();
            nonemptyGroup2List = Collections.emptyList();
            return;
        }

        nonemptyGroup1List = new ArrayList<>(groups.size());
        nonemptyGroup2List = new ArrayList<>();

        for (int group1Pos = 0, group1Count = groups.size(); group1Pos < group1Count; group1Pos++) {
            TemplateGroup1 group1 = groups.get(group1Pos);
            ArrayList<TemplateGroup2> group2s = group1.getGroups();
            // Set before the emptiness check, so every group1, including one that ends up
            // unlisted, learns how many group2 rows precede it.
            group1.setLastGroup2Count(nonemptyGroup2List.size());
            if (group2s == null || group2s.isEmpty()) continue;

            boolean nonempty = false;
            for (int group2Pos = 0, group2Count = group2s.size();
                 group2Pos < group2Count; group2Pos++) {
                TemplateGroup2 group2 = group2s.get(group2Pos);
                // The back-links are set on every group2, including ones without items that are
                // left out of the list. group1Pos is the group1's row in the nonempty list that
                // is shown; the first flag goes on the group1's first listed group2.
                group2.setGroup1(group1);
                group2.setGroup1Pos(nonemptyGroup1List.size());
                if (group2.getItems() == null || group2.getItems().isEmpty()) continue;
                if (!nonempty) group2.setFirst(true);

                nonempty = true;
                nonemptyGroup2List.add(group2);
            }
            if (nonempty) nonemptyGroup1List.add(group1);
        }
    }

    /**
     * Sums the recomputed score of every group1, not only the nonempty ones, and stores the total
     * in score; groups must be non-null.
     */
    public int updateAndGetScore() {
        int total = 0;
        for (TemplateGroup1 group1 : groups) {
            total += group1.updateAndGetScore();
        }
        return score = total;
    }

    public boolean hasContent() {
        for (TemplateGroup1 group1 : groups) {
            if (group1.hasContent()) return true;
        }
        return false;
    }

    /**
     * Returns (row in getNonemptyGroup2, item position from that group2) for the first group2 with
     * an unchecked item. Score and counts are summed along the way but stored only when no group2
     * has one, and then it returns null; an early return leaves the stored totals unchanged.
     * getItems() is non-null here because the list holds only group2s with items.
     */
    public Pair<Integer, Integer> indexOfFirstUncheckedItem() {
        List<TemplateGroup2> group2s = getNonemptyGroup2();
        int group2Pos = 0;
        int score = 0;
        int totalItemCount = 0;
        int abnormalItemCount = 0;
        for (int count = group2s.size(); group2Pos < count; group2Pos++) {
            TemplateGroup2 group2 = group2s.get(group2Pos);
            int pos = group2.indexOfFirstUncheckedItem();
            if (pos >= 0) return new Pair<>(group2Pos, pos);
            score += group2.getScore();
            totalItemCount += group2.getItems().size();
            abnormalItemCount += group2.getAbnormalItemCount();
        }
        this.score = score;
        this.totalItemCount = totalItemCount;
        this.abnormalItemCount = abnormalItemCount;
        return null;
    }

    /**
     * first sums every group1's first count and second sums every second count, kept in the locals
     * phone and camera.
     */
    public Pair<Integer, Integer> getImageCount() {
        int phone = 0;
        int camera = 0;
        for (TemplateGroup1 group : groups) {
            Pair<Integer, Integer> pair = group.getImageCount();
            phone += pair.first;
            camera += pair.second;
        }
        return new Pair<>(phone, camera);
    }

    protected Template(Parcel in) {
        id = in.readLong();
        name = in.readString();
        createTime = in.readLong();
        status = in.readInt();
        description = in.readString();
        fullScore = in.readInt();
        groups = in.createTypedArrayList(TemplateGroup1.CREATOR);
        score = in.readInt();
        totalItemCount = in.readInt();
        abnormalItemCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(createTime);
        dest.writeInt(status);
        dest.writeString(description);
        dest.writeInt(fullScore);
        dest.writeTypedList(groups);
        dest.writeInt(score);
        dest.writeInt(totalItemCount);
        dest.writeInt(abnormalItemCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };
}
