/*
 * Hosts SettingFragment under the settings title with a back icon that closes the screen. Unlike
 * the sibling screens, it uses the support fragment manager and sets up neither the language nor
 * ads.
 */
package com.mivavo.learningenglish;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivavo.learningenglish.base.BaseActivity;
import com.mivavo.learningenglish.fragment.SettingFragment;

public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_fragment);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.menu_setting);

        findViewById(R.id.ic_back).setOnClickListener((view) -> finish());
        changeFragment(new SettingFragment());
    }

    /**
     * Replaces main_fragment with a fade transition; because the support FragmentManager is used,
     * the fragment must be an androidx Fragment.
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager
                .beginTransaction()
                .replace(R.id.main_fragment, fragment, "fragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

}
