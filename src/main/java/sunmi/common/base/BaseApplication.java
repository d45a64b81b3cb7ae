package sunmi.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.litepal.LitePalApplication;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.constant.CommonConfig;
import sunmi.common.utils.Utils;

/**
 * Base of the app's Application: keeps the instance for getInstance/getContext, reads the local
 * address setting once and sets up the common library's addresses for the environment. A
 * LitePalApplication, so the local database (ShopManager, the DAOs) has the app's context.
 */
public class BaseApplication extends LitePalApplication {

    private static BaseApplication instance;

    /**
     * Whether the MQTT token was fetched since the network came up.
     */
    public static boolean isCheckedToken;

    private final List<Activity> activities = new ArrayList<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BaseConfig.readLocalUrl();
        new CommonConfig().init(this, Utils.getEnv(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Closes every open screen of the app.
     */
    public void quit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
