/*
 * Models the guest wireless settings reply as a tree of plain beans that Gson fills from JSON
 * using the @SerializedName keys, and that Android can pass between components as Parcelables.
 * GuestWirelessResp wraps one GuestBean. GuestBean holds the SSID and its switches plus three
 * optional branches: a dynamic password with a period, a static password, and a portal. The
 * portal's AuthConfigBean in turn carries password and SMS sub-beans. Every level writes its
 * fields to a Parcel and reads them back through its Parcel constructor in one fixed order, and
 * each child bean is written inline with writeParcelable. Values stay the strings the JSON held,
 * because no level converts or checks them.
 */
package com.sunmi.apmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.sunmi.apmanager.utils.PwdAuthBeanAdapter;

public class GuestWirelessResp implements Parcelable {

    /**
     * This is the only field, under the JSON key "guest"; a reply without that key leaves it null,
     * and that null then passes through the Parcel unchanged.
     */
    @SerializedName("guest")
    private GuestBean guest;

    /**
     * The constructor is private and takes only a Parcel, so inside the app new instances come
     * from CREATOR, while JSON decoding creates them through Gson.
     */
    private GuestWirelessResp(Parcel in) {
        // Passing GuestBean's class loader lets the Parcel resolve the class name that
        // writeParcelable stored, and a guest written as null reads back as null.
        guest = in.readParcelable(GuestBean.class.getClassLoader());
    }

    public GuestBean getGuest() {
        return guest;
    }

    public void setGuest(GuestBean guest) {
        this.guest = guest;
    }

    @Override
    public int describeContents() {
        // This returns zero because no field holds a file descriptor; the same is true for every
        // bean in this file.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the child's class name followed by that child's own writeToParcel output, which
        // is exactly what readParcelable in the constructor consumes.
        dest.writeParcelable(this.guest, flags);
    }

    /**
     * Android finds this public static field by its name when unparcelling, so it must stay named
     * CREATOR.
     */
    public static final Creator<GuestWirelessResp> CREATOR = new Creator<GuestWirelessResp>() {
        @Override
        public GuestWirelessResp createFromParcel(Parcel in) {
            // CREATOR is nested in the same class, so it can reach the private Parcel constructor.
            return new GuestWirelessResp(in);
        }

        @Override
        public GuestWirelessResp[] newArray(int size) {
            // Only allocates an array of the given size; every slot stays null until the framework
            // fills it.
            return new GuestWirelessResp[size];
        }
    };

    /**
     * Holds the guest network settings. Each of dynamic, staticX and portal may be null on its
     * own, and the class does not tie them to connectType or encryption.
     */
    public static class GuestBean implements Parcelable {

        /**
         * enable is kept as a String, as are connectType and encryption, so callers compare
         * against the text the server sent rather than a boolean or enum.
         */
        @SerializedName("enable")
        private String enable;
        @SerializedName("ssid")
        private String ssid;
        @SerializedName("connect_type")
        private String connectType;
        @SerializedName("encryption")
        private String encryption;
        @SerializedName("dynamic")
        private DynamicBean dynamic;
        @SerializedName("static")
        private StaticBean staticX;
        @SerializedName("portal")
        private PortalBean portal;

        /**
         * Reads four strings and then three nested beans, in the same order writeToParcel writes
         * them. Parcel data carries no field names, so changing one side without the other shifts
         * every later value into the wrong field.
         */
        GuestBean(Parcel in) {
            enable = in.readString();
            ssid = in.readString();
            connectType = in.readString();
            encryption = in.readString();
            // Each nested read uses that class's own loader, and a branch that was absent from the
            // JSON was written as null and comes back null here.
            dynamic = in.readParcelable(DynamicBean.class.getClassLoader());
            staticX = in.readParcelable(StaticBean.class.getClassLoader());
            portal = in.readParcelable(PortalBean.class.getClassLoader());
        }

        public String getEnable() {
            return enable;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getConnectType() {
            return connectType;
        }

        public void setConnectType(String connectType) {
            this.connectType = connectType;
        }

        public String getEncryption() {
            return encryption;
        }

        public void setEncryption(String encryption) {
            this.encryption = encryption;
        }

        public DynamicBean getDynamic() {
            return dynamic;
        }

        public void setDynamic(DynamicBean dynamic) {
            this.dynamic = dynamic;
        }

        public StaticBean getStaticX() {
            return staticX;
        }

        public void setStaticX(StaticBean staticX) {
            this.staticX = staticX;
        }

        public PortalBean getPortal() {
            return portal;
        }

        public void setPortal(PortalBean portal) {
            this.portal = portal;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order is enable, ssid, connectType, encryption, dynamic, staticX, portal, and
         * it must stay identical to the read order in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.enable);
            dest.writeString(this.ssid);
            dest.writeString(this.connectType);
            dest.writeString(this.encryption);
            dest.writeParcelable(this.dynamic, flags);
            dest.writeParcelable(this.staticX, flags);
            dest.writeParcelable(this.portal, flags);
        }

        /**
         * Besides Android, the parent's readParcelable uses this field, looking it up on the class
         * named in the Parcel.
         */
        public static final Creator<GuestBean> CREATOR = new Creator<GuestBean>() {
            @Override
            public GuestBean createFromParcel(Parcel in) {
                return new GuestBean(in);
            }

            @Override
            public GuestBean[] newArray(int size) {
                return new GuestBean[size];
            }
        };

        /**
         * Holds a password together with a period, both as strings. The public constructor lets
         * callers build one directly instead of through JSON or a Parcel.
         */
        public static class DynamicBean implements Parcelable {

            @SerializedName("period")
            private String period;
            @SerializedName("password")
            private String password;

            public DynamicBean(String period, String password) {
                this.period = period;
                this.password = password;
            }

            /**
             * Reads period then password, the same order writeToParcel uses.
             */
            DynamicBean(Parcel in) {
                period = in.readString();
                password = in.readString();
            }

            public String getPeriod() {
                return period;
            }

            public void setPeriod(String period) {
                this.period = period;
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.period);
                dest.writeString(this.password);
            }

            public static final Creator<DynamicBean> CREATOR = new Creator<DynamicBean>() {
                @Override
                public DynamicBean createFromParcel(Parcel in) {
                    return new DynamicBean(in);
                }

                @Override
                public DynamicBean[] newArray(int size) {
                    return new DynamicBean[size];
                }
            };
        }

        /**
         * Wraps a single password string under the JSON key "password"; it shares that key name
         * with DynamicBean but has no period.
         */
        public static class StaticBean implements Parcelable {

            @SerializedName("password")
            private String password;

            public StaticBean(String password) {
                this.password = password;
            }

            /**
             * Only one string is in the Parcel for this bean, so the read and the write have
             * nothing to keep in order beyond that value; a null password round-trips as null.
             */
            StaticBean(Parcel in) {
                password = in.readString();
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.password);
            }

            public static final Creator<StaticBean> CREATOR = new Creator<StaticBean>() {
                @Override
                public StaticBean createFromParcel(Parcel in) {
                    return new StaticBean(in);
                }

                @Override
                public StaticBean[] newArray(int size) {
                    return new StaticBean[size];
                }
            };
        }

        /**
         * Holds the portal settings. Unlike the two password beans it has no public constructor,
         * so instances come only from JSON decoding or from CREATOR.
         */
        public static class PortalBean implements Parcelable {

            @SerializedName("server_type")
            private String serverType;
            @SerializedName("auth_config")
            private AuthConfigBean authConfig;

            /**
             * Reads serverType and then the AuthConfigBean, matching writeToParcel; an authConfig
             * written as null comes back null.
             */
            PortalBean(Parcel in) {
                serverType = in.readString();
                authConfig = in.readParcelable(AuthConfigBean.class.getClassLoader());
            }

            public String getServerType() {
                return serverType;
            }

            public void setServerType(String serverType) {
                this.serverType = serverType;
            }

            public AuthConfigBean getAuthConfig() {
                return authConfig;
            }

            public void setAuthConfig(AuthConfigBean authConfig) {
                this.authConfig = authConfig;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.serverType);
                dest.writeParcelable(this.authConfig, flags);
            }

            public static final Creator<PortalBean> CREATOR = new Creator<PortalBean>() {
                @Override
                public PortalBean createFromParcel(Parcel in) {
                    return new PortalBean(in);
                }

                @Override
                public PortalBean[] newArray(int size) {
                    return new PortalBean[size];
                }
            };

            /**
             * Holds the portal page and login settings. The switches linkEnable and
             * disclaimerEnable and the limits onlineLimit and idleLimit are all strings, so any
             * number or flag parsing is left to the caller.
             */
            public static class AuthConfigBean implements Parcelable {

                /**
                 * Named defaultConfig because default is a Java keyword; the JSON key stays
                 * "default".
                 */
                @SerializedName("default")
                private String defaultConfig;
                @SerializedName("auth_type")
                private String authType;
                @SerializedName("welcome")
                private String welcome;
                @SerializedName("connect_label")
                private String connectLabel;
                @SerializedName("link_enable")
                private String linkEnable;
                @SerializedName("link_addr")
                private String linkAddr;
                @SerializedName("disclaimer_enable")
                private String disclaimerEnable;
                @SerializedName("disclaimer")
                private String disclaimer;
                @SerializedName("statement")
                private String statement;
                @SerializedName("online_limit")
                private String onlineLimit;
                @SerializedName("idle_limit")
                private String idleLimit;
                @SerializedName("sms")
                private SmsBean sms;
                /**
                 * logoUrl and backgroundUrl are stored as plain strings, with no URL parsing or
                 * checks in this class.
                 */
                @SerializedName("logo_url")
                private String logoUrl;
                @SerializedName("background_url")
                private String backgroundUrl;
                @JsonAdapter(PwdAuthBeanAdapter.class)
                @SerializedName("pwd_auth")
                private PwdAuthBean pwdAuth;

                /**
                 * The Parcel order is not the field declaration order. authType is declared second
                 * but read eleventh, after idleLimit, and pwdAuth is read before sms although sms
                 * is declared first. writeToParcel uses this same order, so adding or moving a
                 * field means changing both methods in step.
                 */
                AuthConfigBean(Parcel in) {
                    defaultConfig = in.readString();
                    welcome = in.readString();
                    connectLabel = in.readString();
                    linkEnable = in.readString();
                    linkAddr = in.readString();
                    disclaimerEnable = in.readString();
                    disclaimer = in.readString();
                    statement = in.readString();
                    onlineLimit = in.readString();
                    idleLimit = in.readString();
                    authType = in.readString();
                    logoUrl = in.readString();
                    backgroundUrl = in.readString();
                    // The two nested beans come last, each read with its own class loader, and a
                    // missing pwd_auth or sms object reads back as null.
                    pwdAuth = in.readParcelable(PwdAuthBean.class.getClassLoader());
                    sms = in.readParcelable(SmsBean.class.getClassLoader());
                }

                public String getDefaultConfig() {
                    return defaultConfig;
                }

                public void setDefaultConfig(String defaultConfig) {
                    this.defaultConfig = defaultConfig;
                }

                public String getWelcome() {
                    return welcome;
                }

                public void setWelcome(String welcome) {
                    this.welcome = welcome;
                }

                public String getConnectLabel() {
                    return connectLabel;
                }

                public void setConnectLabel(String connectLabel) {
                    this.connectLabel = connectLabel;
                }

                public String getLinkEnable() {
                    return linkEnable;
                }

                public void setLinkEnable(String linkEnable) {
                    this.linkEnable = linkEnable;
                }

                public String getLinkAddr() {
                    return linkAddr;
                }

                public void setLinkAddr(String linkAddr) {
                    this.linkAddr = linkAddr;
                }

                public String getDisclaimerEnable() {
                    return disclaimerEnable;
                }

                public void setDisclaimerEnable(String disclaimerEnable) {
                    this.disclaimerEnable = disclaimerEnable;
                }

                public String getDisclaimer() {
                    return disclaimer;
                }

                public void setDisclaimer(String disclaimer) {
                    this.disclaimer = disclaimer;
                }

                public String getStatement() {
                    return statement;
                }

                public void setStatement(String statement) {
                    this.statement = statement;
                }

                public String getOnlineLimit() {
                    return onlineLimit;
                }

                public void setOnlineLimit(String onlineLimit) {
                    this.onlineLimit = onlineLimit;
                }

                public String getIdleLimit() {
                    return idleLimit;
                }

                public void setIdleLimit(String idleLimit) {
                    this.idleLimit = idleLimit;
                }

                public String getAuthType() {
                    return authType;
                }

                public void setAuthType(String authType) {
                    this.authType = authType;
                }

                public String getLogoUrl() {
                    return logoUrl;
                }

                public void setLogoUrl(String logoUrl) {
                    this.logoUrl = logoUrl;
                }

                public String getBackgroundUrl() {
                    return backgroundUrl;
                }

                public void setBackgroundUrl(String backgroundUrl) {
                    this.backgroundUrl = backgroundUrl;
                }

                public PwdAuthBean getPwdAuth() {
                    return pwdAuth;
                }

                public void setPwdAuth(PwdAuthBean pwdAuth) {
                    this.pwdAuth = pwdAuth;
                }

                public SmsBean getSms() {
                    return sms;
                }

                public void setSms(SmsBean sms) {
                    this.sms = sms;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes thirteen strings and then pwdAuth and sms, matching the Parcel
                 * constructor entry for entry.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.defaultConfig);
                    dest.writeString(this.welcome);
                    dest.writeString(this.connectLabel);
                    dest.writeString(this.linkEnable);
                    dest.writeString(this.linkAddr);
                    dest.writeString(this.disclaimerEnable);
                    dest.writeString(this.disclaimer);
                    dest.writeString(this.statement);
                    dest.writeString(this.onlineLimit);
                    dest.writeString(this.idleLimit);
                    // authType is written here, after idleLimit, because the constructor reads it
                    // at this same position rather than where it is declared.
                    dest.writeString(this.authType);
                    dest.writeString(this.logoUrl);
                    dest.writeString(this.backgroundUrl);
                    dest.writeParcelable(this.pwdAuth, flags);
                    dest.writeParcelable(this.sms, flags);
                }

                public static final Creator<AuthConfigBean> CREATOR = new Creator<AuthConfigBean>() {
                    @Override
                    public AuthConfigBean createFromParcel(Parcel in) {
                        return new AuthConfigBean(in);
                    }

                    @Override
                    public AuthConfigBean[] newArray(int size) {
                        return new AuthConfigBean[size];
                    }
                };

                /**
                 * Holds the portal login password. Its JSON passes through PwdAuthBeanAdapter on
                 * the AuthConfigBean field, while its Parcel form is just the authPassword string.
                 */
                public static class PwdAuthBean implements Parcelable {

                    @SerializedName("auth_password")
                    private String authPassword;

                    /**
                     * Reads back the single string that writeToParcel wrote.
                     */
                    PwdAuthBean(Parcel in) {
                        authPassword = in.readString();
                    }

                    public String getAuthPassword() {
                        return authPassword;
                    }

                    public void setAuthPassword(String authPassword) {
                        this.authPassword = authPassword;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(this.authPassword);
                    }

                    public static final Creator<PwdAuthBean> CREATOR = new Creator<PwdAuthBean>() {
                        @Override
                        public PwdAuthBean createFromParcel(Parcel in) {
                            return new PwdAuthBean(in);
                        }

                        @Override
                        public PwdAuthBean[] newArray(int size) {
                            return new PwdAuthBean[size];
                        }
                    };
                }

                /**
                 * Holds the SMS settings as six strings, including codeExpired and the access key
                 * pair. JSON decoding, the getters and the Parcel all pass them through unchanged.
                 */
                public static class SmsBean implements Parcelable {

                    @SerializedName("code_expired")
                    private String codeExpired;
                    @SerializedName("server_provider")
                    private String serverProvider;
                    @SerializedName("access_key_id")
                    private String accessKeyId;
                    @SerializedName("access_key_secret")
                    private String accessKeySecret;
                    @SerializedName("template_code")
                    private String templateCode;
                    @SerializedName("sign_name")
                    private String signName;

                    /**
                     * Reads the six strings in declaration order, the same order writeToParcel
                     * uses. Here, unlike in AuthConfigBean, field order and Parcel order agree.
                     */
                    SmsBean(Parcel in) {
                        codeExpired = in.readString();
                        serverProvider = in.readString();
                        accessKeyId = in.readString();
                        accessKeySecret = in.readString();
                        templateCode = in.readString();
                        signName = in.readString();
                    }

                    public String getCodeExpired() {
                        return codeExpired;
                    }

                    public void setCodeExpired(String codeExpired) {
                        this.codeExpired = codeExpired;
                    }

                    public String getServerProvider() {
                        return serverProvider;
                    }

                    public void setServerProvider(String serverProvider) {
                        this.serverProvider = serverProvider;
                    }

                    public String getAccessKeyId() {
                        return accessKeyId;
                    }

                    public void setAccessKeyId(String accessKeyId) {
                        this.accessKeyId = accessKeyId;
                    }

                    public String getAccessKeySecret() {
                        return accessKeySecret;
                    }

                    public void setAccessKeySecret(String accessKeySecret) {
                        this.accessKeySecret = accessKeySecret;
                    }

                    public String getTemplateCode() {
                        return templateCode;
                    }

                    public void setTemplateCode(String templateCode) {
                        this.templateCode = templateCode;
                    }

                    public String getSignName() {
                        return signName;
                    }

                    public void setSignName(String signName) {
                        this.signName = signName;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(this.codeExpired);
                        dest.writeString(this.serverProvider);
                        dest.writeString(this.accessKeyId);
                        dest.writeString(this.accessKeySecret);
                        dest.writeString(this.templateCode);
                        dest.writeString(this.signName);
                    }

                    public static final Creator<SmsBean> CREATOR = new Creator<SmsBean>() {
                        @Override
                        public SmsBean createFromParcel(Parcel in) {
                            return new SmsBean(in);
                        }

                        @Override
                        public SmsBean[] newArray(int size) {
                            return new SmsBean[size];
                        }
                    };
                }
            }
        }
    }
}
