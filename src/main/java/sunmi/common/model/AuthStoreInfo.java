package sunmi.common.model;

import java.io.Serializable;

public class AuthStoreInfo {

    /**
     * A SaaS user's store offered for import; passed between screens as an extra.
     */
    public static class SaasUserInfoListBean implements Serializable {
    }
}
