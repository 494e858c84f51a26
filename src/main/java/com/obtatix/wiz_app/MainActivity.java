package com.obtatix.wiz_app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.obtatix.wiz_app.lock.LockActivity;

import app.connector.flutter.DataConnectorPlugin;
import app.permissions.plugin.PermissionPlugin;
import app.util2.WearPlugin;
import flutter.qrview.QRCapturePlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The launcher. Until the user has agreed ("key_user_agree" in the "config" preferences) it only
 * opens PrivacyActivity; afterwards it shows SplashActivity over itself and hosts the plugins.
 */
public class MainActivity extends FlutterActivity {
    /**
     * The running main activity, for the window routes of WearPlugin; null when none runs.
     */
    public static MainActivity current;
    public static boolean calling = false;

    public boolean agreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which configures the engine.
        agreed = getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("key_user_agree", false);
        super.onCreate(savedInstanceState);
        if (!agreed) {
            startActivity(new Intent(this, PrivacyActivity.class));
            finish();
            return;
        }
        current = this;
        startActivity(new Intent(this, SplashActivity.class));
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        if (!agreed) {
            return;
        }
        flutterEngine.getPlugins().add(new DataConnectorPlugin());
        flutterEngine.getPlugins().add(new WearPlugin());
        flutterEngine.getPlugins().add(new PermissionPlugin());
        flutterEngine.getPlugins().add(new QRCapturePlugin());
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    public static void moveToFront() {
        if (current != null) {
            Intent intent = new Intent(current, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            current.startActivity(intent);
        }
    }

    /**
     * Stays in front while a call is on (see setCallingState).
     */
    public static void moveToBack() {
        if (!calling) {
            enforceMoveToBack();
        }
    }

    public static void enforceMoveToBack() {
        if (current != null) {
            current.moveTaskToBack(true);
        }
    }

    public static void setCallingState(boolean callingState) {
        calling = callingState;
    }

    public static void lockScreen() {
        if (current != null) {
            Intent intent = new Intent(current, LockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            current.startActivity(intent);
        }
    }
}
