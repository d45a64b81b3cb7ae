/*
 * Builds the JSON request body for submitting a filled-in patrol template, with shop and staff
 * context, from a Template model. The constructor copies the template's totals and then walks its
 * two-level group tree, so TemplateCommitReq holds Group1 entries, each Group1 holds Group2
 * entries, and each Group2 holds check Items. Every value is read once at construction time; later
 * changes to the Template are not seen. Only planTaskId can be set afterwards, through
 * setPlanTaskId. Gson maps each field to the snake_case key in its @SerializedName annotation.
 */
package com.sunmi.storepatrol.data.remote.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sunmi.storepatrol.data.model.PatrolImage;
import com.sunmi.storepatrol.data.model.Staff;
import com.sunmi.storepatrol.data.model.Template;
import com.sunmi.storepatrol.data.model.TemplateGroup1;
import com.sunmi.storepatrol.data.model.TemplateGroup2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateCommitReq {

    @SerializedName("company_id")
    private int companyId;
    @SerializedName("shop_id")
    private int shopId;
    @SerializedName("shop_name")
    private String shopName;
    @SerializedName("assign_user_id")
    private long assignUserId;
    @SerializedName("time_duration")
    private long timeDuration;
    @SerializedName("create_type")
    private int createType;

    /**
     * Boxed so it can stay null when setPlanTaskId is never called. With Gson's default settings a
     * null field is left out of the JSON, so plan_task_id then does not appear in the request.
     */
    @SerializedName("plan_task_id")
    private Integer planTaskId;
    @SerializedName("template_id")
    private long templateId;
    @SerializedName("template_name")
    private String templateName;
    @SerializedName("full_score")
    private int fullScore;
    @SerializedName("score")
    private int score;
    @SerializedName("total_item_count")
    private int totalItemCount;
    @SerializedName("abnormal_item_count")
    private int abnormalItemCount;
    @SerializedName("first_group_list")
    private List<Group1> groups;

    public TemplateCommitReq(int companyId, int shopId, String shopName, Template t,
                             Staff staff, long timeDuration, int interType) {
        this.companyId = companyId;
        this.shopId = shopId;
        this.shopName = shopName;
        // A null staff is sent as -1 rather than failing. For example, passing staff = null gives
        // assign_user_id = -1.
        this.assignUserId = staff == null ? -1 : staff.getUserId();
        this.timeDuration = timeDuration;
        this.createType = interType;
        // The template must not be null, because every read below dereferences it and would throw
        // NullPointerException.
        this.templateId = t.getId();
        this.templateName = t.getName();
        this.fullScore = t.getFullScore();
        this.score = t.getScore();
        this.totalItemCount = t.getTotalItemCount();
        this.abnormalItemCount = t.getAbnormalItemCount();
        // A null group list becomes an empty, immutable list, so first_group_list is serialized as
        // [] instead of being omitted. When the list is present, its order is kept one-to-one, and
        // each element is converted by Group1.
        ArrayList<TemplateGroup1> gl = t.getGroups();
        if (gl != null) {
            this.groups = new ArrayList<>(gl.size());
            for (TemplateGroup1 g : gl) {
                this.groups.add(new Group1(g));
            }
        } else {
            this.groups = Collections.emptyList();
        }
    }

    public void setPlanTaskId(Integer planTaskId) {
        this.planTaskId = planTaskId;
    }

    public static class Group1 {
        @SerializedName("group_id")
        private long id;
        @SerializedName("group_name")
        private String name;
        @SerializedName("full_score")
        private int fullScore;
        @SerializedName("score")
        private int score;

        @SerializedName("second_group_list")
        private List<Group2> groups;

        /**
         * Follows the same rules as the outer constructor: the scalars are copied, and a null
         * second-level list becomes an empty list rather than null.
         */
        public Group1(TemplateGroup1 g) {
            this.id = g.getId();
            this.name = g.getName();
            this.fullScore = g.getFullScore();
            this.score = g.getScore();
            ArrayList<TemplateGroup2> gl = g.getGroups();
            if (gl != null) {
                this.groups = new ArrayList<>(gl.size());
                for (TemplateGroup2 g2 : gl) {
                    this.groups.add(new Group2(g2));
                }
            } else {
                this.groups = Collections.emptyList();
            }
        }
    }

    public static class Group2 {
        @SerializedName("group_id")
        private long id;
        @SerializedName("group_name")
        private String name;
        @SerializedName("full_score")
        private int fullScore;
        @SerializedName("score")
        private int score;
        @SerializedName("content")
        private String content;
        @SerializedName("image_id_list")
        private List<String> imageIds;

        @SerializedName("check_item_list")
        private List<Item> items;

        public Group2(TemplateGroup2 g) {
            this.id = g.getId();
            this.name = g.getName();
            this.fullScore = g.getFullScore();
            this.score = g.getScore();
            // An empty or null content is stored as null, so with Gson's defaults the content key
            // is dropped rather than sent as "". For example, "" becomes null and "ok" stays "ok".
            this.content = TextUtils.isEmpty(g.getContent()) ? null : g.getContent();
            ArrayList<PatrolImage> images = g.getImages();
            // Unlike the group and item lists, imageIds stays null when there are no images. A
            // null or empty image list therefore omits image_id_list instead of sending []. Only
            // each image's id is sent, in the same order as the images.
            if (images != null && !images.isEmpty()) {
                this.imageIds = new ArrayList<>(images.size());
                for (PatrolImage img : images) {
                    this.imageIds.add(img.getId());
                }
            }
            // A null item list becomes an empty list, so check_item_list is always present as an
            // array.
            ArrayList<TemplateGroup2.Item> il = g.getItems();
            if (il != null) {
                this.items = new ArrayList<>(il.size());
                for (TemplateGroup2.Item item : il) {
                    this.items.add(new Item(item));
                }
            } else {
                this.items = Collections.emptyList();
            }
        }
    }

    public static class Item {
        @SerializedName("name")
        private String name;
        @SerializedName("full_score")
        private int fullScore;
        @SerializedName("status")
        private int status;
        @SerializedName("score")
        private int score;

        /**
         * Copies the four scored fields of one check item. No null check is made, so the item
         * passed in must not be null.
         */
        public Item(TemplateGroup2.Item item) {
            this.name = item.getName();
            this.fullScore = item.getFullScore();
            this.status = item.getStatus();
            this.score = item.getScore();
        }
    }
}
