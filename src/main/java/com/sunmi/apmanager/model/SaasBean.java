/*
 * Gson mirrors the reply's nesting: data list, then result, then allUrls and setUrls. set_urls
 * carries only domain ids, so a selected domain's name and URL are found by matching each
 * UrlsBean.domainId against allUrls.
 */
package com.sunmi.apmanager.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Whole reply of apGetSaasInfo: data[0].result holds every SaaS server domain the router knows
 * ("all_urls") and the ones set for the network-health check ("set_urls").
 */
public class SaasBean {

    @SerializedName("data")
    private List<DataBean> data;

    /**
     * Null when the reply has no "data"; reading data[0] needs a non-null, non-empty list.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("result")
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public static class ResultBean {

            @SerializedName("all_urls")
            private List<AllUrlsBean> allUrls;
            @SerializedName("set_urls")
            private SetUrlsBean setUrls;

            public List<AllUrlsBean> getAllUrls() {
                return allUrls;
            }

            public SetUrlsBean getSetUrls() {
                return setUrls;
            }

            /**
             * A known domain; checked marks it as chosen on the screen (not sent).
             */
            public static class AllUrlsBean {

                @SerializedName("domain_id")
                private String domainId;
                @SerializedName("domain_name")
                private String domainName;
                @SerializedName("domain_url")
                private String domainUrl;
                @SerializedName("domain_type")
                private String domainType;
                /**
                 * Transient, so Gson skips it and every fresh parse starts with all domains
                 * unchecked.
                 */
                private transient boolean checked;

                public String getDomainId() {
                    return domainId;
                }

                public String getDomainName() {
                    return domainName;
                }

                public String getDomainUrl() {
                    return domainUrl;
                }

                public String getDomainType() {
                    return domainType;
                }

                public boolean isChecked() {
                    return checked;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }
            }

            public static class SetUrlsBean {

                @SerializedName("urls")
                private List<UrlsBean> urls;

                /**
                 * Null when "urls" is missing; an empty list means no domain is set for the check.
                 */
                public List<UrlsBean> getUrls() {
                    return urls;
                }

                /**
                 * Holds only the id; its name and URL must be looked up in allUrls.
                 */
                public static class UrlsBean {

                    @SerializedName("domain_id")
                    private String domainId;

                    public String getDomainId() {
                        return domainId;
                    }
                }
            }
        }
    }
}
