/*
 * Adapts the KyzhLib channel SDK to the Channel base class. Each override reads its inputs from a
 * HashMap or Context and calls one or more KyzhLib methods. It then turns their listener results
 * into the base class's OnSuccess/OnFail helpers, or into direct CallBackListener calls. init, pay
 * and switchAccount depend on the Context, and init and pay cast it to Activity, so callers must
 * pass an Activity there. login also registers listeners that later route logout events to the
 * callback given at login.
 */
package com.tellerel.gamesdk.channel.demonew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;

import com.tellerel.gamesdk.common.utils_base.callback.CallBackListener;
import com.tellerel.gamesdk.common.utils_base.util.LogUtils;
import com.tellerel.gamesdk.common.utils_base.util.MapUtils;
import com.tellerel.gamesdk.common.utils_base.parse.channel.Channel;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.init.KyzhSdk;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.LogoutListener;
import com.tellerel.sdk2.listener.PayListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 样例渠道SDK
 *
 */

public class DemoChannelSDK extends Channel {
    /**
     * Resolved at runtime from the concrete class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();



    @Override
    protected void initChannel() {
        LogUtils.print(TAG, getClass().getSimpleName() + " has init");
    }


    @Override
    public void init(Context context, HashMap<String, Object> args, final CallBackListener callback) {

        LogUtils.print(TAG, getClass().getSimpleName() + " init");
        // Only the values are logged, not their keys, so the log shows one line per argument
        // without saying which one it is.
        for (String key : args.keySet()) {
            LogUtils.print(TAG, getClass().getSimpleName() + " init参数" + MapUtils.get(args, key));
        }

        // The three channel credentials come from the project's init arguments and are passed to
        // KyzhLib.init unchanged.
        final String APP_ID = MapUtils.get(args, "gameid");
        final String LOGIN_KEY = MapUtils.get(args, "gamekey");
        final String PAY_KEY = MapUtils.get(args, "paykey");

        // The cast throws ClassCastException if the Context is not an Activity. The listener maps
        // KyzhLib's result onto the base class's initOnSuccess/initOnError with the caller's
        // callback.
        KyzhLib.init((Activity) context, APP_ID, LOGIN_KEY, PAY_KEY, true, true,
            new InitListener() {
                @Override
                public void success() {
                    initOnSuccess(callback);
                }

                @Override
                public void error() {
                    initOnError(callback);
                }

            });



    }

    @Override
    public void login(Context context, HashMap<String, Object> args, final CallBackListener callback) {
        LogUtils.print(TAG, getClass().getSimpleName() + " login");

        // Each call to login registers three listeners: the login result, plus two that report
        // later logout events through the same login callback.
        KyzhLib.startLogin(new AccountListener() {
            @Override
            public void success(String user_token, String uuid) {
                // Only the channel token is filled in; the real name, id card and pi fields are
                // sent as empty strings, and uuid is not used.
                JSONObject json = new JSONObject();

                try {
                    json.put("game_channel_user_token", user_token);
                    json.put("game_channel_user_real_name", "");
                    json.put("game_channel_idcard", "");
                    json.put("game_channel_pi", "");

                } catch (JSONException e) {
                    // A JSONException is only printed; loginOnSuccess still runs with whatever
                    // keys were added before the failure.
                    e.printStackTrace();
                }
                loginOnSuccess(json.toString(), callback);

            }

            @Override
            public void error(String s) {
                loginOnFail(s, callback);
            }
        });


        // Success and failure here both go to the logout helpers with the login callback, so the
        // game's login callback also receives these logout results.
        KyzhLib.LogoffAmount(new GuestLoginListener() {
            @Override
            public void success() {
                logoutOnSuccess(callback);

            }

            @Override
            public void error(String s) {
                logoutOnFail(s, callback);

            }
        });


        // This is a second route into logoutOnSuccess/logoutOnFail, again tied to the callback
        // from the most recent login call.
        KyzhLib.setChangeAmountListener(new LogoutListener() {
            @Override
            public void success() {
                logoutOnSuccess(callback);

            }

            @Override
            public void error(String s) {
                logoutOnFail(s, callback);

            }
        });

    }


    @Override
    public void switchAccount(final Context context, final CallBackListener callback) {
        LogUtils.print(TAG, getClass().getSimpleName() + " switchAccount");

        // The switch runs only after the user confirms in a dialog built on the given Context.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否切换账号?");
        builder.setTitle("切换账号");
        builder.setPositiveButton("切换账号",
            new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


                    // The order matters: the new login starts only after logOut succeeds. A
                    // failure in either step ends in switchAccountOnFail.
                    KyzhLib.logOut(new LogoutListener() {
                        @Override
                        public void success() {

                            KyzhLib.startLogin(new AccountListener() {
                                @Override
                                public void success(String user_token, String uuid) {
                                    // Builds the same JSON shape as login, with an empty name, id
                                    // card and pi, but reports it through switchAccountOnSuccess.
                                    JSONObject json = new JSONObject();

                                    try {
                                        json.put("game_channel_user_token", user_token);
                                        json.put("game_channel_user_real_name", "");
                                        json.put("game_channel_idcard", "");
                                        json.put("game_channel_pi", "");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    switchAccountOnSuccess(json.toString(), callback);

                                }

                                @Override
                                public void error(String s) {
                                    switchAccountOnFail(s, callback);

                                }
                            });

                        }

                        @Override
                        public void error(String s) {
                            switchAccountOnFail(s, callback);

                        }
                    });





                }
            });
        builder.setNegativeButton("取消",
            new android.content.DialogInterface.OnClickListener() {
                // Cancelling does nothing, so the callback is never invoked when the user
                // declines.
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        builder.create().show();
    }

    @Override
    public void logout(Context context, final CallBackListener callback) {
        LogUtils.print(TAG, getClass().getSimpleName() + " logout");
        KyzhLib.logOut(new LogoutListener() {
            @Override
            public void success() {
                logoutOnSuccess(callback);
            }

            @Override
            public void error(String s) {
                // Failure bypasses the base-class helper and reports code 1505 directly, and only
                // when a callback was given.
                if (callback != null) {
                    callback.onFailure(1505, "channel switchAccount error");
                }
            }
        });


    }

    @Override
    public void pay(Context context, HashMap<String, Object> parameters, final CallBackListener callback) {
        LogUtils.print(TAG, getClass().getSimpleName() + " pay" + parameters);
        // orderId, productName and productDesc are cast, so a non-String value throws
        // ClassCastException. The other fields go through String.valueOf, which turns a missing
        // key into the text "null"; for example an Integer amount of 6 becomes "6".
        String orderId = (String) parameters.get("orderId");

        String productName = (String) parameters.get("productName");
        String productDesc = (String) parameters.get("productDesc");
        String money = String.valueOf(parameters.get("amount"));
        String productId = String.valueOf(parameters.get("productID"));
        String serverId = String.valueOf(parameters.get("server_id"));
        String roleId = String.valueOf(parameters.get("charid"));
        String payCallBackInfo = String.valueOf(parameters.get("extinfo"));





        LogUtils.print(TAG, productId);
        LogUtils.print(TAG, "payInfo  orderID:" + orderId + " serverID:" + serverId + " money:" + money + " roleID:" + roleId);




        // The cast requires an Activity Context. The amount travels to KyzhLib as a string, and
        // extinfo is passed through as the callback info.
        KyzhLib.startPay((Activity) context, orderId, serverId, money, roleId, payCallBackInfo, new PayListener() {
            @Override
            public void success(String s) {

                LogUtils.print(TAG, "payresult success" +s);
                // The channel's result string is handed to the caller unchanged.
                callback.onSuccess(s);


            }

            @Override
            public void error(String s) {
                LogUtils.print(TAG, "payresult error" +s);
                // Any channel error, whatever its message, is reported as code 1001 "cancel"; the
                // message s reaches only the log.
                callback.onFailure(1001, "cancel");

            }
        });

        return;
    }

    private void showLoginView(Context context, final CallBackListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否登录?");
        builder.setTitle("登录界面");
        builder.setPositiveButton("登录", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONObject json = new JSONObject();

                try {
                    json.put("sid", "testID");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginOnSuccess(json.toString(), callback);
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loginOnFail("channel login fail", callback);
            }
        });
        builder.create().show();
    }


    @Override
    public void reportData(Context context, HashMap<String, Object> args) {

        // Role data is read from args by key and pushed to KyzhLib. The outcome is only logged,
        // because this method receives no callback.
        KyzhLib.pushRoleInfo(MapUtils.get(args, "role_name"),
                MapUtils.get(args, "charid"),
                MapUtils.get(args, "level"),
                MapUtils.get(args, "power"),
                MapUtils.get(args, "server_id"),
                MapUtils.get(args, "server_name"),
                new GuestLoginListener() {
                    @Override
                    public void success() {
                        LogUtils.print(TAG, "上传成功");
                    }

                    @Override
                    public void error(String s) {
                        LogUtils.printError(TAG,"上传失败："+s);
                    }
                }
      );
}

    @Override
    public void exit(Context context, final CallBackListener callback) {
        LogUtils.print(TAG, getClass().getSimpleName() + " exit");

        // Exit is delegated to the base class's channelNotExitDialog with the same callback;
        // KyzhLib is not called here.
        channelNotExitDialog(callback);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void kyzhAppAttachBaseContext(Context context, Application application) {
        // Same initialisation call that ChannelApplication makes in onCreate, here with the
        // application passed in by the base class.
        KyzhSdk.init(application);
    }

    @Override
    public void kyzhAppOnCreate(Application application) {
    }

    @Override
    public void kyzhAppOnConfigurationChanged(Application application, Configuration newConfiguration) {

    }

    @Override
    public void kyzhAppOnTerminate(Application application) {

    }

    /**
     * 渠道唯一ID
     */
    @Override
    public String getChannelID() {
        // Fixed identifier returned for every instance of this adapter.
        return "1001";
    }

    /**
     * 该渠道sdk是否支持该功能
     */
    @Override
    public boolean isSupport(int apiCode) {
        // Only codes 250 to 253 are reported as supported; for example 251 returns true and 254
        // falls to default and returns false.
        switch (apiCode) {
            case 250:
            case 251:
            case 252:
            case 253:
                return true;
            default:
                return false;
        }
    }
}
