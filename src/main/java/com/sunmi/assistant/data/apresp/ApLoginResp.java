/*
 * Holds the router login reply; the session token is reached through getAccount().getToken().
 */
package com.sunmi.assistant.data.apresp;

/**
 * 路由器登录（apLogin）的结果：{"account":{"token":"..."}}
 */
public class ApLoginResp {

    private AccountBean account;

    public AccountBean getAccount() {
        return account;
    }

    public static class AccountBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
