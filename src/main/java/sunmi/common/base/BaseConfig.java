package sunmi.common.base;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A module's addresses per environment. init dispatches on the environment name (the ENV_DATA
 * meta-data: ENV_DEV, ENV_TEST, ENV_UAT, anything else is release) to the matching hook, and
 * passes its second argument to the hook unchanged.
 * <p>
 * The local setting: the system property {@value #LOCAL_URL_PROPERTY} (or the environment
 * variable {@value #LOCAL_URL_ENV}), e.g. http://127.0.0.1:8080, read once at start by
 * {@link #readLocalUrl()}. When it is set, every public static http(s) address field of the
 * config class keeps its path but gets the local scheme, host and port, so the app talks only
 * to this machine. Unset, the environment values stay as they are.
 */
public abstract class BaseConfig {

    public static final String LOCAL_URL_PROPERTY = "local.base.url";
    public static final String LOCAL_URL_ENV = "LOCAL_BASE_URL";

    /**
     * The local base URL without a trailing slash, or null when the app runs against the real
     * hosts.
     */
    public static String LOCAL_URL;

    /**
     * Reads the local setting; the Application calls it once at start, before any config init.
     */
    public static String readLocalUrl() {
        String url = System.getProperty(LOCAL_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = System.getenv(LOCAL_URL_ENV);
        }
        LOCAL_URL = TextUtils.isEmpty(url) ? null
                : (url.endsWith("/") ? url.substring(0, url.length() - 1) : url);
        return LOCAL_URL;
    }

    public void init(Context context, String env) {
        if ("ENV_DEV".equals(env)) {
            initDev(context, env);
        } else if ("ENV_TEST".equals(env)) {
            initTest(context, env);
        } else if ("ENV_UAT".equals(env)) {
            initUat(context, env);
        } else {
            initRelease(context, env);
        }
        if (LOCAL_URL != null) {
            pointToLocal(getClass());
        }
    }

    /**
     * Rewrites the public static address fields of the config class to the local base URL, e.g.
     * "https://api.vendor.example/path/" becomes "http://127.0.0.1:8080/path/".
     */
    private static void pointToLocal(Class<?> cls) {
        for (Field field : cls.getFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getType() != String.class
                    || field.getDeclaringClass() == BaseConfig.class) {
                continue;
            }
            try {
                field.set(null, toLocal((String) field.get(null)));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The local form of an http(s) address; other values are returned unchanged.
     */
    public static String toLocal(String url) {
        if (LOCAL_URL == null || url == null
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return LOCAL_URL + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    protected abstract void initDev(Context context, String env);

    protected abstract void initTest(Context context, String env);

    protected abstract void initUat(Context context, String env);

    protected abstract void initRelease(Context context, String env);
}
