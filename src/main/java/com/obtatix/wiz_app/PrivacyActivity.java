/*
 * Shows the agreement text with two tappable policy titles and waits for the user to accept or
 * leave. onCreate builds a SpannableStringBuilder from the agreement string and marks each title
 * with a ClickableSpan that passes a fixed page address to openUrl. It then wires the two buttons:
 * exit finishes this activity and those below it with the same affinity, and agree opens
 * MainActivity and records consent through PrefsHelper.
 */
package com.obtatix.wiz_app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kst.microhandy08.R;

import app.util2.PrefsHelper;

public class PrivacyActivity extends Activity {

    /**
     * Sends an implicit ACTION_VIEW intent so that whichever app handles the URI opens the page;
     * startActivity throws ActivityNotFoundException if no app can handle it.
     */
    public void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        TextView tv_content = findViewById(R.id.tv_content);
        Button btn_exit = findViewById(R.id.btn_exit);
        Button btn_agree = findViewById(R.id.btn_agree);
        String content = this.getString(R.string.agreement);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(content);
        // The span ends at start + 17 because each title is 13 Latin letters plus 4 Chinese
        // characters; indexOf returns -1 when a title is absent, so the agreement string must
        // contain both titles exactly as written here.
        int userPolicyStart = content.indexOf("MicrohandLife用户协议");
        ssb.setSpan(new ClickableSpan() {
            public void onClick(@NonNull View widget) {
                PrivacyActivity.this.openUrl("http://w1.vendor.example/download/app/mask/user-policy-zh.html");
            }

            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link color with the accent color and removes the underline;
                // the second span below uses the same styling.
                ds.setColor(Color.parseColor("#ff4CCD91"));
                ds.setUnderlineText(false);
            }
        }, userPolicyStart, userPolicyStart + 17, 0);
        int privacyPolicyStart = content.indexOf("MicrohandLife隐私声明");
        ssb.setSpan(new ClickableSpan() {
            public void onClick(@NonNull View widget) {
                PrivacyActivity.this.openUrl("http://w1.vendor.example/download/app/mask/privacy-policy-zh.html");
            }

            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff4CCD91"));
                ds.setUnderlineText(false);
            }
        }, privacyPolicyStart, privacyPolicyStart + 17, 0);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans, so
        // the links would not respond.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(ssb, TextView.BufferType.SPANNABLE);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PrivacyActivity.this.finishAffinity();
            }
        });
        // The consent flag is written only in this handler, so leaving through the exit button
        // never records it.
        btn_agree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyActivity.this, MainActivity.class);
                PrivacyActivity.this.startActivity(intent);
                PrivacyActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                PrefsHelper.saveBoolean("key_user_agree", true, PrivacyActivity.this.getApplicationContext());
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
