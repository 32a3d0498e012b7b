/*
 * Builds a test panel for the game: onCreateView inflates the layout, makes it fill its parent and
 * hands it to initView, which binds the buttons and text fields and attaches their click handlers.
 * Logout and level-up clicks call straight into the YPSdk singleton. The money submit button
 * stores the typed amount in payMoney, which keeps its value across clicks for the fragment's
 * lifetime.
 */
package com.milero.game;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lib.platform.sdk.YPSdk;
import com.milero.sdk.cp.Payinfo;
import com.ws.wqjy.R;

public class GameFragment extends Fragment {
    public Button logoutButton;
    public Button upgradeButton;
    public Button payButton;

    public EditText levelEditText;
    public EditText moneyEditText;
    public Button subRoleButton;
    public Button subMoneyButton;

    /**
     * Amount used for payment, replaced by the amount typed into the money field.
     */
    public float payMoney = 0.1f;

    public H5GameActivity mActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root drops the layout root's own parameters, so fill-parent
        // parameters are set on the view explicitly.
        View view = inflater.inflate(R.layout.game_main, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initView(view);
        return view;
    }

    private void initView(View root) {
        logoutButton = root.findViewById(R.id.logout);
        upgradeButton = root.findViewById(R.id.upgrade);
        payButton = root.findViewById(R.id.pay);

        subRoleButton = root.findViewById(R.id.sub);
        levelEditText = root.findViewById(R.id.roleLevel);
        subMoneyButton = root.findViewById(R.id.subMoney);
        moneyEditText = root.findViewById(R.id.money);
        subRoleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String rolelevel = levelEditText.getText() + "";
                if (TextUtils.isEmpty(rolelevel)) {
                    return;
                }

            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // YPSdk runs its base logout and then forwards to SdkCore.
                YPSdk.get().logout();
            }
        });
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The level sent is always 5; the level field is not read here.
                YPSdk.get().roleUpgrade(5);
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cpOrderId = System.currentTimeMillis() / 1000 + "";
                Payinfo payinfo = new Payinfo();
            }

        });
        subMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the previous payMoney. Non-numeric text such as "abc" makes
                // Float.parseFloat throw NumberFormatException inside the click handler, while
                // "12.5" sets payMoney to 12.5f.
                String moneyText = moneyEditText.getText().toString();
                if (!TextUtils.isEmpty(moneyText)) {
                    payMoney = Float.parseFloat(moneyText);
                }
            }
        });
    }
}
