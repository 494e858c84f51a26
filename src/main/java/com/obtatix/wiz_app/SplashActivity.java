/*
 * Shows a splash image chosen by locale and fades it in, then closes itself when a 4-second timer
 * expires or an "action.flutter.main.ready" broadcast arrives, whichever comes first. The shared
 * finished flag lets only one of finishSplash and readyReceiver act, so the later trigger does
 * nothing. The receiver is registered at the top of onCreate and unregistered in onDestroy.
 * initSplashImage must run after setContentView and before the fade starts, because
 * playFadeAnimation uses splashImage.
 */
package com.obtatix.wiz_app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.kst.microhandy08.R;

import java.util.Locale;

public class SplashActivity extends Activity {
    public ImageView splashImage;

    public volatile boolean finished = false;

    /**
     * Compares only the language code, so "zh" gives true and "en" gives false, and every Chinese
     * region selects the Chinese layout.
     */
    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String lang = locale.getLanguage();
        if (lang.endsWith("zh")) {
            return true;
        }
        return false;
    }

    /**
     * Launches the home screen instead of finishing, so the splash stays alive in the background
     * and the timer or broadcast still closes it later.
     */
    @Override
    public void onBackPressed() {
        // 回到系统桌面
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReadyReceiver();
        if (isChineseLocale(this)) {
            setContentView(R.layout.activity_splash);
        } else {
            setContentView(R.layout.activity_splash_en);
        }
        initSplashImage();
        startSplashAnimation();
        // This is the fallback close in case the ready broadcast never arrives; the finished check
        // keeps a late callback from finishing the activity a second time.
        new Handler().postDelayed(this::finishSplash, 4000);
    }

    private void finishSplash() {
        if (!finished) {
            finished = true;
            this.finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReadyReceiver();
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("SplashActivity", "onResume()");
    }

    public final BroadcastReceiver readyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (finished) {
                return;
            }

            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("action.flutter.main.ready")) {
                    finished = true;
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        }
    };

    public final void registerReadyReceiver() {
        IntentFilter filter = new IntentFilter("action.flutter.main.ready");
        registerReceiver(readyReceiver, filter);
    }

    public final void unregisterReadyReceiver() {
        unregisterReceiver(readyReceiver);
    }

    public final void initSplashImage() {
        this.splashImage = findViewById(R.id.iv_splash);
    }

    public final void startSplashAnimation() {
        playFadeAnimation();
    }

    public final void playFadeAnimation() {
        // Fades the image from 10% to full opacity over 500 ms, and setFillAfter keeps the final
        // alpha applied after the animation ends.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        splashImage.startAnimation(alphaAnimation);
    }
}
