/*
 * Holds the signed-in user's id, username, phone and email, which Gson fills from the getUserInfo
 * reply and callers only read.
 */
package sunmi.common.model;

/**
 * The signed-in user, saved by CommonHelper.saveLoginInfo.
 */
public class UserInfoBean {

    private long id;
    private String username;
    private String phone;
    private String email;

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
