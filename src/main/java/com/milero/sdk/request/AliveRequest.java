/*
 * Sends reports through HttpClient.post, each built by the private build method: common params
 * with the current uid, an optional state, the current role's fields when a role is set, and then
 * the sign. Only the keep-alive call passes a listener, an AliveListener built around the service.
 */
package com.milero.sdk.request;

import android.app.Activity;
import android.content.Context;

import com.milero.sdk.cp.RoleInfo;
import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.http.HttpClient;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.params.SignUtil;
import com.milero.sdk.services.AliveListener;
import com.milero.sdk.services.GameTimeService;

import java.util.Map;

/**
 * Background reports of the playing user and role: keep-alive, role entered, online state.
 */
public class AliveRequest {

    public static void sendAlive(GameTimeService service) {
        // The service serves as the Context for the common params.
        HttpClient.post(build("alive", service, null), new AliveListener(service));
    }

    public static void report(Activity activity) {
        HttpClient.post(build("role_report", activity, null));
    }

    /** state 1 = online, 0 = offline. */
    public static void reportState(Activity activity, int state) {
        HttpClient.post(build("online_state", activity, state));
    }

    /**
     * state is an Integer so that null can mean "leave it out". The role fields are put before the
     * sign, so they are signed too.
     */
    private static Map<String, Object> build(String apitype, Context context, Integer state) {
        Map<String, Object> params = SignUtil.newParams(apitype, context, AccountManager.get().getUid());
        if (state != null) {
            params.put("state", state);
        }
        // The role is cleared before the offline report at logout, so it may be missing.
        RoleInfo role = SdkCore.get().getRole();
        if (role != null) {
            params.put("server_id", role.getServerId());
            params.put("server_name", role.getServerName());
            params.put("role_id", role.getRoleId());
            params.put("role_name", role.getRoleName());
            params.put("role_level", role.getRoleLevel());
        }
        params.put("sign", SignUtil.sign(params));
        return params;
    }
}
