/*
 * Runs login, OAuth login, registration and logout by starting network tasks and turning their
 * Boolean results into calls on the caller's ICallback. On a successful login the callback is
 * wrapped twice, so the caller's success waits until online-time counting has started and the
 * friend list has been requested; the chat login starts at the same point. Logout runs in the
 * opposite order: chat logout first, then the server logout request. The one lazily created
 * instance holds no other state.
 */
package com.norritia.english.manager;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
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

public class AccountManager
{
    private static AccountManager instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static AccountManager getInstance()
    {
        if (instance == null)
        {
            instance = new AccountManager();
        }
        return instance;
    }

    private AccountManager()
    {

    }

    public void login(ICallback cb)
    {
        // The login, OAuth and register tasks all report to LoginCallback, so they share the same
        // success and failure handling.
        new TaskReqLogin(0, new LoginCallback(cb));
    }

    public void loginByOAuth(ICallback cb)
    {
        new TaskReqOAuth(0, new LoginCallback(cb));

    }

    public void register(ICallback cb)
    {
        new TaskReqRegister(0, new LoginCallback(cb));
    }

    public void logout(final ICallback cb)
    {
        // 登出的时候
        final ICallback afterChatLogout = new ICallback()
        {
            @Override
            public void onSuccess()
            {
                new TaskReqLogout(0, new BaseTask.ITaskCallback<Boolean>()
                {
                    @Override
                    public void onComplete(int tag, Boolean suc)
                    {
                        // onComplete always comes before onSuccess or onError, the same order
                        // LoginCallback uses.
                        cb.onComplete();
                        if (suc)
                        {
                            cb.onSuccess();
                        }
                        else
                        {
                            // Uses the application context, so the toast shows even when no
                            // activity is in front.
                            Toast.makeText(GlobalApp.getInstance(), R.string.loginReset, Toast.LENGTH_LONG).show();
                            cb.onError();
                        }

                    }
                });
            }

            @Override
            public void onError()
            {
                cb.onComplete();
                cb.onError();
            }

            @Override
            public void onComplete()
            {

            }
        };
        // The server logout request is sent only after this logout succeeds; if it fails, the
        // caller gets onComplete and onError.
        EMManager.getInstance().logout(afterChatLogout);
    }

    /**
     * Wraps a callback so that success first starts online-time counting under reqName and then
     * passes on. Errors and completion pass through unchanged.
     */
    private ICallback recordOnlineTime(final ICallback callback, final String reqName)
    {
        return new ICallback()
        {
            public void onSuccess()
            {
                OnlineStatisticsManager.getInstance().startTimeCount(reqName);
                callback.onSuccess();
            }

            @Override
            public void onError()
            {
                callback.onError();
            }

            @Override
            public void onComplete()
            {
                callback.onComplete();
            }
        };
    }

    /**
     * The returned wrapper holds back the caller's success until CacheChat.reqFriends answers.
     * That request's success, error and completion are forwarded to the caller.
     */
    public ICallback loadFriendDatas(final ICallback callback)
    {
        return new ICallback()
        {
            @Override
            public void onSuccess()
            {
                CacheChat.getInstance().reqFriends(new ICacheCallback<Void>()
                {
                    @Override
                    public void onSuccess(Void type)
                    {
                        callback.onSuccess();

                    }

                    @Override
                    public void onError(Void type)
                    {
                        callback.onError();

                    }

                    @Override
                    public void onComplete(Void type)
                    {
                        callback.onComplete();
                    }

                });
            }

            @Override
            public void onError()
            {
                callback.onError();
            }

            @Override
            public void onComplete()
            {
                callback.onComplete();
            }
        };
    }

    /**
     * Shared handler for the Boolean result of the login, OAuth and register tasks. On success it
     * replaces its own cb with wrappers before calling it.
     */
    private class LoginCallback implements BaseTask.ITaskCallback<Boolean>
    {
        private ICallback cb;

        public LoginCallback(ICallback cb)
        {
            this.cb = cb;
        }

        @Override
        public void onComplete(int tag, Boolean suc)
        {
            if (suc)
            {
                // The login name comes from the globally cached login data, not from the task
                // result.
                LoginResult loginData = GlobalRes.getInstance().getBeans().getLoginData();
                String loginName = loginData.getInfoData().getLoginName();

                // 然后拉取我的好友关系
                cb = loadFriendDatas(cb);
                // 最后记录服务记录
                cb = recordOnlineTime(cb, loginName);

                // The chat login gets a null callback, so its outcome never reaches the caller.
                EMManager.getInstance().login(loginName, null);

                // cb is now the outer wrapper. onComplete passes straight down to the caller.
                // onSuccess starts time counting, then requests friends, and only that request's
                // result reaches the caller's onSuccess or onError.
                cb.onComplete();
                cb.onSuccess();
            }
            else
            {
                // The failure toast appears only while an activity is running. The caller is told
                // of the error either way.
                Activity activity = GlobalApp.getInstance().getCurrentRunningActivity();
                if (activity != null)
                {
                    Toast.makeText(activity, R.string.loginReset, Toast.LENGTH_LONG).show();
                }
                cb.onComplete();
                cb.onError();
            }

        }
    }
}
