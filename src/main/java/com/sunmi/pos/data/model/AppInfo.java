/*
 * Converts one entry of the device app-list response into a display model. It copies the icon,
 * name, size and type, and maps the numeric status to a string resource id once, at construction.
 */
package com.sunmi.pos.data.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.sunmi.pos.R;
import com.sunmi.pos.data.response.PosAppListResp;

public class AppInfo {
    private String icon;
    private String name;
    private String size;
    private int type;
    /**
     * Holds a string resource id, not the raw status code, so callers resolve it with
     * Context.getString.
     */
    @StringRes
    private int state;

    public AppInfo(PosAppListResp.PosApp resp) {
        icon = resp.getImgUrl();
        name = resp.getAppName();
        size = resp.getAppSize();
        type = resp.getAppType();

        // Status codes 1 to 6 map to foreground, foreground service, running, background service,
        // background and closed. For example, status 4 yields pos_app_state_background_service.
        switch (resp.getStatus()) {
            case 1:
                // 在前台
                state = R.string.pos_app_state_foreground;
                break;
            case 2:
                // 在前台服务
                state = R.string.pos_app_state_foreground_service;
                break;
            case 3:
                // 运行中
                state = R.string.pos_app_state_running;
                break;
            case 4:
                // 在后台服务
                state = R.string.pos_app_state_background_service;
                break;
            case 5:
                // 在后台
                state = R.string.pos_app_state_background;
                break;
            case 6:
                // 关闭
                state = R.string.pos_app_state_closed;
                break;
            // Any other code, such as 0 or 7, falls back to the unknown-state text instead of
            // failing.
            default:
                state = R.string.pos_app_state_unknown;
                break;
        }
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    /**
     * A null or empty name is shown as the unknown-app label, while getName still returns the raw
     * value.
     */
    public String getDisplayName(Context context) {
        if (TextUtils.isEmpty(name))
            return context.getString(R.string.pos_name_app_unknown);

        return name;
    }

    public String getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }
}
