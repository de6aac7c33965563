/*
 * Receives the logged-in UserInfo, or a failure message.
 */
package com.mz.libcommon.listener;

import com.mz.libcommon.model.UserInfo;

public interface ILoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);
}
