/*
 * Integer codes telling a flow whether it registers an account or resets a password.
 */
package com.sunmi.login.constant;

public class Constants {

    public static final int TYPE_REGISTER = 0;

    public static final int TYPE_FORGET_PASSWORD = 1;

}
