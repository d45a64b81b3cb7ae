/*
 * Pairs a presenter that uploads an avatar file with a view that receives the resulting URL.
 */
package com.sunmi.assistant.mine.contract;

import java.io.File;

import sunmi.common.base.BaseView;

public interface UserInfoContract {
    interface View extends BaseView {
        void updateAvatarView(String url);
    }

    interface Presenter {
        void updateAvatar(File file);
    }
}
