/*
 * Holds the service URLs, each formed as CommonConfig.WEB_URL plus "/app/wap/1.0/?service=" plus a
 * service name, so BIND ends in "?service=Device.bind".
 */
package com.sunmi.apmanager.rpc.cloud;

import sunmi.common.constant.CommonConfig;

class CloudInterface {
    private static final String APP_WAP_API =
            CommonConfig.WEB_URL
                    + "/app/wap/1.0/?service=";

    /**
     * 获取emqx连接用户名密码
     */
    public static final String CREATE_EMQ_TOKEN = APP_WAP_API + "User.createEmqToken";

    /**
     * 根据sn查询设备绑定状态
     */
    static final String GET_BINDBY_SN = APP_WAP_API + "Device.getbindBySn";

    /**
     * 绑定
     */
    static final String BIND = APP_WAP_API + "Device.bind";

    /**
     * 解绑
     */
    static final String UNBIND = APP_WAP_API + "Device.unbind";

}
