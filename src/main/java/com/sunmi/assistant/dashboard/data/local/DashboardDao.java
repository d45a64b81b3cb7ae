package com.sunmi.assistant.dashboard.data.local;

import org.litepal.crud.LitePalSupport;

/**
 * 首页缓存：一个公司、一组门店的首页模块列表（JSON）
 */
public class DashboardDao extends LitePalSupport {

    private int companyId;
    /**
     * Sorted shop ids, e.g. "[1,3]"
     */
    private String shopIds;
    private String content;

    /**
     * Empty, for LitePal when it reads the rows.
     */
    public DashboardDao() {
    }

    public DashboardDao(int companyId, String shopIds, String content) {
        this.companyId = companyId;
        this.shopIds = shopIds;
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
