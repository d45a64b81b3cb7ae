/*
 * Holds wireless settings that Gson decodes from JSON; because every class implements Parcelable,
 * the settings can also be flattened into a Parcel to pass between Android components. The outer
 * object holds a main and a guest bean; main nests a host with two BandBean instances under
 * band_2g and band_5g. Each Parcel constructor reads values in the same order its writeToParcel
 * writes them. Nested beans go out with writeParcelable and come back through the nested class's
 * loader, so the whole tree makes the round trip through one Parcel. Gson builds instances through
 * the no-argument constructors, and each CREATOR calls the Parcel constructor.
 */
package com.sunmi.apmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WirelessResp implements Parcelable {

    /**
     * Either bean can be null, both after Gson parsing when its key is absent and after
     * unparcelling, since writeParcelable writes a null marker for a null value and readParcelable
     * turns it back into null.
     */
    @SerializedName("main")
    private MainBean main;
    @SerializedName("guest")
    private GuestBean guest;

    public WirelessResp() {
    }

    /**
     * Reads main then guest, the order writeToParcel writes them; changing the order on one side
     * only would make a stored MainBean be read into the guest field and break unparcelling.
     */
    protected WirelessResp(Parcel in) {
        // The nested class's loader is passed so that readParcelable can resolve the class name
        // that writeParcelable stored; a loader that cannot see app classes would fail to find it.
        main = in.readParcelable(MainBean.class.getClassLoader());
        guest = in.readParcelable(GuestBean.class.getClassLoader());
    }

    /**
     * Android looks up this field by name when it unparcels a WirelessResp, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<WirelessResp> CREATOR = new Creator<WirelessResp>() {
        @Override
        public WirelessResp createFromParcel(Parcel in) {
            return new WirelessResp(in);
        }

        @Override
        public WirelessResp[] newArray(int size) {
            return new WirelessResp[size];
        }
    };

    public MainBean getMain() {
        return main;
    }

    public void setMain(MainBean main) {
        this.main = main;
    }

    public GuestBean getGuest() {
        return guest;
    }

    public void setGuest(GuestBean guest) {
        this.guest = guest;
    }

    /**
     * writeParcelable writes each nested bean's class name ahead of its data, which lets the
     * constructor above read it back with readParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(main, flags);
        dest.writeParcelable(guest, flags);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ten string fields and no nested objects, so it parcels as a flat run of strings.
     */
    public static class GuestBean implements Parcelable {


        @SerializedName("password")
        private String password;
        @SerializedName("password_type")
        private String passwordType;
        @SerializedName("ssid")
        private String ssid;
        @SerializedName("encryption")
        private String encryption;
        @SerializedName("enable")
        private String enable;
        @SerializedName("static_password")
        private String staticPassword;
        @SerializedName("period")
        private String period;
        @SerializedName("connect_type")
        private String connectType;
        @SerializedName("portal_authtype")
        private String portalAuthtype;
        @SerializedName("portal_authpassword")
        private String portalAuthpassword;

        /**
         * Reads the ten strings in the order writeToParcel writes them, so a new field has to go
         * in at the same position in both methods.
         */
        public GuestBean(Parcel in) {
            password = in.readString();
            passwordType = in.readString();
            ssid = in.readString();
            encryption = in.readString();
            enable = in.readString();
            staticPassword = in.readString();
            period = in.readString();
            connectType = in.readString();
            portalAuthtype = in.readString();
            portalAuthpassword = in.readString();
        }

        /**
         * Needed alongside the Parcel constructor so Gson and callers can build empty instances;
         * without a no-argument constructor Gson allocates the object without running any
         * constructor.
         */
        public GuestBean() {

        }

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

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPasswordType() {
            return passwordType;
        }

        public void setPasswordType(String passwordType) {
            this.passwordType = passwordType;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getEncryption() {
            return encryption;
        }

        public void setEncryption(String encryption) {
            this.encryption = encryption;
        }

        public String getEnable() {
            return enable;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }

        public String getStaticPassword() {
            return staticPassword;
        }

        public void setStaticPassword(String staticPassword) {
            this.staticPassword = staticPassword;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getConnectType() {
            return connectType;
        }

        public void setConnectType(String connectType) {
            this.connectType = connectType;
        }

        public String getPortalAuthtype() {
            return portalAuthtype;
        }

        public void setPortalAuthtype(String portalAuthtype) {
            this.portalAuthtype = portalAuthtype;
        }

        public String getPortalAuthpassword() {
            return portalAuthpassword;
        }

        public void setPortalAuthpassword(String portalAuthpassword) {
            this.portalAuthpassword = portalAuthpassword;
        }

        /**
         * readString returns null for a string written as null, so unset fields come back null
         * after the round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(password);
            dest.writeString(passwordType);
            dest.writeString(ssid);
            dest.writeString(encryption);
            dest.writeString(enable);
            dest.writeString(staticPassword);
            dest.writeString(period);
            dest.writeString(connectType);
            dest.writeString(portalAuthtype);
            dest.writeString(portalAuthpassword);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Wraps a single HostBean under the host key, matching the JSON nesting main.host.
     */
    public static class MainBean implements Parcelable {
        @SerializedName("host")
        private HostBean host;

        /**
         * Package-private, so code outside this package gets instances from CREATOR or the public
         * constructor; it reads the one nested HostBean.
         */
        MainBean(Parcel in) {
            host = in.readParcelable(HostBean.class.getClassLoader());
        }

        public MainBean() {

        }

        public static final Creator<MainBean> CREATOR = new Creator<MainBean>() {
            @Override
            public MainBean createFromParcel(Parcel in) {
                return new MainBean(in);
            }

            @Override
            public MainBean[] newArray(int size) {
                return new MainBean[size];
            }
        };

        public HostBean getHost() {
            return host;
        }

        public void setHost(HostBean host) {
            this.host = host;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(host, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Holds two band settings and a band_division string; both band fields share the BandBean
         * type, so each band object is read with the same nine keys.
         */
        public static class HostBean implements Parcelable {
            @SerializedName("band_2g")
            private BandBean band2g;
            @SerializedName("band_5g")
            private BandBean band5g;
            @SerializedName("band_division")
            private String bandDivision;

            /**
             * Reads band2g, then band5g, then bandDivision, the order writeToParcel uses; because
             * both bands have the same type, swapping them on one side alone would unparcel
             * without error but silently exchange the two bands.
             */
            HostBean(Parcel in) {
                band2g = in.readParcelable(BandBean.class.getClassLoader());
                band5g = in.readParcelable(BandBean.class.getClassLoader());
                bandDivision = in.readString();
            }

            public HostBean() {

            }

            public static final Creator<HostBean> CREATOR = new Creator<HostBean>() {
                @Override
                public HostBean createFromParcel(Parcel in) {
                    return new HostBean(in);
                }

                @Override
                public HostBean[] newArray(int size) {
                    return new HostBean[size];
                }
            };

            public BandBean getBand2g() {
                return band2g;
            }

            public void setBand2g(BandBean band2g) {
                this.band2g = band2g;
            }

            public BandBean getBand5g() {
                return band5g;
            }

            public void setBand5g(BandBean band5g) {
                this.band5g = band5g;
            }

            public String getBandDivision() {
                return bandDivision;
            }

            public void setBandDivision(String bandDivision) {
                this.bandDivision = bandDivision;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeParcelable(band2g, flags);
                dest.writeParcelable(band5g, flags);
                dest.writeString(bandDivision);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Nine string fields; enable and hide_ssid are kept as text rather than booleans, so
             * callers compare their string values.
             */
            public static class BandBean implements Parcelable {
                @SerializedName("current_channel")
                private String currentChannel;
                @SerializedName("ssid")
                private String ssid;
                @SerializedName("encryption")
                private String encryption;
                @SerializedName("enable")
                private String enable;
                @SerializedName("hide_ssid")
                private String hideSsid;
                @SerializedName("password")
                private String password;
                @SerializedName("channel")
                private String channel;
                /**
                 * htmode and hwmode pass through as the JSON gives them; nothing here checks them
                 * against channel or currentChannel.
                 */
                @SerializedName("htmode")
                private String htmode;
                @SerializedName("hwmode")
                private String hwmode;

                /**
                 * Public so Gson and callers can create empty instances; the package-private
                 * Parcel constructor below is reached through CREATOR.
                 */
                public BandBean() {
                }

                /**
                 * Reads the nine strings in declaration order, the same order writeToParcel uses.
                 * Since every field is a String, an order mismatch does not fail; it puts values
                 * in the wrong fields. For example, if writeToParcel wrote password before ssid
                 * while this still read ssid first, the ssid field would receive the password
                 * text.
                 */
                BandBean(Parcel in) {
                    currentChannel = in.readString();
                    ssid = in.readString();
                    encryption = in.readString();
                    enable = in.readString();
                    hideSsid = in.readString();
                    password = in.readString();
                    channel = in.readString();
                    htmode = in.readString();
                    hwmode = in.readString();
                }

                /**
                 * Found through the BandBean class loader that HostBean's constructor passes to
                 * readParcelable.
                 */
                public static final Creator<BandBean> CREATOR = new Creator<BandBean>() {
                    @Override
                    public BandBean createFromParcel(Parcel in) {
                        return new BandBean(in);
                    }

                    @Override
                    public BandBean[] newArray(int size) {
                        return new BandBean[size];
                    }
                };

                public String getCurrentChannel() {
                    return currentChannel;
                }

                public void setCurrentChannel(String currentChannel) {
                    this.currentChannel = currentChannel;
                }

                public String getSsid() {
                    return ssid;
                }

                public void setSsid(String ssid) {
                    this.ssid = ssid;
                }

                public String getEncryption() {
                    return encryption;
                }

                public void setEncryption(String encryption) {
                    this.encryption = encryption;
                }

                public String getEnable() {
                    return enable;
                }

                public void setEnable(String enable) {
                    this.enable = enable;
                }

                public String getHideSsid() {
                    return hideSsid;
                }

                public void setHideSsid(String hideSsid) {
                    this.hideSsid = hideSsid;
                }

                public String getPassword() {
                    return password;
                }

                public void setPassword(String password) {
                    this.password = password;
                }

                public String getChannel() {
                    return channel;
                }

                public void setChannel(String channel) {
                    this.channel = channel;
                }

                public String getHtmode() {
                    return htmode;
                }

                public void setHtmode(String htmode) {
                    this.htmode = htmode;
                }

                public String getHwmode() {
                    return hwmode;
                }

                public void setHwmode(String hwmode) {
                    this.hwmode = hwmode;
                }

                /**
                 * This order is the contract with the Parcel constructor: currentChannel first,
                 * hwmode ninth.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(currentChannel);
                    dest.writeString(ssid);
                    dest.writeString(encryption);
                    dest.writeString(enable);
                    dest.writeString(hideSsid);
                    dest.writeString(password);
                    dest.writeString(channel);
                    dest.writeString(htmode);
                    dest.writeString(hwmode);
                }

                @Override
                public int describeContents() {
                    return 0;
                }
            }
        }
    }
}
