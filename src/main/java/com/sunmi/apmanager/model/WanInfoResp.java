/*
 * Models WAN settings and state returned as JSON, which Gson maps through @SerializedName onto a
 * tree of static nested beans. The outer object wraps one WanBean. That bean groups an InfoBean of
 * addresses and link flags, three configuration blocks under the dhcp, static and pppoe keys, and
 * a dial_type string. The DHCP and PPPoE blocks each carry their own bandwidth and DNS classes
 * rather than sharing one type, so values have to be copied field by field between them. No field
 * is validated; absent keys leave objects and strings null and booleans false.
 */
package com.sunmi.apmanager.model;

import com.google.gson.annotations.SerializedName;

public class WanInfoResp {


    /**
     * Null when the response has no wan key; every accessor chain starts here, so check it before
     * calling getWan().getInfo() and the like.
     */
    @SerializedName("wan")
    private WanBean wan;

    public WanBean getWan() {
        return wan;
    }

    public void setWan(WanBean wan) {
        this.wan = wan;
    }

    public static class WanBean {


        /**
         * Each of these sub-objects is null when its key is absent; nothing requires any of them,
         * so a response that carries only one block still parses.
         */
        @SerializedName("info")
        private InfoBean info;
        @SerializedName("dhcp")
        private DhcpBean dhcp;
        /**
         * static is a Java keyword and cannot name a field, so the annotation maps the JSON key
         * static onto staticX; renaming the field is harmless, but changing the annotation breaks
         * parsing of that block.
         */
        @SerializedName("static")
        private StaticBean staticX;
        @SerializedName("pppoe")
        private PppoeBean pppoe;
        /**
         * Kept as a free-form string; nothing in this class ties its value to which of dhcp,
         * staticX or pppoe is filled in.
         */
        @SerializedName("dial_type")
        private String dialType;

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public DhcpBean getDhcp() {
            return dhcp;
        }

        public void setDhcp(DhcpBean dhcp) {
            this.dhcp = dhcp;
        }

        public StaticBean getStaticX() {
            return staticX;
        }

        public void setStaticX(StaticBean staticX) {
            this.staticX = staticX;
        }

        public PppoeBean getPppoe() {
            return pppoe;
        }

        public void setPppoe(PppoeBean pppoe) {
            this.pppoe = pppoe;
        }

        public String getDialType() {
            return dialType;
        }

        public void setDialType(String dialType) {
            this.dialType = dialType;
        }

        /**
         * Uses the same mtu, dns_type and dns_info keys as DhcpBean and adds user_info and
         * service, but its nested classes are its own X-suffixed types, so a DhcpBean.DnsInfoBean
         * cannot be assigned here.
         */
        public static class PppoeBean {


            @SerializedName("bandwidth")
            private BandwidthBeanX bandwidth;
            @SerializedName("user_info")
            private UserInfoBean userInfo;
            /**
             * mtu arrives as a string in both PppoeBean and DhcpBean, so any numeric check needs
             * an explicit parse; Integer.parseInt throws NumberFormatException on null or
             * non-digit text.
             */
            @SerializedName("mtu")
            private String mtu;
            /**
             * dns_type is an uninterpreted string; the dns1 and dns2 values in dnsInfo are stored
             * as given whatever it says.
             */
            @SerializedName("dns_type")
            private String dnsType;
            @SerializedName("dns_info")
            private DnsInfoBeanX dnsInfo;
            @SerializedName("service")
            private String service;

            public BandwidthBeanX getBandwidth() {
                return bandwidth;
            }

            public void setBandwidth(BandwidthBeanX bandwidth) {
                this.bandwidth = bandwidth;
            }

            public UserInfoBean getUserInfo() {
                return userInfo;
            }

            public void setUserInfo(UserInfoBean userInfo) {
                this.userInfo = userInfo;
            }

            public String getMtu() {
                return mtu;
            }

            public void setMtu(String mtu) {
                this.mtu = mtu;
            }

            public String getDnsType() {
                return dnsType;
            }

            public void setDnsType(String dnsType) {
                this.dnsType = dnsType;
            }

            public DnsInfoBeanX getDnsInfo() {
                return dnsInfo;
            }

            public void setDnsInfo(DnsInfoBeanX dnsInfo) {
                this.dnsInfo = dnsInfo;
            }

            public String getService() {
                return service;
            }

            public void setService(String service) {
                this.service = service;
            }

            /**
             * Same shape as DhcpBean.BandwidthBean, with down and up as strings, but a distinct
             * type; code that handles both blocks must copy the fields rather than share
             * instances.
             */
            public static class BandwidthBeanX {

                @SerializedName("down")
                private String down;
                @SerializedName("up")
                private String up;

                public String getDown() {
                    return down;
                }

                public void setDown(String down) {
                    this.down = down;
                }

                public String getUp() {
                    return up;
                }

                public void setUp(String up) {
                    this.up = up;
                }
            }

            /**
             * Both credentials come straight from the JSON as plain strings, with no masking or
             * checks in this class.
             */
            public static class UserInfoBean {

                @SerializedName("username")
                private String username;
                @SerializedName("password")
                private String password;

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getPassword() {
                    return password;
                }

                public void setPassword(String password) {
                    this.password = password;
                }
            }

            /**
             * Mirrors DhcpBean.DnsInfoBean key for key; the dns2-before-dns1 declaration order has
             * no effect, because Gson matches fields by name.
             */
            public static class DnsInfoBeanX {

                @SerializedName("dns2")
                private String dns2;
                @SerializedName("dns1")
                private String dns1;

                public String getDns2() {
                    return dns2;
                }

                public void setDns2(String dns2) {
                    this.dns2 = dns2;
                }

                public String getDns1() {
                    return dns1;
                }

                public void setDns1(String dns1) {
                    this.dns1 = dns1;
                }
            }
        }

        /**
         * All five values, including ipv4 and mask, are strings with no format check, so an empty
         * or malformed address parses without error.
         */
        public static class StaticBean {

            @SerializedName("dns2")
            private String dns2;
            @SerializedName("gateway")
            private String gateway;
            @SerializedName("mask")
            private String mask;
            @SerializedName("dns1")
            private String dns1;
            @SerializedName("ipv4")
            private String ipv4;

            public String getDns2() {
                return dns2;
            }

            public void setDns2(String dns2) {
                this.dns2 = dns2;
            }

            public String getGateway() {
                return gateway;
            }

            public void setGateway(String gateway) {
                this.gateway = gateway;
            }

            public String getMask() {
                return mask;
            }

            public void setMask(String mask) {
                this.mask = mask;
            }

            public String getDns1() {
                return dns1;
            }

            public void setDns1(String dns1) {
                this.dns1 = dns1;
            }

            public String getIpv4() {
                return ipv4;
            }

            public void setIpv4(String ipv4) {
                this.ipv4 = ipv4;
            }
        }

        /**
         * Shares the bandwidth, mtu, dns_type and dns_info keys with PppoeBean but has no
         * user_info or service; its nested types are separate from PppoeBean's.
         */
        public static class DhcpBean {


            @SerializedName("bandwidth")
            private BandwidthBean bandwidth;
            @SerializedName("mtu")
            private String mtu;
            @SerializedName("dns_type")
            private String dnsType;
            @SerializedName("dns_info")
            private DnsInfoBean dnsInfo;

            public DnsInfoBean getDnsInfo() {
                return dnsInfo;
            }

            public void setDnsInfo(DnsInfoBean dnsInfo) {
                this.dnsInfo = dnsInfo;
            }

            public BandwidthBean getBandwidth() {
                return bandwidth;
            }

            public void setBandwidth(BandwidthBean bandwidth) {
                this.bandwidth = bandwidth;
            }

            public String getDnsType() {
                return dnsType;
            }

            public void setDnsType(String dnsType) {
                this.dnsType = dnsType;
            }

            public String getMtu() {
                return mtu;
            }

            public void setMtu(String mtu) {
                this.mtu = mtu;
            }

            /**
             * down and up are strings, so their units and numeric form are whatever the JSON sent.
             */
            public static class BandwidthBean {

                @SerializedName("down")
                private String down;
                @SerializedName("up")
                private String up;

                public String getDown() {
                    return down;
                }


                public void setDown(String down) {
                    this.down = down;
                }

                public String getUp() {
                    return up;
                }

                public void setUp(String up) {
                    this.up = up;
                }
            }

            public static class DnsInfoBean {

                @SerializedName("dns2")
                private String dns2;
                @SerializedName("dns1")
                private String dns1;

                public String getDns2() {
                    return dns2;
                }

                public void setDns2(String dns2) {
                    this.dns2 = dns2;
                }

                public String getDns1() {
                    return dns1;
                }

                public void setDns1(String dns1) {
                    this.dns1 = dns1;
                }
            }
        }

        /**
         * Mixes string fields with two boolean flags and, unlike the configuration blocks, has no
         * nested objects.
         */
        public static class InfoBean {

            @SerializedName("gateway")
            private String gateway;
            /**
             * linkstate and online are primitive booleans, so a missing key reads as false and
             * can't be told apart from an explicit false.
             */
            @SerializedName("linkstate")
            private boolean linkstate;
            @SerializedName("dns2")
            private String dns2;
            @SerializedName("dns1")
            private String dns1;
            @SerializedName("ipv4")
            private String ipv4;
            @SerializedName("mask")
            private String mask;
            /**
             * dialstate is a string, not a boolean like the two flags, so callers compare its text
             * rather than test it.
             */
            @SerializedName("dialstate")
            private String dialstate;
            @SerializedName("online")
            private boolean online;
            /**
             * In this file only this block carries a mac key; none of the configuration blocks has
             * one.
             */
            @SerializedName("mac")
            private String mac;

            public String getMac() {
                return mac;
            }

            public void setMac(String mac) {
                this.mac = mac;
            }

            public String getDns2() {
                return dns2;
            }

            public void setDns2(String dns2) {
                this.dns2 = dns2;
            }

            public String getDns1() {
                return dns1;
            }

            public void setDns1(String dns1) {
                this.dns1 = dns1;
            }

            public String getMask() {
                return mask;
            }

            public void setMask(String mask) {
                this.mask = mask;
            }

            public String getDialstate() {
                return dialstate;
            }

            public void setDialstate(String dialstate) {
                this.dialstate = dialstate;
            }

            public boolean isOnline() {
                return online;
            }

            public void setOnline(boolean online) {
                this.online = online;
            }

            public String getGateway() {
                return gateway;
            }

            public void setGateway(String gateway) {
                this.gateway = gateway;
            }

            public boolean isLinkstate() {
                return linkstate;
            }

            public void setLinkstate(boolean linkstate) {
                this.linkstate = linkstate;
            }

            public String getIpv4() {
                return ipv4;
            }

            public void setIpv4(String ipv4) {
                this.ipv4 = ipv4;
            }

        }
    }
}
