/*
 * Exposes one process-wide entry point that forwards Activity and Application lifecycle callbacks
 * to a Project, along with the game's account, payment, exit, floating-window and role-report
 * calls. The Project is fetched from ProjectManager under the key "project" and cached in a field.
 * The lifecycle methods and init fetch it when the field is null, while login, switchAccount,
 * logout, pay, exit, the float-window methods, submitRoleInfo and getChannelId use the field
 * directly, so one of the fetching methods must run first. Account results come back through an
 * internal callback that init registers, are routed by event code, and reach the game as
 * AccountEventResultInfo objects carrying new event codes. Payment and exit results are likewise
 * mapped from status codes onto specific listener methods.
 */
package com.tellerel.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tellerel.gamesdk.GameInfoSetting;
import com.tellerel.gamesdk.core.app.KyzhAppManager;
import com.tellerel.gamesdk.bean.AccountBean;
import com.tellerel.gamesdk.bean.AccountCallBackBean;
import com.tellerel.gamesdk.bean.PurchaseResult;
import com.tellerel.gamesdk.bean.info.AccountEventResultInfo;
import com.tellerel.gamesdk.bean.info.PlayerInfo;
import com.tellerel.gamesdk.bean.params.GameRoleParams;
import com.tellerel.gamesdk.bean.params.PayParams;
import com.tellerel.gamesdk.common.utils_base.callback.ResultCallback;
import com.tellerel.gamesdk.common.utils_base.util.LogUtils;
import com.tellerel.gamesdk.common.utils_base.util.MapUtils;
import com.google.gson.JsonObject;
import com.tellerel.gamesdk.common.utils_base.parse.project.Project;
import com.tellerel.gamesdk.common.utils_base.parse.project.ProjectManager;
import com.tellerel.gamesdk.common.utils_ui.ToastUtils;
import com.tellerel.gamesdk.listener.AccountCallBackLister;
import com.tellerel.gamesdk.listener.ExitCallBackLister;
import com.tellerel.gamesdk.listener.InitCallBackLister;
import com.tellerel.gamesdk.listener.PurchaseCallBackListener;

import java.util.HashMap;

public class SDKAPI {
    /**
     * Log tag used by the onDestroy, onActivityResult and submitRoleInfo log calls.
     */
    private final String TAG=getClass().getSimpleName();
    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees the fully constructed object.
     */
    private static volatile SDKAPI INSTANCE = null;
    /**
     * Set only by init after its checks pass; accountCallBack skips delivery while this is still
     * null.
     */
    private AccountCallBackLister mAccountCallBackListener;
    private SDKAPI() {
    }

    /**
     * The outer check avoids taking the lock once the instance exists; the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static SDKAPI getInstance() {
        if (INSTANCE == null) {
            synchronized (SDKAPI.class) {
                if (INSTANCE == null)
                    INSTANCE = new SDKAPI();
            }
        }
        return (INSTANCE);
    }


    /**
     * Null until the first lifecycle method or init runs; after that, the shown code only reuses
     * it and never reassigns it.
     */
    private Project project = null;

    public void onCreate(Activity activity, Bundle bundle) {
        // Every lifecycle method repeats this null check and fetch, so whichever callback arrives
        // first performs the lookup, always with the key "project".
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        project.onCreate(activity, bundle);
    }


    public void onStart(Activity activity) {
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        project.onStart(activity);
    }

    public void onResume(Activity activity) {
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        project.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        project.onPause(activity);
    }

    public void onStop(Activity activity) {
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        project.onStop(activity);
    }


    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        project.onConfigurationChanged(activity, configuration);
    }

    public void onRestart(Activity activity) {
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        project.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        Log.e(TAG, "onDestroy: 关闭测试" );
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        project.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        project.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "ceshionActivityResult: " );
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        project.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        project.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


    public void kyzhAppAttachBaseContext(Context base, Application application) {
        Log.e("APPTAG", "SDKAPI kyzhAppAttachBaseContext: " );
        // KyzhAppManager is initialised with the application and base context before the Project
        // is looked up and its attach handler is called, so that setup comes first in the call
        // order.
        KyzhAppManager.getInstance().init(application,base,true);
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        project.kyzhAppAttachBaseContext(base, application);
    }


    public void kyzhAppOnCreate(Application application) {
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        project.kyzhAppOnCreate(application);
    }

    public void kyzhAppOnTerminate(Application application) {
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        project.kyzhAppOnTerminate(application);
    }

    public void kyzhAppOnConfigurationChanged(Application application, Configuration configuration) {
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        project.kyzhAppOnConfigurationChanged(application, configuration);
    }
    //------kyzh sdk API------

    /**
     * 初始化，提前初始化尽量提前掉
     * 方法必须先进行初始化
     */
    public void init(Activity activity, GameInfoSetting gameInfoSetting
            , AccountCallBackLister accountCallBackListener, InitCallBackLister initCallBackListener) {
        // A null or empty gameid or gamekey shows a toast and returns without fetching the
        // Project, storing the listener or notifying initCallBackListener; paykey is not checked.
        if (TextUtils.isEmpty(gameInfoSetting.gameid) || TextUtils.isEmpty(gameInfoSetting.gamekey)) {
            Toast.makeText(activity, "请检查初始化", Toast.LENGTH_SHORT).show();
            return;
        }

        // A missing account listener also ends init early, so no account events can be delivered
        // until init succeeds with one.
        if (accountCallBackListener == null) {
            Toast.makeText(activity, "未设置监听", Toast.LENGTH_SHORT).show();
            return;
        }
        if (project == null) project = ProjectManager.getInstance().getProject("project");
        // The game's listener is stored before the internal callback is registered and before
        // project.init runs, so any account event raised from that point on finds a listener to
        // deliver to.
        this.mAccountCallBackListener = accountCallBackListener;
        project.setAccountCallBackLister(projectAccountCallBack);
        // Wraps the Project's result: success drops the returned object and calls onSuccess with
        // no arguments, while failure passes the status code and message through unchanged.
        project.init(activity, gameInfoSetting.gameid, gameInfoSetting.gamekey, gameInfoSetting.paykey,   new ResultCallback() {
            @Override
            public void onSuccess(Object objData) {
                initCallBackListener.onSuccess();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                initCallBackListener.onFailure(statusCode, errorMsg);
            }
        });
    }

    /**
     * Routes project account events by code: 100 goes to login, 101 to switch, and 103 to logout.
     * Any other event is ignored, and onFailure is empty, so failures on this channel never reach
     * the game.
     */
    private ResultCallback<AccountCallBackBean> projectAccountCallBack = new ResultCallback<AccountCallBackBean>() {
        @Override
        public void onSuccess(AccountCallBackBean objData) {
            int event = objData.getEvent();
            int errorCode = objData.getErrorCode();
            AccountBean accountBean = objData.getAccountBean();
            String msg = objData.getMsg();
            switch (event) {
                case 100://登录
                    loginEventCallBack(errorCode, accountBean, msg);
                    break;
                case 101://切换账号
                    switchEventCallBack(errorCode, accountBean, msg);
                    break;
                case 103://登出
                    logoutEventCallBack(errorCode, msg);
                    break;

            }
        }

        @Override
        public void onFailure(int statusCode, String errorMsg) {
        }
    };

    //统一登陆相关的接口的回调
    private void accountCallBack(int event, int statusCode, String msg, AccountBean accountBean) {
        // Builds the object the game receives: the event and status are copied as given and the
        // AccountBean fields are mapped onto a PlayerInfo. When the bean is null an empty
        // PlayerInfo is attached instead, so the result always carries a player info.
        AccountEventResultInfo accountEventResultInfo = new AccountEventResultInfo();
        accountEventResultInfo.setEventType(event);
        accountEventResultInfo.setStatusCode(statusCode);
        accountEventResultInfo.setMsg(msg);
        if (accountBean != null) {
            PlayerInfo playerInfo = new PlayerInfo();
            playerInfo.setPlayerId(accountBean.getUserID());
            playerInfo.setToken(accountBean.getUserToken());
            playerInfo.setName(accountBean.getUserName());
            playerInfo.setIdcard(accountBean.getIdcard());
            playerInfo.setPi(accountBean.getPi());

            accountEventResultInfo.setPlayerInfo(playerInfo);
        } else {
            accountEventResultInfo.setPlayerInfo(new PlayerInfo());
        }

        if (mAccountCallBackListener != null) {
            mAccountCallBackListener.onAccountEventCallBack(accountEventResultInfo);
        }
    }

    //登录账号回调
    private void loginEventCallBack(int errorCode, AccountBean accountBean, String msg) {
        // Login mapping: 1000 gives event 1000 with the account. 1002 gives event 1002 with no
        // account. Any other code gives event 1001 and keeps the original code as status; for
        // example, error 1008 arrives as event 1001 with status 1008.
        if (errorCode == 1000) {
            //直接登录成功
            accountCallBack(1000, 1000, msg, accountBean);
        }else {
            //失败时不传递用户信息
            if (errorCode == 1002) {
                accountCallBack(1002, errorCode, msg, null);
            } else if (errorCode == 1008) {
                accountCallBack(1001, errorCode, msg, null);
            } else {
                accountCallBack(1001, errorCode, msg, null);
            }
        }
    }

    //切换账号回调
    private void switchEventCallBack(int errorCode, AccountBean accountBean, String msg) {
        // Switch mapping: 1000 gives event 1003 with status 1000 and the account, 1002 gives event
        // 1005, and any other code gives event 1004; only the success case carries account data.
        if (errorCode == 1000) {
            //是登录成功的回调了
            accountCallBack(1003, 1000, msg, accountBean);
        } else if (errorCode == 1002) {
            accountCallBack(1005, errorCode, msg, null);
        } else {
            accountCallBack(1004, errorCode, msg, null);
        }
    }

    //登出回调
    private void logoutEventCallBack(int errorCode, String msg) {
        // Logout mapping never carries account data: 1000 gives event 1006, 1002 gives event 1008,
        // and anything else gives event 1007, each with the original code as status.
        if (errorCode == 1000) {
            accountCallBack(1006, 1000, msg, null);
        } else if (errorCode == 1002) {
            accountCallBack(1008, errorCode, msg, null);
        }  else {
            accountCallBack(1007, errorCode, msg, null);
        }
    }


    /**
     * 显示登陆
     */
    public void login(Activity activity) {

        // Uses the cached Project directly, so init or a lifecycle method must already have
        // fetched it.
        project.login(activity, null);
    }

    /**
     * 切换账号
     */
    public void switchAccount(Activity activity) {

        project.switchAccount(activity);
    }

    /**
     * 登出
     */
    public void logout(Activity activity) {

        project.logout(activity);
    }

    /**
     * 支付
     *
     * @param purchaseCallBackListener 充值回调
     */
    public void pay(Activity activity, PayParams payParams, PurchaseCallBackListener purchaseCallBackListener) {
        if (payParams == null) {
            ToastUtils.showToast(activity, "购买参数错误");
            return;
        }
        // MapUtils.toMap turns the payment parameters into the map form that project.pay accepts.
        HashMap<String, Object> dataMap = MapUtils.toMap(payParams);

        project.pay(activity, dataMap, new ResultCallback<PurchaseResult>() {
            @Override
            public void onSuccess(PurchaseResult objData) {
                // Status 1 carries a JsonObject message whose "orderId" string is passed to
                // onOrderId; status 2 means the payment succeeded. Other statuses produce no
                // listener call.
                int eventType = objData.status;
                if (eventType == 1) {
                    //返回订单号
                    String orderId = ((JsonObject) objData.message).get("orderId").getAsString();
                    purchaseCallBackListener.onOrderId(orderId);
                }
                if (eventType == 2) {
                    //支付成功
                    purchaseCallBackListener.onSuccess();
                }
            }
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // A null listener drops the failure. Otherwise 1002 maps to onCancel, 1006 maps to
                // onComplete, and every other code goes to onFailure with the original code and
                // message.
                if (purchaseCallBackListener != null) {
                    if (statusCode == 1002) {
                        //取消支付
                        purchaseCallBackListener.onCancel();
                    } else if (statusCode == 1006) {
                        //支付完成
                        purchaseCallBackListener.onComplete();
                    } else {
                        purchaseCallBackListener.onFailure(statusCode, errorMsg);
                    }
                }
            }
        });


    }


    public void exit(Activity activity, ExitCallBackLister exitCallBackLister) {
        // A null activity returns before the Project or the listener is touched.
        if (activity == null) return;

        project.exit(activity, new ResultCallback() {
            @Override
            public void onSuccess(Object objData) {
                // Success from the Project's exit flow is reported as onExitDialogSuccess, and its
                // result object is ignored.
                exitCallBackLister.onExitDialogSuccess();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // Only 1002 maps to onExitDialogCancel; 1007 and every other failure code end in
                // onNotExitDialog.
                if (statusCode == 1002) {
                    exitCallBackLister.onExitDialogCancel();
                } else if (statusCode == 1007) {
                    exitCallBackLister.onNotExitDialog();
                } else {
                    exitCallBackLister.onNotExitDialog();
                }
            }
        });
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatWindow(Activity activity) {
        // Delegates to the Project's showFloatView.
        project.showFloatView(activity);
    }

    /**
     * 隐藏悬浮窗
     */
    public void dismissFloatView(Activity activity) {
        project.dismissFloatView(activity);
    }

    public void submitRoleInfo(Activity activity, GameRoleParams gameRoleParams) {
        // Null role parameters are logged and shown as a toast, and nothing is reported.
        if (gameRoleParams == null) {
            LogUtils.debug(TAG, "submitRoleInfo 接入错误");
            ToastUtils.showToast(activity, "上传角色信息错误");
            return;
        }
        // The parameters are converted to a map and logged at info level before being passed to
        // reportData.
        HashMap<String, Object> dataMap = MapUtils.toMap(gameRoleParams);
        LogUtils.info(TAG, dataMap.toString());
        project.reportData(activity, dataMap);
    }

    public String getChannelId() {
        // Returns the Project's channel ID, so the Project must already have been fetched.
        return project.getChannelID();
    }


}
