/*
 * Holds the service list of an AP, each entry a service name and a version string, and can turn it
 * into a name-to-version map for lookups.
 */
package com.sunmi.apmanager.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: ApServiceVersionBean:AP相关服务版本信息
 */
public class ApServiceVersionBean {

    private List<ServicesBean> services;

    public List<ServicesBean> getServices() {
        return services;
    }

    /**
     * Builds a new map on each call and strips every "v" from each version, so "v1.0" becomes
     * "1.0". A null list gives an empty map, and a later duplicate service name overwrites the
     * earlier one.
     */
    public Map<String, String> getServicesMap() {
        Map<String, String> map = new HashMap<>();
        if (services != null) {
            for (ServicesBean servicesBean : services) {
                map.put(servicesBean.service, servicesBean.version.replace("v", ""));
            }
        }
        return map;
    }

    public void setServices(List<ServicesBean> services) {
        this.services = services;
    }

    public static class ServicesBean {

        private String service;
        private String version;

        /**
         * Strips every "v" and stores the stripped string back in the field, so later reads return
         * the same stripped value.
         */
        public String getVersion() {
            if (version.contains("v")){
                version = version.replace("v","");
            }
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }
    }
}
