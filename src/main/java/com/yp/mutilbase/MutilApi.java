/*
 * Declares the lifecycle and reporting hooks the platform layer calls on a reporting SDK: setup
 * with an on/off flag, activity lifecycle, role, level, account events and payments.
 */
package com.yp.mutilbase;

import android.content.Context;

public interface MutilApi {

    void initApp(Context context, boolean isOpen);

    void initMutilSdk(Context context);

    void createRole(RoleReportInfo info);

    void enterServer(RoleReportInfo info);

    public void onCreateActivity(Context context);

    public void onDestroy(Context context);

    public void onResume(Context context);

    public void onPause(Context context);

    public void levelup(int level);

    public void registerReport(String uid);

    public void setUserUniqueID(String user_id);

    public void loginReport(String user_id);

    public void payReport(PayReportInfo info);

    void setOpen(boolean isOpen);

}
