/*
 * Shows a rating prompt as a titleless dialog window that keeps the screen on and offers four
 * choices: rate, visit the fan page, cancel, or remind later. Rate and cancel both mark the app as
 * rated through ReferenceControl, while the fan page and remind later do not, so the prompt can
 * appear again. Each creation adds one to the stored ads counter.
 */
package com.mivavo.learningenglish.awabeapp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.controller.ReferenceControl;

public class RatingAwabeAppActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_rating_appawabe);

        // Width comes from UtilFunction.getScreenWidth with 0.9 and height wraps the content; the
        // transparent background lets the layout's own shape show, and touching outside does not
        // close the window.
        getWindow().setLayout(UtilFunction.getScreenWidth(this, 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFinishOnTouchOutside(false);

        findViewById(R.id.tv_rating).setOnClickListener(view -> {
            ReferenceControl.setRatedApp(getBaseContext(), true);
            UtilFunction.gotoAppMarket(RatingAwabeAppActivity.this, getPackageName());
            finish();
        });
        findViewById(R.id.tv_facebook).setOnClickListener(view -> {
            UtilFunction.gotoAwabeFanpageFB(RatingAwabeAppActivity.this);
            finish();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            ReferenceControl.setRatedApp(getBaseContext(), true);
            finish();
        });
        findViewById(R.id.tv_remind_later).setOnClickListener(view -> finish());

        // The counter is incremented on every onCreate, including when the activity is recreated
        // after a configuration change.
        ReferenceControl.setNumAdsApp(this, ReferenceControl.getNumAdsApp(this) + 1);
    }


    @Override
    public void onBackPressed() {
        // Back is ignored; the dialog closes only through its buttons
    }

    @Override
    public void finish() {
        super.finish();
    }
}
