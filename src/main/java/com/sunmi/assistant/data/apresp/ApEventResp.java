/*
 * Holds a status event pushed by the router: a list of entries, each with an event code string and
 * a parameter object carrying a device sn.
 */
package com.sunmi.assistant.data.apresp;

import java.util.List;

/**
 * 路由器推送的状态事件（apPostStatus）：{"params":[{"event":"0x....","param":{"sn":"..."}}]}
 */
public class ApEventResp {

    /**
     * Stays null when the reply has no params array, so a caller must check it before iterating.
     */
    private List<ParamsBean> params;

    public List<ParamsBean> getParams() {
        return params;
    }

    public static class ParamsBean {
        private String event;
        private ParamBean param;

        public String getEvent() {
            return event;
        }

        public ParamBean getParam() {
            return param;
        }
    }

    public static class ParamBean {
        private String sn;

        public String getSn() {
            return sn;
        }
    }
}
