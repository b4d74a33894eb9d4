/*
 * Hosts the login screens. onCreate locks orientation from InlandSDK.screenLandscape, inflates
 * login_container and adds one fragment into login_root based on the "action_type" extra. Any
 * value other than -1 opens LoginFragment with that value as its "actionType" argument, while -1
 * or a missing extra opens ContainerFragment. Each fragment is looked up by tag before it is
 * added. The back key pops the fragment back stack while it has entries; otherwise it tells
 * Passport's login callback about the cancel and then passes the key on to default handling.
 */
package com.evvodor.inland.gamesdk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.evvodor.inland.gamesdk.passport.Passport;
import com.evvodor.inland.gamesdk.passport.login.ContainerFragment;
import com.evvodor.inland.gamesdk.passport.login.LoginFragment;
import com.evvodor.inland.gamesdk.util.LogUtil;
import com.evvodor.inland.gamesdk.util.ResourceUtil;

public class PassportBaseActivity extends FragmentActivity{
    private static final String TAG = "PassportBaseActivity";
    private static final String SIGN_TAG = "sign";
    private static final String AUTO_LOGIN_TAG = "auto_login";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(InlandSDK.screenLandscape?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

        // -1 is both the default when the extra is missing and the marker for the normal login
        // flow.
        final int actionType = getIntent().getIntExtra("action_type",-1);
        setContentView(ResourceUtil.getLayoutResId(this,"login_container"));
        LogUtil.debug(TAG,"actionType="+actionType);
        if (actionType!=-1){  // 自动登录
            showAutoLoginFragment(actionType);
        }else{  // 普通登录流程
            showSignFragment(actionType);
        }
    }

    private void showSignFragment(int actionType) {
        // After the activity is recreated the FragmentManager restores the tagged fragment, so
        // adding unconditionally would stack a second copy.
        Fragment signFragment = getSupportFragmentManager().findFragmentByTag(SIGN_TAG);
        if (signFragment==null) {
            ContainerFragment containerFragment = new ContainerFragment();
            getSupportFragmentManager().beginTransaction().add(ResourceUtil.getIdResId(this,"login_root"),containerFragment,SIGN_TAG).commit();
        }
    }

    private void showAutoLoginFragment(int actionType) {
        Fragment autoLoginFragment = getSupportFragmentManager().findFragmentByTag(AUTO_LOGIN_TAG);
        if (autoLoginFragment==null){
            LoginFragment loginFragment = new LoginFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("actionType",actionType);
            loginFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(ResourceUtil.getIdResId(this,"login_root"),loginFragment,AUTO_LOGIN_TAG).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Popping consumes the key, so moving back inside the flow does not cancel the login.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                return true;
            }
        }
        // Reached for back only when the back stack is empty, i.e. when leaving the login screen
        // altogether.
        if (keyCode == KeyEvent.KEYCODE_BACK && Passport.getInstance().getLoginCallback()!=null){
            Passport.getInstance().getLoginCallback().onCancel();
        }
        return super.onKeyDown(keyCode, event);
    }

}
