/*
 * Integer ids for notification events, in three bands: fixed ids at 1280 to 1282, client-internal
 * ids counted up from 300, and AP service ids counted up from 4096. Each counted field takes its
 * value from a private static counter that is read and then incremented as the field initializes,
 * in textual order. A field's value therefore depends on its position. Inserting, removing or
 * reordering a field shifts every later id in its band, which matters wherever ids are stored or
 * matched against literal numbers.
 */
package com.sunmi.apmanager.constant;

public class NotificationConstant {

    /**
     * Written as literals, so unlike the counted ids these are compile-time constants. They can
     * serve as switch case labels, and their values are copied into calling classes, so changing
     * one means recompiling its users.
     */
    public static final int checkApPassword = 1280;
    public static final int checkLogin = 1281;
    public static final int checkLoginAgain = 1282;

    /**
     * Counter for the client band. It must stay declared above the fields that read it, because
     * Java rejects a forward reference in those initializers. The 24 fields below take 300 through
     * 323, leaving it at 324, so this band never reaches 1280.
     */
    private static int totalEvents = 300;
    /*===================================  客户端内部 ========================================*/
    public static final int bindRouterChanged = totalEvents++;
    /**
     * Counted ids such as this one are not constant expressions, so they cannot be switch case
     * labels; callers have to compare them with if/else or look them up in a map.
     */
    public static final int unBindRouterChanged = totalEvents++;
    public static final int updateUsernameSuccess = totalEvents++;
    public static final int updateAvatarSuccess = totalEvents++;
    public static final int updateConnectComplete = totalEvents++;
    public static final int dismissDialogException = totalEvents++;
    // 切换环境后提示信息
    public static final int invalidEnterActivity = totalEvents++;
    // udp 获取到数据
    public static final int getUdpData = totalEvents++;
    // 接口请求错误
    public static final int apStatusException = totalEvents++;
    public static final int apPostStatus = totalEvents++;
    // AP消息推送模式
    public static final int apVersionInfo = totalEvents++;
    /**
     * Counting from bindRouterChanged at 300, apVersionInfo just above is 310, so this is 311 and
     * apJsAndAndroid is 313.
     */
    public static final int apManagerMsg = totalEvents++;
    public static final int apAlloWeChat = totalEvents++;
    public static final int apJsAndAndroid = totalEvents++;
    // 检测网络变化
    public static final int netConnectedMainActivity = totalEvents++;
    // 连接设备成功 route 页面使用
    public static final int connectedTosunmiDevice = totalEvents++;
    // lanset 接口信息
    public final static int lanSet = totalEvents++;
    // get router 返回 ip
    public final static int devListGetForReserved = totalEvents++;
    // 保存名称成功
    public final static int routerNameChanged = totalEvents++;
    // 修改Portal 界面
    public final static int modifyPortalInfo = totalEvents++;
    // 保存SSIN 名称
    public final static int ssidGuestInfo = totalEvents++;
    // 应用，重启公用
    public final static int getRouterSettings = totalEvents++;
    // 获取升级信息，ap信息公用
    public final static int getRouterUpgradeInfo = totalEvents++;
    // 网络诊断点击关闭推送
    public final static int diagnosis = totalEvents++;


    /*===================================  AndroidService ========================================*/
    private static int apEvents = 4096;
    // 登录成功
    public static final int apLogin = apEvents++;
    // 修改用户名密码
    public static final int apModifyAccount = apEvents++;
    // 获取DHCP
    public static final int apDhcpGet = apEvents++;  
    // 设置DHCP
    public static final int apDhcpSet = apEvents++;
    // 设置WAN
    public static final int apWanStatus = apEvents++;
    // 设置LAN
    public static final int apLanGet = apEvents++;
    /**
     * This is 4102: apLogin takes 4096 from the second counter, and each of the five fields after
     * it adds one. Starting at 4096 keeps this band clear of the client ids (300 to 323) and the
     * fixed ids (1280 to 1282).
     */
    public static final int apLanSet = apEvents++;
    // 开启，关闭ap
    public static final int apSetStatus = apEvents++;
    // 获取 DNS
    public static final int apNetDLocal = apEvents++;
    public static final int apNetELocal = apEvents++;
    // 开始，查询在线质量
    public final static int apStartTestOnline = apEvents++;
    /**
     * Start and query pairs like this one (4106 and 4107) stay adjacent only while no field is
     * inserted between them.
     */
    public final static int apGetTestOnline = apEvents++;
    // 获取信息
    public final static int apGetWifi = apEvents++;
    public final static int apSetWifi = apEvents++;
    public final static int apReStart = apEvents++;
    public final static int apFactoryRecovery = apEvents++;
    // 获取白名单
    public final static int apWhiteList = apEvents++;
    public final static int apWhiteAdd = apEvents++;
    public final static int apWhiteDelete = apEvents++;
    public final static int apModifyWhiteName = apEvents++;
    // 获取黑名单
    public final static int apBlackList = apEvents++;
    public final static int apBlackAdd = apEvents++;
    public final static int apBlackDelete = apEvents++;
    // 获取QOS
    public final static int apGetQos = apEvents++;
    public final static int apSetQos = apEvents++;
    // 开始，查询 网络限速
    public final static int apStartSpeed = apEvents++;
    public final static int apGetSpeed = apEvents++;
    // 获取设备设备列表
    public final static int apDevList = apEvents++;
    public final static int apDevItem = apEvents++;
    // 搜索设备历史
    public final static int apSearchHistory = apEvents++;
    // 修改设备名
    public final static int apModifyDevName = apEvents++;
    // 查询设备系统时间
    public final static int apGetDevSystem = apEvents++;
    // 查询设备流量统计
    public final static int apGetTraffic = apEvents++;
    // 查询设备连接链路状态
    public final static int apWanLinkStatus = apEvents++;
    // 获取设备信息
    public final static int apGetInfo = apEvents++;
    // 激活商米管理云
    public final static int apBindSunmi = apEvents++;
    // 获取设置管理员密码状态
    public final static int apSetPassword = apEvents++;
    // 设备版本与升级
    public final static int apDeviceVersion = apEvents++;
    /**
     * apDeviceVersion just above is 4133, so the upgrade start and status ids are 4134 and 4135.
     */
    public final static int apUpgradeStart = apEvents++;
    public final static int apUpgradeStatus = apEvents++;
    // 网络诊断
    public final static int apSearchStart = apEvents++;
    public final static int apSearchStop = apEvents++;
    public final static int apGetSearchInfo = apEvents++;
    // 云备份与还原
    public final static int apCloudBackup = apEvents++;
    public final static int apCloudRestore = apEvents++;
    public final static int apCloudFileLists = apEvents++;
    public final static int apCloudFileDelete = apEvents++;
    public final static int apCloudBackupProgress = apEvents++;
    public final static int apCloudRestoreProgress = apEvents++;
    /**
     * The extra spacing before = has no effect. The count continues from apCloudRestoreProgress at
     * 4144, so apOnline is 4145 and apRename is 4151.
     */
    public final static int apOnline     = apEvents++;
    public final static int apOffline     = apEvents++;
    public final static int apStatusList     = apEvents++;
    public final static int apGetChannel     = apEvents++;
    public final static int apSignalStatus     = apEvents++;
    public final static int apServiceList     = apEvents++;
    public final static int apRename     = apEvents++;
    // 商米节点管理
    public final static int apGetRouter     = apEvents++;
    public final static int apAddChildStart     = apEvents++;
    public final static int apAddChildQuery     = apEvents++;
    public final static int apAddChildStop     = apEvents++;
    public final static int apStartConfigChild     = apEvents++;
    public final static int apResetFailConfig     = apEvents++;
    public final static int apisConfig     = apEvents++;
    // MESH 升级
    public final static int apMeshUpgradeGet     = apEvents++;
    /**
     * apMeshUpgradeGet takes 4159, so the mesh upgrade start and status ids are 4160 and 4161.
     */
    public final static int apMeshUpgradeStart     = apEvents++;
    public final static int apMeshUpgradeStatus     = apEvents++;

    // 屏蔽商米子设备
    public final static int apSunmiMeshBlock     = apEvents++;
    // 移动上网
    public final static int mobileOn     = apEvents++;
    public final static int mobileOff     = apEvents++;
    public final static int mobileStatus     = apEvents++;
    public final static int mobileStatusGet = apEvents++;
    public final static int mWanStatusGet = apEvents++;
    public final static int mwanRuleGet = apEvents++;
    public final static int mwanRuleSet = apEvents++;
    public final static int mwanPolicyList = apEvents++;
    // 获取saas信息
    public final static int apGetSaasInfo = apEvents++;
    public final static int apSetSaasInfo = apEvents++;
    public final static int mobileConfigSet = apEvents++;
    public final static int mobileConfigGet = apEvents++;

    // 保留ip
    public final static int getReservedIpList = apEvents++;
    /**
     * getReservedIpList is 4175, so the add, delete and modify reserved-IP ids are 4176 to 4178.
     */
    public final static int addReservedIp = apEvents++;
    public final static int deleteReservedIp = apEvents++;
    public final static int modifyReservedIp = apEvents++;
    // 获取路由器static信息
    public final static int getAlias = apEvents++;
    // 移动流量
    public final static int mobileTcGlobalSet = apEvents++;
    public final static int mobileTcListGet = apEvents++;
    public final static int mobileTcAdd = apEvents++;
    public final static int mobileTcDelete = apEvents++;
    public final static int dropCaches = apEvents++;
    // 访客Wi-Fi
    public final static int getGuestWireless = apEvents++;
    public final static int setGuestWireless = apEvents++;
    public final static int uploadPortalLogo = apEvents++;
    public final static int uploadPortalBg = apEvents++;

    public final static int networkState = apEvents++;
    public final static int mobileRssiGet = apEvents++;
    public final static int getMultiWanStatus = apEvents++;

    // 应用过滤
    public final static int getAppCtrlRuleList = apEvents++;
    public final static int addAppCtrlRule = apEvents++;
    public final static int modifyAppCtrlRule = apEvents++;
    public final static int deleteAppCtrlRule = apEvents++;
    public final static int switchAppCtrlRule = apEvents++;
    /**
     * This is the last id handed out, 4197, which leaves the counter at 4198. A field added after
     * this line receives 4198 and changes no existing id, while one added higher up renumbers
     * everything below it.
     */
    public final static int getAppCtrlAppList = apEvents++;
}
