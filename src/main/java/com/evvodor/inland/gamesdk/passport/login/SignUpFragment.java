/*
 * Sign-up screen shown inside ContainerFragment after the register button is pressed. On activity
 * creation it gives the header a title, hides the logo and shows the back button. It then offers
 * to prefill the username from the device's email accounts. The sign-up button runs the same
 * username, email and password checks as sign-in before calling LoginService.register.
 */
package com.evvodor.inland.gamesdk.passport.login;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.util.List;

public class SignUpFragment extends BaseFragment
{
    private static final String TAG = "SignFragment";

    private EditText usernameInput;
    private EditText passwordInput;
    private Button signUpButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(ResourceUtil.getLayoutResId(getActivity(), "fragment_signup"), container, false);
        usernameInput = (EditText) fragmentView.findViewById(ResourceUtil.getIdResId(getActivity(), "username"));
        passwordInput = (EditText) fragmentView.findViewById(ResourceUtil.getIdResId(getActivity(), "pwd"));
        signUpButton = (Button) fragmentView.findViewById(ResourceUtil.getIdResId(getActivity(), "signup"));
        // The listener is attached here rather than in onActivityCreated; doSignUp only runs on a
        // later click, by which time loginService has been assigned.
        signUpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                doSignUp();
            }
        });
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ContainerFragment parent = (ContainerFragment) getParentFragment();
        parent.setLogoVisibility(View.GONE);
        parent.setBackVisibility(View.VISIBLE);
        parent.setTitle(ResourceUtil.getString(getActivity(), "signup"));
        // The prefill and the header changes run before super, so loginService is not yet assigned
        // at this point; nothing here uses it.
        autoFillAccount();
        super.onActivityCreated(savedInstanceState);
    }

    private void autoFillAccount() {
        final List<Account> accounts = DeviceUtil.getEmailAccounts(getActivity());
        // Null or empty means there is no account to offer, so the field stays as typed.
        if (accounts == null || accounts.isEmpty()) {
            return;
        }

        // One account fills directly. Several open a list of account names, and the index of the
        // tapped row picks the account, e.g. tapping the second row fills accounts.get(1).
        if (accounts.size() == 1) {
            fillUsername(accounts.get(0));
        } else {
            String[] accountRepr = new String[accounts.size()];
            for (int i = 0; i < accounts.size(); ++i) {
                accountRepr[i] = accounts.get(i).name;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(accountRepr, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fillUsername(accounts.get(which));
                }
            });
            AlertDialog dialog = builder.create();
            // Touches outside the list do not dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void fillUsername(Account account) {
        usernameInput.setText(account.name);
        // Focus moves to the password because the username is already filled.
        passwordInput.requestFocus();
    }

    private void doSignUp() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Same rules as sign-in: at least 4 characters, a valid email per DeviceUtil, then a
        // password of 6 to 20 characters. The first failure shows its toast and stops.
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
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
            Toast.makeText(getActivity(),
                    ResourceUtil.getString(getActivity(), "illegal_pwd_tip"), Toast.LENGTH_SHORT).show();
            return;
        }

        loginService.register(getActivity(), username, password);
    }
}
