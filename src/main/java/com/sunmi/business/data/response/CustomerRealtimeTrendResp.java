/*
 * Parses a single-series realtime traffic trend: a flat list of time points, each with pass,
 * entry-head and entry-face counts.
 */
package com.sunmi.business.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerRealtimeTrendResp {
    @SerializedName("count_list")
    private List<Item> list;


    public List<Item> getList() {
        return list;
    }


    public static class Item {
        /**
         * Kept as the raw string from the payload; no date parsing happens here, so callers parse
         * or format it themselves.
         */
        @SerializedName("time")
        private String time;

        @SerializedName("pass_count")
        private int passCount;

        @SerializedName("entry_head_count")
        private int entryHeadCount;

        @SerializedName("entry_face_count")
        private int entryFaceCount;

        public String getTime() {
            return time;
        }

        public int getEntryFaceCount() {
            return entryFaceCount;
        }

        public int getPassCount() {
            return passCount;
        }

        public int getEntryHeadCount() {
            return entryHeadCount;
        }
    }
}
