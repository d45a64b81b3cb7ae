package sunmi.common.rpc.retrofit;

import sunmi.common.constant.CommonConfig;
import sunmi.common.utils.SecurityUtils;

/**
 * Body of every cloud call: the JSON params with a timestamp, a random number and the sign
 * md5(params + isEncrypted + timeStamp + randomNum + md5(CLOUD_TOKEN)).
 */
public class BaseRequest {

    private String timeStamp;
    private String randomNum;
    private String isEncrypted;
    private String params;
    private String sign;
    private String lang;

    public BaseRequest(String params) {
        this.params = params;
        this.timeStamp = System.currentTimeMillis() / 1000 + "";
        this.randomNum = (int) ((Math.random() * 9 + 1) * 100000) + "";
        this.isEncrypted = "0";
        this.sign = SecurityUtils.md5(params + isEncrypted + timeStamp + randomNum
                + SecurityUtils.md5(CommonConfig.CLOUD_TOKEN));
        this.lang = "zh";
    }
}
