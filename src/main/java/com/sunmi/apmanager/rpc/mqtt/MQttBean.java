package com.sunmi.apmanager.rpc.mqtt;

import com.google.gson.annotations.SerializedName;

/**
 * Cloud reply of User.createEmqToken; its "data" (DataBean) tells where the MQTT broker is and
 * which user name and password to connect with.
 */
public class MQttBean {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("server_address")
        private String serverAddress;
        @SerializedName("port")
        private String port;
        @SerializedName("username")
        private String username;
        @SerializedName("password")
        private String password;

        public String getServerAddress() {
            return serverAddress;
        }

        public String getPort() {
            return port;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
