/*
 * Gives every hook of the reporting interface an empty default, so a subclass overrides only the
 * events it reports. The only state kept is the on/off flag, set by initApp and setOpen, and the
 * context stored by onCreateActivity; subclasses read both through the protected fields.
 */
package com.yp.mutilbase;

import android.content.Context;

public  abstract class MutilBaseSdk implements MutilApi{
    protected Context mContext;
    /**
     * Stays false until initApp or setOpen sets it.
     */
    protected boolean isOpen;

    @Override
    public void initApp(Context context, boolean isOpen) {
        this.isOpen=isOpen;
    }

    @Override
    public void initMutilSdk(Context context) {

    }

    @Override
    public void createRole(RoleReportInfo info) {

    }

    @Override
    public void enterServer(RoleReportInfo info) {

    }

    @Override
    public void onCreateActivity(Context context) {
        mContext=context;
    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void levelup(int level) {

    }

    @Override
    public void registerReport(String uid) {

    }

    @Override
    public void setUserUniqueID(String user_id) {

    }

    @Override
    public void loginReport(String user_id) {

    }

    @Override
    public void payReport(PayReportInfo info) {

    }

    @Override
    public void setOpen(boolean isOpen) {
        this.isOpen=isOpen;
    }
}
