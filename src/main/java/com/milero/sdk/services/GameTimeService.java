package com.milero.sdk.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;

import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.request.AliveRequest;
import com.milero.sdk.manager.AccountManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Bound service whose binder starts and stops a periodic keep-alive request.
 */
public class GameTimeService extends Service {

    public TimerBinder binder = new TimerBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * -4001: play time used up; the anti-addiction dialog that ends the game.
     */
    public void onPlayTimeExceeded(String msg) {
        post(SdkCore.HANDLER_CODE_SHOW_ANTI_ADDICTION_EXIT, msg);
    }

    /**
     * -4004: the identity check has expired; the anti-addiction reminder.
     */
    public void onIdentityExpired(String msg) {
        post(SdkCore.HANDLER_CODE_SHOW_ANTI_ADDICTION, msg);
    }

    /**
     * -4003: a guest must verify the real name.
     */
    public void onRealNameRequired(String msg) {
        post(SdkCore.HANDLER_CODE_SHOW_GUEST_REALNAME, msg);
    }

    private void post(int what, String msg) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = msg;
        SdkCore.get().getHandler().sendMessage(message);
    }

    public interface TimerControl {
        void stop();
        void start();
    }
    public class TimerBinder extends Binder implements TimerControl {
        public Timer timer;

        @Override
        public void stop() {
            System.out.println("停止服务");
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
        }

        @Override
        public void start() {
            System.out.println("开始服务");
            // A repeated start cancels the running timer before scheduling a new one.
            stop();
            scheduleTimer();
        }

        public final void scheduleTimer() {
            timer = new Timer();
            // Runs every ten minutes while a user is logged in
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                if (AccountManager.get().getUser() != null) {
                    AliveRequest.sendAlive(GameTimeService.this);
                }
                }
            }, 10 * 60 * 1000, 10 * 60 * 1000);
        }
    }
}
