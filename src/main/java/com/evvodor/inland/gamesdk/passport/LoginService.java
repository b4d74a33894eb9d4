/*
 * Runs the SDK's account flows against the server: password login and registration, device-based
 * quick registration and login, and silent re-login from saved credentials. Each flow posts form
 * parameters on a background task and parses the JSON reply with parseUser. On success it builds a
 * GumpUser, stores it in Passport, finishes the hosting activity and calls the registered login
 * callback. Saved credentials and the login type live in SDKPreference, so register and
 * quickRegister chain into login and quickLogin, which read what was just written. performAction
 * stamps requestTime so automatic logins wait until three seconds after the action began, and
 * cancelDelayedLogin can drop one pending login.
 */
package com.evvodor.inland.gamesdk.passport;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.evvodor.inland.gamesdk.InlandSDK;
import com.evvodor.inland.gamesdk.SDKPreference;
import com.evvodor.inland.gamesdk.bean.AccountCredentials;
import com.evvodor.inland.gamesdk.bean.GumpUser;
import com.evvodor.inland.gamesdk.http.ApiResponse;
import com.evvodor.inland.gamesdk.http.DefaultRestClient;
import com.evvodor.inland.gamesdk.util.DeviceUtil;
import com.evvodor.inland.gamesdk.util.LoadingTask;
import com.evvodor.inland.gamesdk.util.LogUtil;
import com.evvodor.inland.gamesdk.util.ResourceUtil;

import org.json.JSONObject;

public class LoginService {

    private static final String TAG = "LoginService";

    /**
     * Values of the reply's "code" field. parseUser yields credentials only for CODE_SUCCESS, and
     * in login and autoLogin a code matching none of these shows the generic login-failure toast.
     */
    public static final int CODE_SUCCESS = 100000;

    public static final int CODE_PWD_INVALID = 100010;

    public static final int CODE_USER_EXISTS = 100011;

    public static final int CODE_USER_NOT_EXIST = 100012;


    // When set, the next pending delayed login is skipped once.
    public static boolean cancelDelayedLogin = false;

    /**
     * Start time in ms of the last performAction call, read by remainingDelay; it stays 0 until
     * performAction runs.
     */
    private long requestTime;

    private static LoginService instance = null;

    /**
     * Static and overwritten by every getInstance call; mainHandler is built from whichever
     * activity is set when the singleton is first constructed.
     */
    private static Activity activity;

    /**
     * Handler on the main looper that runs the delayed login completions. Its initializer reads
     * the static activity, so getInstance must assign activity before calling the constructor,
     * which it does.
     */
    Handler mainHandler = new Handler(activity.getMainLooper());

    /**
     * Returns the single shared instance and replaces the stored activity on every call, even when
     * the instance already exists.
     */
    public static LoginService getInstance(Activity activity) {
        LoginService.activity = activity;
        if (instance == null) {
            instance = new LoginService();
        }
        return instance;
    }

    private LoginService() {}

    /**
     * Dispatches on a saved login type. ACCOUNT_TYPE_REG re-logs in with the stored username and
     * password. ACCOUNT_TYPE_QUICK_REG runs a quick login with the progress dialog hidden and the
     * cancel flag honoured. Any other value does nothing.
     */
    public void performAction(Fragment fragment, int action) {
        // Stamped before dispatch so that remainingDelay counts its three seconds from the start
        // of the action.
        requestTime = System.currentTimeMillis();
        switch (action) {
            case SDKPreference.ACCOUNT_TYPE_REG:
                autoLogin(fragment.getActivity());
                break;
            case SDKPreference.ACCOUNT_TYPE_QUICK_REG:
                quickLogin(fragment.getActivity(), true);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to create a device-bound quick account. It saves the returned nickname and
     * password as the quick credentials with login type QUICK_REG, then runs quickLogin with the
     * progress dialog shown.
     */
    public void quickRegister(final Activity activity) {
        LoadingTask<ApiResponse> registerTask = new LoadingTask<ApiResponse>(activity,
                ResourceUtil.getString(activity, "loading")) {
            @Override
            protected ApiResponse doInBackground(Void... params) {
                DefaultRestClient rc = DefaultRestClient.create(activity);
                return rc.addPathSegment("quick/reg.do")
                        .addParam("deviceId", DeviceUtil.getDeviceId(activity))
                        .addParam("appId", InlandSDK.getAppId())
                        .addParam("appKey", InlandSDK.getAppKey())
                        .addParam("plat", InlandSDK.getPlat())
                        .post();
            }

            @Override
            protected void onPostExecute(ApiResponse response) {
                super.onPostExecute(response);
                LogUtil.debug(TAG, "response received");
                JSONObject jsonHash = (JSONObject) response.getBody();
                // parseUser returns null for a missing body or for any code other than
                // CODE_SUCCESS, so both cases end in the error toast.
                final AccountCredentials credentials =  parseUser(jsonHash);
                if (credentials != null) {
                    SDKPreference.getInstance(activity).setLoginType(SDKPreference.ACCOUNT_TYPE_QUICK_REG);
                    SDKPreference.getInstance(activity).setQuickUname(credentials.nickname);
                    SDKPreference.getInstance(activity).setQuickPwd(credentials.password);
                    // fromAuto is false here, so the cancel flag is not checked, and the delay is
                    // measured from the last performAction time.
                    quickLogin(activity,false);
                } else {
                    Toast.makeText(activity, ResourceUtil.getString(activity, "gen_quick_acc_err"), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };

        registerTask.execute();
    }

    /**
     * Logs in with the device id and the saved quick password, then hands the result back on the
     * main thread after remainingDelay.
     */
    private void quickLogin(final Activity activity, final boolean fromAuto) {
        LoadingTask<ApiResponse> quickLoginTask = new LoadingTask<ApiResponse>(activity,
                ResourceUtil.getString(activity, "loading")) {
            @Override
            protected ApiResponse doInBackground(Void... params) {
                DefaultRestClient rc = DefaultRestClient.create(activity);
                String passwd = SDKPreference.getInstance(activity).getQuickPwd();
                return rc.addPathSegment("quick/login.do")
                        .addParam("deviceId", DeviceUtil.getDeviceId(activity))
                        .addParam("plat", InlandSDK.getPlat())
                        .addParam("appId", InlandSDK.getAppId())
                        .addParam("passwd", passwd)
                        .post();
            }

            @Override
            protected void onPostExecute(ApiResponse response) {
                super.onPostExecute(response);
                LogUtil.debug(TAG, "response received");
                JSONObject jsonHash = (JSONObject) response.getBody();
                final AccountCredentials credentials =  parseUser(jsonHash);
                if (credentials != null) {
                    // Example: if performAction ran 1200 ms ago, the completion waits 1800 ms; if
                    // 3500 ms have passed, remainingDelay clamps to 0 and it runs at once.
                    long postDelayInterval = remainingDelay();
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only automatic logins can be cancelled. The flag is reset here, so
                            // it suppresses exactly one pending completion.
                            if (fromAuto && cancelDelayedLogin) {
                                cancelDelayedLogin = false;
                                return;
                            }
                            // Finishes the login screen before firing the callback, so the game
                            // regains the foreground with the user already stored in Passport.
                            if (activity != null) {
                                activity.finish();
                            }
                            GumpUser user = new GumpUser();
                            user.setAccountType(SDKPreference.ACCOUNT_TYPE_QUICK_REG);
                            user.setSessionKey(credentials.sessionKey);
                            user.setUid(credentials.userId);
                            Passport.getInstance().setGumpUser(user);
                            if (Passport.getInstance().getLoginCallback() != null) {
                                Passport.getInstance().getLoginCallback().onSuccess(user);
                            }
                        }
                    }, postDelayInterval);
                } else {
                    Toast.makeText(activity, ResourceUtil.getString(activity, "quick_login_err"), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };
        // Automatic quick logins run without a progress dialog; the one started after
        // quickRegister shows it.
        quickLoginTask.setProgressEnable(!fromAuto);
        quickLoginTask.execute();
    }

    /**
     * Silently re-logs in with the saved username and password. It uses a plain AsyncTask, so no
     * loading dialog appears.
     */
    private void autoLogin(final Activity activity) {
        AsyncTask<Void, Void, ApiResponse> loginTask = new AsyncTask<Void, Void, ApiResponse>() {

            @Override
            protected ApiResponse doInBackground(Void... params) {
                DefaultRestClient rc = DefaultRestClient.create(activity);

                String uname = SDKPreference.getInstance(activity).getQuickUname();
                String upsw = SDKPreference.getInstance(activity).getQuickPwd();

                return rc.addPathSegment("gump/login.do")
                        .addParam("deviceId", DeviceUtil.getDeviceId(activity))
                        .addParam("appId", InlandSDK.getAppId())
                        .addParam("appKey", InlandSDK.getAppKey())
                        .addParam("plat", InlandSDK.getPlat())
                        .addParam("email", uname)
                        .addParam("passwd", upsw)
                        .post();
            }

            @Override
            protected void onPostExecute(ApiResponse response) {
                super.onPostExecute(response);
                LogUtil.debug(TAG, "response received");
                JSONObject jsonHash = (JSONObject) response.getBody();
                // A null body gives no toast and no callback, leaving the login screen open.
                if (jsonHash != null) {
                    int code = jsonHash.optInt("code");
                    if (code == CODE_SUCCESS) {
                        // parseUser checks the code again, so here it returns non-null whenever
                        // the body is present.
                        final AccountCredentials credentials = parseUser(jsonHash);
                        if (credentials != null) {
                            long postDelayInterval = remainingDelay();
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Unlike quickLogin, this checks the flag without regard to
                                    // origin, since autoLogin is only reached from performAction.
                                    if (LoginService.cancelDelayedLogin) {
                                        LoginService.cancelDelayedLogin = false;
                                        return;
                                    }

                                    if (activity != null) {
                                        activity.finish();
                                    }
                                    GumpUser user = new GumpUser();
                                    user.setUid(credentials.userId);
                                    user.setSessionKey(credentials.sessionKey);
                                    user.setAccountType(SDKPreference.ACCOUNT_TYPE_REG);
                                    Passport.getInstance().setGumpUser(user);
                                    if (Passport.getInstance().getLoginCallback() != null) {
                                        Passport.getInstance().getLoginCallback().onSuccess(user);
                                    }
                                }
                            }, postDelayInterval);

                        }
                    } else if (code == CODE_PWD_INVALID) {
                        Toast.makeText(activity, ResourceUtil.getString(activity, "illegal_pwd_invalid"), Toast.LENGTH_SHORT)
                                .show();
                    } else if (code == CODE_USER_NOT_EXIST) {
                        Toast.makeText(activity, ResourceUtil.getString(activity, "illegal_user_not_exist"), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(activity, ResourceUtil.getString(activity, "login_fail"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        loginTask.execute();
    }

    /**
     * Interactive login with user-entered credentials. On success it saves them with login type
     * REG, so a later performAction can re-log in automatically through autoLogin.
     */
    public void login(final Activity activity, final String uname, final String upsw) {
        LoadingTask<ApiResponse> loginTask = new LoadingTask<ApiResponse>(activity, "") {
            @Override
            protected ApiResponse doInBackground(Void... params) {
                DefaultRestClient rc = DefaultRestClient.create(activity);
                return rc.addPathSegment("gump/login.do").addParam("deviceId", DeviceUtil.getDeviceId(activity)).addParam("appId", InlandSDK.getAppId())
                        .addParam("appKey", InlandSDK.getAppKey()).addParam("plat", InlandSDK.getPlat()).addParam("email", uname)
                        .addParam("passwd", upsw).addParam("platformId", 1).post();
            }

            @Override
            protected void onPostExecute(ApiResponse response) {
                super.onPostExecute(response);
                Log.d(TAG, "response received");
                JSONObject jsonHash = (JSONObject) response.getBody();
                if (jsonHash != null) {
                    int code = jsonHash.optInt("code");
                    if (code == CODE_SUCCESS) {
                        AccountCredentials credentials = parseUser(jsonHash);
                        if (credentials != null) {
                            // Credentials are saved only after the server accepts them, so a
                            // failed attempt leaves the previously saved account in place.
                            SDKPreference.getInstance(activity).setLoginType(SDKPreference.ACCOUNT_TYPE_REG);
                            SDKPreference.getInstance(activity).setQuickUname(uname);
                            SDKPreference.getInstance(activity).setQuickPwd(upsw);

                            GumpUser user = new GumpUser();
                            user.setUid(credentials.userId);
                            user.setSessionKey(credentials.sessionKey);
                            user.setAccountType(SDKPreference.ACCOUNT_TYPE_REG);
                            // No delay or cancel check on this path: the user is stored, the
                            // screen is finished and the callback fires immediately.
                            Passport.getInstance().setGumpUser(user);
                            if (activity != null) {
                                activity.finish();
                            }
                            if (Passport.getInstance().getLoginCallback() != null) {
                                Passport.getInstance().getLoginCallback().onSuccess(user);
                            }
                        }
                    } else if (code == CODE_PWD_INVALID) {
                        Toast.makeText(activity, ResourceUtil.getString(activity, "illegal_pwd_invalid"), Toast.LENGTH_SHORT)
                                .show();
                    } else if (code == CODE_USER_NOT_EXIST) {
                        Toast.makeText(activity, ResourceUtil.getString(activity, "illegal_user_not_exist"), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(activity, ResourceUtil.getString(activity, "login_fail"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        loginTask.execute();
    }

    /**
     * Creates an account with the given username and password. On success it saves them and then
     * calls login, which makes a second request to obtain the session key.
     */
    public void register(final Activity activity, final String uname, final String upsw) {
        LoadingTask<ApiResponse> registerTask = new LoadingTask<ApiResponse>(activity, "") {
            @Override
            protected ApiResponse doInBackground(Void... params) {
                DefaultRestClient rc = DefaultRestClient.create(activity);
                return rc.addPathSegment("gump/reg.do").addParam("deviceId", DeviceUtil.getDeviceId(activity)).addParam("appId", InlandSDK.getAppId())
                        .addParam("appKey", InlandSDK.getAppKey()).addParam("plat", InlandSDK.getPlat()).addParam("email", uname)
                        .addParam("passwd", upsw).post();
            }

            @Override
            protected void onPostExecute(ApiResponse response) {
                super.onPostExecute(response);
                Log.d(TAG, "response received");
                JSONObject jsonHash = (JSONObject) response.getBody();
                if (jsonHash != null) {
                    int code = jsonHash.optInt("code");
                    if (code == CODE_SUCCESS) {
                        AccountCredentials credentials = parseUser(jsonHash);
                        if (credentials != null) {
                            SDKPreference.getInstance(activity).setLoginType(SDKPreference.ACCOUNT_TYPE_REG);
                            SDKPreference.getInstance(activity).setQuickUname(uname);
                            SDKPreference.getInstance(activity).setQuickPwd(upsw);
                            // login saves the same values again and delivers the user through the
                            // callback, so registration itself never calls the callback.
                            login(activity, uname, upsw);
                        }
                    } else if (code == CODE_USER_EXISTS) {
                        Toast.makeText(activity, ResourceUtil.getString(activity, "illegal_user_exist"), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(activity, ResourceUtil.getString(activity, "signup_fail"), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        };

        registerTask.execute();
    }

    // Milliseconds left until at least 3 seconds have passed since the action started.
    final long remainingDelay() {
        // If requestTime is still 0, the difference is the whole epoch time, so the result clamps
        // to 0.
        long remaining = 3000 - (System.currentTimeMillis() - requestTime);
        if (remaining < 0) return 0;

        return remaining;
    }

    /**
     * Builds credentials only when the reply's code equals CODE_SUCCESS; a missing code reads as 0
     * through optInt and fails. optString gives an empty string for any missing field, so the
     * returned fields are never null.
     */
    private AccountCredentials parseUser(JSONObject jsonHash) {
        if (jsonHash != null) {
            int code = jsonHash.optInt("code");
            if (code == CODE_SUCCESS) {
                AccountCredentials credentials = new AccountCredentials();
                credentials.nickname = jsonHash.optString("nick");
                credentials.password = jsonHash.optString("passwd");
                credentials.userId = jsonHash.optString("userId");
                credentials.sessionKey = jsonHash.optString("sessionKey");
                return credentials;
            }
        }
        return null;
    }
}
