package com.evvodor.inland.gamesdk.passport.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.evvodor.inland.gamesdk.passport.LoginService;

public class BaseFragment extends Fragment
{
    protected LoginService sdk;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sdk = LoginService.getInstance(getActivity());
    }
}
