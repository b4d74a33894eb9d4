/*
 * Hosts the sign-in screens as child fragments beneath a shared header made of a back button, a
 * title and a logo. On first creation it adds SignChoiceFragment to its child container. The
 * children call the public setters to adjust the header. The back button pops the child back
 * stack, so a pushed screen such as sign-up returns to the one before it.
 */
package com.evvodor.inland.gamesdk.passport.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvodor.inland.gamesdk.util.ResourceUtil;

public class ContainerFragment extends Fragment
{
    private ImageView backButton;
    private TextView titleView;
    private ImageView logoView;
    private SignChoiceFragment signChoiceFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(ResourceUtil.getLayoutResId(getActivity(), "fragment_container"), container, false);
        backButton = (ImageView) fragmentView.findViewById(ResourceUtil.getIdResId(getActivity(), "btn_back"));
        titleView = (TextView) fragmentView.findViewById(ResourceUtil.getIdResId(getActivity(), "title"));
        logoView = (ImageView) fragmentView.findViewById(ResourceUtil.getIdResId(getActivity(), "log"));
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Pops this fragment's child back stack, where SignChoiceFragment pushes the
                // sign-up screen under the name login.
                getChildFragmentManager().popBackStack();
            }
        });

        // On restore the child fragment manager brings back its own children, so adding only on a
        // fresh start avoids a duplicate screen.
        if (savedInstanceState == null) {
            signChoiceFragment = new SignChoiceFragment();
            getChildFragmentManager().beginTransaction()
                    .add(ResourceUtil.getIdResId(getActivity(), "container"), signChoiceFragment).commit();
        }
    }

    /**
     * These setters use views bound in onCreateView, so they only work once this fragment's view
     * exists.
     */
    public void setBackVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    public void setLogoVisibility(int visibility) {
        logoView.setVisibility(visibility);
    }

    public void setLogoImage(int logoImage) {
        logoView.setImageResource(logoImage);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
