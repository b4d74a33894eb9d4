/*
 * Holds process-wide login state: the game's login callback and the signed-in user. login opens
 * PassportBaseActivity with the saved login type as the "action_type" extra. LoginService then
 * stores the user through setGumpUser and calls the callback, so registerCallback must run before
 * login for the result to reach the game.
 */
package com.evvodor.inland.gamesdk.passport;

import android.app.Activity;
import android.content.Intent;

import com.evvodor.inland.gamesdk.InlandSDKCallback;
import com.evvodor.inland.gamesdk.PassportBaseActivity;
import com.evvodor.inland.gamesdk.SDKPreference;
import com.evvodor.inland.gamesdk.bean.GumpUser;

public class Passport {

    private static final String TAG = "Passport";

    private static Passport instance = null;

    public static final int LOGIN_REQUEST_CODE = 1503;

    private GumpUser user;

    private InlandSDKCallback<GumpUser> loginCallback = null;

    public static Passport getInstance() {
        if (instance == null) {
            instance = new Passport();
        }

        return instance;
    }

    private Passport() {}

    /**
     * Replaces any earlier callback; only the latest one receives onSuccess.
     */
    public void registerCallback(InlandSDKCallback<GumpUser> callback) {
        this.loginCallback = callback;
    }

    public InlandSDKCallback<GumpUser> getLoginCallback() {
        return loginCallback;
    }


    public void login(Activity activity) {
        int action = SDKPreference.getInstance(activity).getLoginType();
        Intent intent = new Intent(activity, PassportBaseActivity.class);
        intent.putExtra("action_type", action);
        activity.startActivity(intent);
    }

    /**
     * Null until a login succeeds in this process.
     */
    public GumpUser getGumpUser() {
        return user;
    }

    public void setGumpUser(GumpUser user) {
        this.user = user;
    }
}
