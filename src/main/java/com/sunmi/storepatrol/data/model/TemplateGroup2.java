/*
 * Holds one second-level group of a patrol template, which is the group's checklist items plus the
 * inspector's text, photos and score, and moves it between screens as a Parcelable. Item status
 * drives everything: updateAndGetScore and indexOfFirstUncheckedItem total the full scores of
 * items marked 1, and the second also counts items marked 2. hasContent reports whether anything
 * has been entered. setImages keeps the PatrolImage list and the imageUrls list in the same order.
 * The parent group set through setGroup1 is not written to the parcel.
 */
package com.sunmi.storepatrol.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡店第二层数据
 */
public class TemplateGroup2 implements Parcelable {

    /**
     * Rebuilds an instance through the Parcel constructor, which must read fields in the same
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<TemplateGroup2> CREATOR = new Parcelable.Creator<TemplateGroup2>() {
        @Override
        public TemplateGroup2 createFromParcel(Parcel source) {
            return new TemplateGroup2(source);
        }

        @Override
        public TemplateGroup2[] newArray(int size) {
            return new TemplateGroup2[size];
        }
    };
    @SerializedName("group_id")
    private long id;
    @SerializedName("group_name")
    private String name;
    @SerializedName("template_id")
    private long templateId;
    @SerializedName("first_group_id")
    private long group1Id;
    @SerializedName("full_score")
    private int fullScore;
    @SerializedName("check_item_list")
    private ArrayList<Item> items;
    /**
     * 检查的内容文字
     */
    @SerializedName("content")
    private String content;
    /**
     * 得分
     */
    @SerializedName("score")
    private int score;
    /**
     * 检查的图片
     */
    @SerializedName("image_url_list")
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * 整改的数量
     */
    private int abnormalItemCount;
    /**
     * 归属的第一层数据的索引
     */
    private int group1Pos;
    /**
     * 图片
     */
    private ArrayList<PatrolImage> images = new ArrayList<>();


    private TemplateGroup1 group1;
    /**
     * 是否为第一个
     */
    private boolean isFirst = false;

    public TemplateGroup2() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both. group1 is not read, so it stays null until setGroup1 is called.
     */
    protected TemplateGroup2(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.templateId = in.readLong();
        this.group1Id = in.readLong();
        this.fullScore = in.readInt();
        this.items = in.createTypedArrayList(Item.CREATOR);
        this.content = in.readString();
        this.score = in.readInt();
        this.imageUrls = in.createStringArrayList();
        this.abnormalItemCount = in.readInt();
        this.group1Pos = in.readInt();
        this.images = in.createTypedArrayList(PatrolImage.CREATOR);
        this.isFirst = in.readByte() != 0;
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

    public long getGroup1Id() {
        return group1Id;
    }

    public int getFullScore() {
        return fullScore;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public int getAbnormalItemCount() {
        return abnormalItemCount;
    }

    public int getGroup1Pos() {
        return group1Pos;
    }

    public ArrayList<PatrolImage> getImages() {
        return images;
    }

    public TemplateGroup1 getGroup1() {
        return group1;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroup1Pos(int group1Pos) {
        this.group1Pos = group1Pos;
    }

    /**
     * Replaces both lists from the given images. imageUrls is rebuilt from each image's
     * getAvailable() value, so index i in imageUrls matches index i in images.
     */
    public void setImages(List<PatrolImage> images) {
        this.images.clear();
        this.images.addAll(images);
        imageUrls.clear();
        for (PatrolImage image : images) {
            imageUrls.add(image.getAvailable());
        }
    }

    public void setGroup1(TemplateGroup1 group1) {
        this.group1 = group1;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    /**
     * 重新计算一遍分数
     *
     * @return 分数
     */
    public int updateAndGetScore() {
        // The sum counts only items with status 1 (normal). For example, full scores 5, 3 and 2
        // with statuses 1, 2 and 1 give 7.
        int newScore = 0;
        for (Item checkItem : items) {
            newScore += checkItem.status == 1 ? checkItem.fullScore : 0;
        }
        this.score = newScore;
        return newScore;
    }

    /**
     * Checks from the cheapest test to the most expensive. Any image, non-empty text or item whose
     * status is not 0 (unchecked) makes the group count as filled in.
     */
    public boolean hasContent() {
        if (!images.isEmpty()) {
            return true;
        }
        if (!TextUtils.isEmpty(content)) {
            return true;
        }
        for (Item item : items) {
            if (item.getStatus() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 遍历当前二层数据，如果找到没有检查的则返回对应的索引
     *
     * @return 索引，-1表示没有找到未检查的子项
     */
    public int indexOfFirstUncheckedItem() {
        // The score and abnormal count are stored only after every item has been checked. A group
        // with an unchecked item returns early and keeps its previous values.
        int size = items.size();
        int s = 0;
        int ns = 0;
        for (int i = 0; i < size; i++) {
            Item item = items.get(i);
            if (item.status == 0) {
                // For example, statuses 1 and 0 return 1 here, and score is not updated.
                return i;
            }
            s += item.status == 1 ? item.fullScore : 0;
            ns += item.status == 2 ? 1 : 0;
        }

        // For example, full scores 4, 3 and 3 with statuses 1, 2 and 2 store score 4 and
        // abnormalItemCount 2, and then return -1.
        score = s;
        abnormalItemCount = ns;
        return -1;
    }

    /**
     * Returns the image total first and the uploaded count second. An image counts as uploaded
     * when its id is non-empty, so 3 images with 2 ids give (3, 2).
     */
    public Pair<Integer, Integer> getImageCount() {
        int total = images.size();
        int uploaded = 0;
        for (PatrolImage p : images) {
            if (!TextUtils.isEmpty(p.getId())) {
                uploaded++;
            }
        }
        return new Pair<>(total, uploaded);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.templateId);
        dest.writeLong(this.group1Id);
        dest.writeInt(this.fullScore);
        dest.writeTypedList(this.items);
        dest.writeString(this.content);
        dest.writeInt(this.score);
        dest.writeStringList(this.imageUrls);
        dest.writeInt(this.abnormalItemCount);
        dest.writeInt(this.group1Pos);
        dest.writeTypedList(this.images);
        dest.writeByte(this.isFirst ? (byte) 1 : (byte) 0);
    }

    /**
     * One checklist entry inside the group. Its status is 0 for unchecked, 1 for normal and 2 for
     * abnormal, and its score follows from that status.
     */
    public static class Item implements Parcelable {
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
        @SerializedName("name")
        private String name;
        @SerializedName("full_score")
        private int fullScore;
        /**
         * 状态，0未检查，1正常，2异常
         */
        @SerializedName("status")
        private int status;
        /**
         * 获得的分数
         */
        @SerializedName("score")
        private int score;

        public String getName() {
            return name;
        }

        public int getFullScore() {
            return fullScore;
        }

        public int getStatus() {
            return status;
        }

        public int getScore() {
            return score;
        }

        /**
         * Keeps the stored score consistent with the status. Status 1 earns the full score, while
         * both 0 and 2 earn 0.
         */
        public void setStatus(int status) {
            this.status = status;
            //记录得分情况
            this.score = status == 1 ? fullScore : 0;
        }

        /**
         * Field order must match Item.writeToParcel.
         */
        protected Item(Parcel in) {
            this.name = in.readString();
            this.fullScore = in.readInt();
            this.status = in.readInt();
            this.score = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeInt(this.fullScore);
            dest.writeInt(this.status);
            dest.writeInt(this.score);
        }
    }

}
