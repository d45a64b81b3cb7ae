/*
 * Keeps AP admin passwords in a LitePal table, one row per AP sn and the current mobile from
 * SpUtils, and mirrors each saved password into SpUtils as the current router password. Reads
 * return "" when no row exists.
 */
package com.sunmi.apmanager.utils;

import com.sunmi.apmanager.model.db.ApMangerMagBean;

import java.util.List;

import org.litepal.LitePal;

import sunmi.common.utils.SpUtils;

public class RouterDBHelper {
    /**
     * 插入数据
     *
     * @param sn
     * @param psd
     */

    public static void saveApMangerMsg(String sn, String psd) {
        // Loads every row; whenever an sn matches ignoring case, rows with this sn and the current
        // mobile are deleted before the fresh row is inserted.
        List<ApMangerMagBean> apMangerMagBeanList = LitePal.findAll(ApMangerMagBean.class);
        for (ApMangerMagBean item : apMangerMagBeanList) {
            if (sn.equalsIgnoreCase(item.getSn())) {
                LitePal.deleteAll(ApMangerMagBean.class, "sn=? and mobile=?", sn, SpUtils.getMobile());
            }
        }
        ApMangerMagBean apMangerMagBean = new ApMangerMagBean();
        apMangerMagBean.setSn(sn);
        apMangerMagBean.setPassword(psd);
        apMangerMagBean.setMobile(SpUtils.getMobile());
        apMangerMagBean.save();
        SpUtils.saveRouterMangerPassword(psd);
    }

    /**
     * 根据sn查询
     *
     * @param sn
     * @return
     */
    public static String queryApPassword(String sn) {
        // Returns "" both for no row and for an empty stored password.
        ApMangerMagBean bean = LitePal.where("sn=? and mobile=?", sn, SpUtils.getMobile()).findFirst(ApMangerMagBean.class);
        if (bean == null) {
            return "";
        } else {
            return bean.getPassword();
        }
    }

    /**
     * 更新数据
     */
    public static void updateApMangerMsg(String sn, String password) {
        ApMangerMagBean apMangerMagBean = new ApMangerMagBean();
        apMangerMagBean.setMobile(SpUtils.getMobile());
        apMangerMagBean.setPassword(password);
        apMangerMagBean.setSn(sn);
        // Only changes existing rows; with no matching row nothing is written to the table, though
        // SpUtils is still updated.
        apMangerMagBean.updateAll("sn = ? and mobile = ?", sn, SpUtils.getMobile());
        SpUtils.saveRouterMangerPassword(password);
    }


    public static void saveLocalMangerPassword(String sn, String password) {
        //存储本地密码
        ApMangerMagBean apMangerMagBean = LitePal.where("sn=? and mobile=?", sn, SpUtils.getMobile()).findFirst(ApMangerMagBean.class);
        // Insert when no row for this sn and mobile exists, otherwise update, so a row is present
        // afterwards in either case.
        if (apMangerMagBean == null) {
            ApMangerMagBean bean = new ApMangerMagBean();
            bean.setMobile(SpUtils.getMobile());
            bean.setSn(sn);
            bean.setPassword(password);
            bean.save();
        } else {
            ApMangerMagBean apMangerMagBean1 = new ApMangerMagBean();
            apMangerMagBean1.setMobile(SpUtils.getMobile());
            apMangerMagBean1.setPassword(password);
            apMangerMagBean1.setSn(sn);
            apMangerMagBean1.updateAll("sn = ? and mobile = ?", sn, SpUtils.getMobile());
        }
        //存储管理员密码
        SpUtils.saveRouterMangerPassword(password);
    }
}
