/*
 * Base for the login fragments: once the host activity exists it fetches the shared LoginService,
 * so subclasses can use loginService from then on.
 */
package com.evvodor.inland.gamesdk.passport.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.evvodor.inland.gamesdk.passport.LoginService;

public class BaseFragment extends Fragment
{
    protected LoginService loginService;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loginService = LoginService.getInstance(getActivity());
    }
}
