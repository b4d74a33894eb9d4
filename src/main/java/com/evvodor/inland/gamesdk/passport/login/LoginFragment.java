/*
 * Shows a login screen and passes itself, with an action code from its arguments, to LoginService.
 * A switch-user link swaps in the full sign-in container instead.
 */
package com.evvodor.inland.gamesdk.passport.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvodor.inland.gamesdk.passport.LoginService;
import com.evvodor.inland.gamesdk.util.ResourceUtil;

public class LoginFragment extends BaseFragment
{
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be set; a missing actionType key reads as 0.
        int action = getArguments().getInt("actionType");
        loginService.performAction(this, action);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflate, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflate.inflate(ResourceUtil.getLayoutResId(getActivity(), "fragment_loging"), parent, false);
        TextView switchUser = (TextView) fragmentView.findViewById(ResourceUtil.getIdResId(getActivity(), "switch_user"));
        switchUser.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Raises the shared static flag before swapping screens. The replace is not added
                // to the back stack, so Back does not return to this screen.
                LoginService.cancelDelayedLogin = true;
                getFragmentManager().beginTransaction()
                        .replace(ResourceUtil.getIdResId(getActivity(), "login_root"), Fragment.instantiate(getActivity(), ContainerFragment.class.getName())).commit();
            }
        });
        return fragmentView;
    }
}
