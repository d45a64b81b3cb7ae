/*
 * Lets a page apply a new date type to its cards.
 */
package com.sunmi.business.page;

public interface ITimeSwitch {
    /**
     * 更新页面时间范围信息
     */
    void switchTime(int dateType);
}
