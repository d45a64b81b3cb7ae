/*
 * Non-instantiable holder of a static init(Context) hook with an empty body.
 */
package sunmi.common.flavor;

import android.content.Context;

/**
 * @desc: 配置类
 */
public final class FlavorConfig {
    private FlavorConfig() {
        throw new UnsupportedOperationException();
    }

    public static void init(Context context) {
    }
}
