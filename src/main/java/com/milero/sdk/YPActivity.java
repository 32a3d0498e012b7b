/*
 * Shows full-screen splash images listed in an asset, one every three seconds, then calls
 * onSplashFinish. A subclass calls startSplash, which builds the list, prepares the window and
 * calls onSplashBefore. showSplashImage then reschedules itself through the shared handler,
 * advancing splashIndex until the list runs out.
 */
package com.milero.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class YPActivity extends Activity {

    public static final String SPLASH_CONFIG_FILENAME = "splash_yp";
    public ImageView imageView;
    public int splashIndex = 0;

    public List<String> splashes;
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending step so no image or finish call runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void showSplashImage(String splash) {
        Log.e("yp", "show splash message : " + splash);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(splash, "drawable", getPackageName()));
        imageView.setImageBitmap(bitmap);
        AnimationSet animationSet = new AnimationSet(false);
        // AnimationSet children start together, so the image fades in over one second and the hold
        // only stretches the set to two seconds.
        Animation fadeIn = new AlphaAnimation(0.2f, 1f);
        fadeIn.setDuration(1000);
        Animation hold = new AlphaAnimation(1f, 1.0f);
        hold.setDuration(2000);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(hold);
        imageView.startAnimation(animationSet);

        splashIndex++;
        // For the list [a, b], a shows and the index becomes 1, then b shows and it becomes 2.
        // Three seconds later 2 is not below the size, so onSplashFinish runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (splashes.size() > splashIndex) {
                    String splash = splashes.get(splashIndex);
                    if (!TextUtils.isEmpty(splash)) {
                        showSplashImage(splash);
                    }
                } else {
                    onSplashFinish();
                }
            }
        }, 3000);
    }

    /**
     * 闪屏资源读取
     */
    public String getFromAssets(String name) {
        String result = "";
        // Lines are joined without separators. Any failure, such as a missing asset, yields an
        // empty string, which startSplash treats as no splash images.
        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(getResources().getAssets().open(name)))) {
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * 启动闪屏
     */
    public void startSplash(Bundle savedInstanceState) {
        splashes = new ArrayList<String>();
        String splashList = getFromAssets(SPLASH_CONFIG_FILENAME);
        if (!TextUtils.isEmpty(splashList)) {
            // Entries are separated by colons, so 'a:b' gives [a, b], while 'a' and 'b' on
            // separate lines join into the single name 'ab'.
            String[] names = splashList.split(":");
            splashes.addAll(Arrays.asList(names));
            // An empty entry, as between two separators, names no image
            splashes.removeAll(Collections.singleton(""));
        }

        // Window features must be requested before any content view is set, so this comes before
        // onSplashBefore and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        onSplashBefore(this, savedInstanceState);
        if (splashes.size() > 0) {
            // Resources are found by name, so the package must provide a yp_splash layout with an
            // iv_splash view and a drawable for each entry.
            setContentView(getResources().getIdentifier("yp_splash", "layout", getPackageName()));
            imageView = findViewById(getResources().getIdentifier("iv_splash", "id", getPackageName()));
            showSplashImage(splashes.get(splashIndex));
        } else {
            onSplashFinish();
        }
    }

    /**
     * 初始化闪屏之前
     */
    public abstract void onSplashBefore(Context context, Bundle savedInstanceState);

    /**
     * 闪屏播放完毕
     */
    public abstract void onSplashFinish();
}
