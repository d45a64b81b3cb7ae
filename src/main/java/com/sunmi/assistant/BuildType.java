/*
 * Registered as a singleton service for BuildTypeAnno; isGooglePlay reads the BUILD_TYPE manifest
 * meta-data on each call.
 */
package com.sunmi.assistant;

import com.xiaojinzi.component.anno.ServiceAnno;

import sunmi.common.base.BaseApplication;
import sunmi.common.router.BuildTypeAnno;
import sunmi.common.utils.Utils;

/**
 * 渠道: 由 manifest 里 ENV_DATA 旁的 BUILD_TYPE 决定, 默认国内渠道
 */
@ServiceAnno(value = BuildTypeAnno.class, singleTon = true)
public class BuildType implements BuildTypeAnno {

    public static final String META_BUILD_TYPE = "BUILD_TYPE";
    public static final String BUILD_DOMESTIC = "BUILD_DOMESTIC";
    public static final String BUILD_GOOGLE_PLAY = "BUILD_GOOGLE_PLAY";

    @Override
    public boolean isGooglePlay() {
        // A missing meta-data entry yields BUILD_DOMESTIC, so only an exact BUILD_GOOGLE_PLAY
        // value returns true. Keeping the constant on the left means a null result also gives
        // false.
        return BUILD_GOOGLE_PLAY.equals(
                Utils.getMetaValue(BaseApplication.getContext(), META_BUILD_TYPE, BUILD_DOMESTIC));
    }
}
