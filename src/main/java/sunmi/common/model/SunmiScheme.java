/*
 * Parsed app link made of a host, a path and a parameter map, taken either from an Android Uri or
 * given directly. getParam returns null when the map or the key is missing.
 */
package sunmi.common.model;

import android.net.Uri;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SunmiScheme {
    private String host;
    private String path;
    private ArrayMap<String, String> params;

    /**
     * Host and path come from the Uri, but the parameters arrive separately because the Uri's
     * query is not read here. The map is stored by reference, so later changes by the caller show
     * through.
     */
    public SunmiScheme(Uri uri, ArrayMap<String, String> params) {
        host = uri.getHost();
        path = uri.getPath();
        this.params = params;
    }

    public SunmiScheme(String host, String path, ArrayMap<String, String> params) {
        this.host = host;
        this.path = path;
        this.params = params;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    @Nullable
    public String getParam(String key) {
        // A null map yields null rather than throwing, so callers need no separate check.
        return params == null ? null : params.get(key);
    }

    public ArrayMap<String, String> getParams() {
        return params;
    }

    @NonNull
    @Override
    public String toString() {
        return "SunmiScheme{" +
                "host='" + host + '\'' +
                ", path='" + path + '\'' +
                ", params=" + params +
                '}';
    }
}
