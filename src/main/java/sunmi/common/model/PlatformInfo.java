package sunmi.common.model;

import java.io.Serializable;

public class PlatformInfo {

    /**
     * A SaaS platform to import orders from; passed between screens as an extra.
     */
    public static class SaasListBean implements Serializable {
    }
}
