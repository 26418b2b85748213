/*
 * Shows a small dialog-styled screen promoting one app, taken from the AppEntry passed as
 * EXTRA_APP_ENTRY, with its icon, name, description, and cancel and install buttons. It finishes
 * at once when no entry is passed. Otherwise it raises a per-package counter and a global counter
 * in ReferenceControl. Back presses are ignored and outside touches do not close it, so only the
 * two buttons can end it.
 */
package com.mivavo.learningenglish.awabeapp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.controller.ReferenceControl;

public class AdmodAwabeAppActivity extends AppCompatActivity {

    public static final int NUM_ADS_APP = 1;
    public static final String EXTRA_APP_ENTRY = "EXTRA_APP_ENTRY";// extra app entry
    ImageView imgIconApp;
    TextView tvAppName;
    TextView tvAppDes;
    private AppEntry entry = new AppEntry();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.entry = (AppEntry) this.getIntent().getSerializableExtra(EXTRA_APP_ENTRY);
        if (entry == null) {
            this.finish();
            return;
        }
        // The counter is keyed by the entry's package name and is raised before any layout work,
        // so it counts each launch that carried an entry.
        ReferenceControl.putIntValue(this, this.entry.getStrpackage(), ReferenceControl.getIntValue(this, this.entry.getStrpackage()) + 1);
        // Android requires window features to be requested before setContentView.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_admod_appawabe);
        this.getWindow().setLayout(UtilFunction.getScreenWidth(this, 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFinishOnTouchOutside(false);

        this.imgIconApp = this.findViewById(R.id.img_icon_app);
        this.tvAppName = this.findViewById(R.id.tv_title);
        this.tvAppDes = this.findViewById(R.id.tv_des);
        this.tvAppName.setText(this.entry.getName());
        this.tvAppDes.setText(this.entry.getDes());
        // Cancel closes the screen, while install first opens the store page for the package
        // through UtilFunction.gotoAppMarket and then closes it.
        this.findViewById(R.id.tv_cancel).setOnClickListener(view -> finish());

        this.findViewById(R.id.tv_install).setOnClickListener(view -> {
            UtilFunction.gotoAppMarket(this, entry.getStrpackage());
            finish();
        });

        // A nonzero id means the icon name matches a bundled drawable. Otherwise the icon is
        // loaded from the entry's link, with the default app icon shown while loading and on
        // failure.
        if (UtilFunction.getImageId(this, entry.getIcon()) != 0) {
            this.imgIconApp.setImageResource(UtilFunction.getImageId(this, entry.getIcon()));
        } else {
            Glide.with(imgIconApp).load(entry.getLinkIcon()).placeholder(R.drawable.ic_android_app).error(R.drawable.ic_android_app).into(imgIconApp);
        }

        ReferenceControl.setNumAdsApp(this, ReferenceControl.getNumAdsApp(this) + 1);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
    }
}
