/*
 * Fragment that shows the login_main layout. It holds public view fields and an H5GameActivity
 * reference that other code may set, and does no login work itself.
 */
package com.milero.game;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.yp.sdk.R;

/**
 * 登录
 *
 */
public class LoginFragment extends Fragment {

    public Button loginBtn;


    public ImageView imageview = null;

    public H5GameActivity mActivity;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Because it is inflated with a null parent, layout params set on the layout's root
        // element are not applied.
        return inflater.inflate(com.ws.wqjy.R.layout.login_main, null);
    }

    private void initView(View view) {
        imageview = view.findViewById(R.id.image);
    }

    public void gotoGameFragment() {
    }
}
