/*
 * Shows the account header of the 我的 tab and routes its two clicks. Views and listeners are set up
 * once in onCreateView. The name, mobile and avatar are re-read from UserManager in every
 * onResume, so the header reflects the stored login state whenever the tab becomes current.
 */
package com.calrorio.freevideo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.Profile;

/**
 * The 我的 tab: the stored user's avatar, name and mobile; the header opens the login screen when
 * logged out and the profile when logged in; the settings row opens SetupActivity.
 */
public class MeFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_fragment, container, false);
        view.findViewById(R.id.head).setOnClickListener(v -> {
            // Login state is checked at click time rather than at creation, since it can change
            // while the fragment stays alive.
            Class<?> target = UserManager.isUserLoggedIn(requireContext()) ? PersonalActivity.class : LoginActivity.class;
            startActivity(new Intent(requireContext(), target));
        });
        view.findViewById(R.id.btnPersonal).setOnClickListener(v ->
                startActivity(new Intent(requireContext(), SetupActivity.class)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 登录、修改头像或手机号后返回时刷新
        View view = getView();
        TextView nickName = view.findViewById(R.id.nick_name);
        TextView smallName = view.findViewById(R.id.small_name);
        ImageView imgProfile = view.findViewById(R.id.img_profile);
        if (UserManager.isUserLoggedIn(requireContext())) {
            Profile profile = UserManager.getUserProfile(requireContext());
            nickName.setText(profile.username);
            smallName.setText(profile.mobile);
            // An empty avatar string skips the image load; otherwise the default avatar shows
            // while loading and again if the load fails.
            if (!profile.avatar.isEmpty()) {
                Glide.with(this).load(profile.avatar).placeholder(R.drawable.morentouxiang)
                        .error(R.drawable.morentouxiang).into(imgProfile);
            } else {
                imgProfile.setImageResource(R.drawable.morentouxiang);
            }
        } else {
            // When logged out, every header field is reset, because the previous resume may have
            // shown a user.
            nickName.setText("点击登录");
            smallName.setText("");
            imgProfile.setImageResource(R.drawable.morentouxiang);
        }
    }
}
