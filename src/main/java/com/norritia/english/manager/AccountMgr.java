/*
 * Runs login, third-party login, registration and logout, and reports each one to an ICallback. A
 * successful login wraps the caller's callback twice, so success first starts the online-time
 * count and then requests the friend list. Only the friend request's result reaches the caller.
 * Logout runs the chat logout before the server logout. instance is created on the first
 * getInstance call and is shared after that.
 */
package com.norritia.english.manager;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.widget.Toast;

import com.norritia.english.GlobalApp;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.easemob.EMManager;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.entity.server.login.LoginResult;
import com.norritia.english.network.login.TaskReqLogin;
import com.norritia.english.network.login.TaskReqLogout;
import com.norritia.english.network.login.TaskReqOAuth;
import com.norritia.english.network.login.TaskReqRegister;
import com.norritia.english.support.app.OnlineStatisticsManager;
import com.norritia.english.support.service.BaseTask;

/**
 * 封装包括登录，登录后加载数据的一系列操作
 */
public class AccountMgr {

    private static AccountMgr instance;

    public static AccountMgr getInstance() {
        if (instance == null) {
            instance = new AccountMgr();
        }
        return instance;
    }

    private AccountMgr() {
    }

    /**
     * 登录
     * 
     * @param cb
     */
    public void login(ICallback cb) {
        // Only constructs the task. The outcome arrives in LoginCallback.onComplete, which login,
        // loginByOAuth and register all share.
        new TaskReqLogin(0, new LoginCallback(cb));
    }

    /**
     * 第三方账号登录
     * 
     * @param cb
     */
    public void loginByOAuth(ICallback cb) {
        new TaskReqOAuth(0, new LoginCallback(cb));
    }

    /**
     * 注册
     * 
     * @param cb
     */
    public void register(ICallback cb) {
        new TaskReqRegister(0, new LoginCallback(cb));
    }

    /**
     * 注销
     * 
     * @param cb
     */
    public void logout(final ICallback cb) {
        // The server logout runs only after the chat logout succeeds. If the chat logout fails, cb
        // gets onComplete and onError.
        ICallback afterChatLogout = new ICallback() {
            @Override
            public void onSuccess() {

                // cb gets onComplete before the outcome. A false result shows a toast before
                // onError.
                new TaskReqLogout(0, new BaseTask.ITaskCallback<Boolean>() {
                    @Override
                    public void onComplete(int tag, Boolean result) {
                        cb.onComplete();
                        if (result) {
                            cb.onSuccess();
                        } else {
                            Toast.makeText(GlobalApp.getInstance(),
                                    R.string.loginReset, Toast.LENGTH_LONG).show();
                            cb.onError();
                        }

                    }
                });
            }

            @Override
            public void onError() {
                cb.onComplete();
                cb.onError();
            }

            // Left empty because the caller's onComplete is already sent from the server-logout
            // result or from onError.
            @Override
            public void onComplete() {
            }
        };
        EMManager.getInstance().logout(afterChatLogout);
    }

    private class LoginCallback implements BaseTask.ITaskCallback<Boolean> {

        private ICallback cb;

        public LoginCallback(ICallback cb) {
            this.cb = cb;
        }

        @Override
        public void onComplete(int tag, Boolean result) {
            if (result) {
                // Read only after a true result. loginName keys both the chat login and the
                // online-time count.
                LoginResult loginData = GlobalRes.getInstance().getBeans().getLoginData();
                String loginName = loginData.getInfoData().getLoginName();

                // The order of wrapping matters. recordOnlineTime ends up outermost, so onSuccess
                // starts the time count before the friend request, and onComplete passes through
                // both wrappers straight to the caller.
                cb = loadFriendDatas(cb);
                cb = recordOnlineTime(cb, loginName);

                // The chat login gets no callback, so its outcome never reaches cb.
                EMManager.getInstance().login(loginName, null);

                // The caller's onComplete runs now, while its onSuccess or onError waits for
                // reqFriends. An onComplete from reqFriends is also forwarded to the caller.
                cb.onComplete();
                cb.onSuccess();

            } else {
                // On failure the caller shows its own message.
                cb.onComplete();
                cb.onError();
            }
        }

    }

    /**
     * Decorator that adds only the start of the online-time count on success. Errors and
     * completion pass through unchanged.
     */
    private ICallback recordOnlineTime(ICallback callback, final String reqName) {
        return new ICallback() {
            @Override
            public void onSuccess() {
                OnlineStatisticsManager.getInstance().startTimeCount(reqName);
                callback.onSuccess();
            }

            @Override
            public void onError() {
                callback.onError();
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        };
    }

    /**
     * Decorator that turns success into a friend-list request and forwards that request's success,
     * error and completion to callback. Errors and completion that arrive before it pass straight
     * through.
     */
    public ICallback loadFriendDatas(ICallback callback) {
        return new ICallback() {
            @Override
            public void onSuccess() {
                CacheChat.getInstance().reqFriends(new ICacheCallback<Void>() {

                    @Override
                    public void onSuccess(Void type) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(Void type) {
                        callback.onError();
                    }

                    @Override
                    public void onComplete(Void type) {
                        callback.onComplete();
                    }
                });
            }

            @Override
            public void onError() {
                callback.onError();
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        };
    }
}
