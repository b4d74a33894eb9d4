/*
 * First screen inside ContainerFragment: it hides the back button, shows the logo and clears the
 * title, then wires three buttons. Login validates the typed username and password before calling
 * LoginService.login. Register pushes SignUpFragment onto the back stack. Play calls
 * LoginService.quickRegister with no input. Views are bound in onCreateView, which runs before
 * onActivityCreated attaches the listeners.
 */
package com.evvodor.inland.gamesdk.passport.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evvodor.inland.gamesdk.util.DeviceUtil;
import com.evvodor.inland.gamesdk.util.ResourceUtil;

public class SignChoiceFragment extends BaseFragment
{
    private static final String TAG = "SignChoiceFragment";

    private EditText usernameInput;
    private EditText passwordInput;
    private Button loginButton;
    private Button registerButton;
    private Button playButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires this fragment to be a child of ContainerFragment, which is where
        // ContainerFragment itself adds it.
        ContainerFragment parent = (ContainerFragment) getParentFragment();
        parent.setBackVisibility(View.INVISIBLE);
        parent.setLogoVisibility(View.VISIBLE);
        parent.setTitle("");
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String username = usernameInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Checks run in order and stop at the first failure with one toast. A username of
                // fewer than 4 characters, e.g. abc, fails here before the email check is reached.
                if (TextUtils.isEmpty(username) || username.length() < 4) {
                    Toast.makeText(getActivity(),
                            ResourceUtil.getString(getActivity(), "illegal_uname_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!DeviceUtil.isEmailValid(username)) {
                    Toast.makeText(getActivity(),
                            ResourceUtil.getString(getActivity(), "invalid_email"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length must be 6 to 20 inclusive: 5 characters fails, 20 passes, 21 fails.
                if (TextUtils.isEmpty(password) || (password.length() < 6) || (password.length() > 20)) {
                    Toast.makeText(getActivity(),
                            ResourceUtil.getString(getActivity(), "illegal_pwd_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }

                loginService.login(getActivity(), username, password);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // For a child fragment, getFragmentManager returns ContainerFragment's child
                // manager, so this entry is the one its back button pops to return here.
                getFragmentManager().beginTransaction().addToBackStack("login")
                        .replace(ResourceUtil.getIdResId(getActivity(), "container"), new SignUpFragment()).commit();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Skips validation entirely: no username or password is read on this path.
                loginService.quickRegister(getActivity());
            }
        });
    }

    /**
     * Only binds views; listeners are attached later in onActivityCreated, once loginService is
     * set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(ResourceUtil.getLayoutResId(getActivity(), "fragment_sign_choice"), container, false);
        usernameInput = (EditText) fragmentView.findViewById(ResourceUtil.getIdResId(getActivity(), "username"));
        passwordInput = (EditText) fragmentView.findViewById(ResourceUtil.getIdResId(getActivity(), "pwd"));
        loginButton = (Button) fragmentView.findViewById(ResourceUtil.getIdResId(getActivity(), "gump_login"));
        registerButton = (Button) fragmentView.findViewById(ResourceUtil.getIdResId(getActivity(), "gump_reg"));
        playButton = (Button) fragmentView.findViewById(ResourceUtil.getIdResId(getActivity(), "play"));
        return fragmentView;
    }
}
