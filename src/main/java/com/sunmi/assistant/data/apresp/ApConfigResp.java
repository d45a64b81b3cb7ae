/*
 * Holds the router's parsed configuration reply; a caller reads getSystem().getFactory() and
 * compares it with the "1" and "0" strings.
 */
package com.sunmi.assistant.data.apresp;

/**
 * 路由器 apisConfig 的结果：{"system":{"factory":"0"}}，factory 为 "1" 表示尚未配置（出厂状态），"0" 表示已配置
 */
public class ApConfigResp {

    private SystemBean system;

    public SystemBean getSystem() {
        return system;
    }

    public static class SystemBean {
        private String factory;

        public String getFactory() {
            return factory;
        }
    }
}
