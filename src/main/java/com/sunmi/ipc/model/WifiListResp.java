package com.sunmi.ipc.model;

import java.util.List;

/**
 * The camera's answer to the Wi-Fi scan (opcode 12568): result.scan_results.
 */
public class WifiListResp {

    private List<ScanResultsBean> scan_results;

    public List<ScanResultsBean> getScan_results() {
        return scan_results;
    }

    public static class ScanResultsBean {
        /**
         * key_mgmt: "NONE" or "WPA-PSK"
         */
        private String ssid;
        private String key_mgmt;

        public String getSsid() {
            return ssid;
        }

        public String getKey_mgmt() {
            return key_mgmt;
        }
    }
}
