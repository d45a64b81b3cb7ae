/*
 * Gson fills list from the reply's list key, and fills each SsListBean's id, sn and uid by field
 * name.
 */
package com.sunmi.ipc.model;

import java.util.List;

/**
 * The cameras bound to a shop (ipc/api/device/getDetailList).
 */
public class IpcListResp {

    private List<SsListBean> list;

    public List<SsListBean> getList() {
        return list;
    }

    /**
     * One bound camera; IpcConfiguringPresenter keeps only its sn.
     */
    public static class SsListBean {
        private int id;
        private String sn;
        private String uid;

        public int getId() {
            return id;
        }

        public String getSn() {
            return sn;
        }

        public String getUid() {
            return uid;
        }
    }
}
