/*
 * Integer error codes in numeric bands. WHAT_ERROR is the only positive one. The negative codes
 * cover general and parameter failures and LAN and reserved-IP failures (-1000s), admin password
 * states (-1600s) and access-control MAC lists (-1700s).
 */
package com.sunmi.apmanager.constant;

public class ApErrorCode {

    /**
     * 错误code
     */
    public static final int WHAT_ERROR = 997;   // 异常
    /**
     * The numbering has gaps, such as -1004 and -1602, so a code missing from this class has no
     * name here.
     */
    public static final int ERR_UNSUPPORTED_OPCODE = -1000;
    public static final int ERR_PARAMS_INVALID = -1001;
    public static final int ERR_PARAMS_VALUE_INVALID = -1002;
    public static final int ERR_MAXIMUM_EXCEED = -1003;
    public static final int ERR_OUT_OF_MEMORY = -1005;
    public static final int ERR_RESERVED_IP_INSERT_FAIL = -1050;
    public static final int ERR_RESERVED_IP_MODIFY_FAIL = -1051;
    public static final int ERR_RESERVED_IP_DELETE_FAIL = -1052;
    public static final int ERR_IP_NOT_IN_LAN_SUBNET = -1053;
    public static final int ERR_LAN_WAN_CONFLICT = -1061;
    public static final int ERR_CODE_MAC_ALREADY_EXIST = -1070;

    /**
     * Password codes are kept apart from the -1000 range so that a single comparison against the
     * band identifies the password group.
     */
    public static final int ERR_CODE_PASSWORD_INVALID = -1601;
    public static final int ERR_CODE_UNSET_PASSWORD = -1604;
    public static final int ERR_CODE_PASSWORD_ERROR = -1605;
    public static final int ERR_CODE_PASSWORD_INCORRECT_MANY = -1606;
    public static final int ERR_CODE_PASSWORD_ALREADY_SET = -1608;
    public static final int ERR_ACCESS_CONTROL_MAC_EXISTS = -1700;
    public static final int ERR_ACCESS_CONTROL_MAC_IN_BLACKLIST = -1701;

}
