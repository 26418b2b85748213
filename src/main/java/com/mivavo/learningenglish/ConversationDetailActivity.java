/*
 * Shows a conversation category's title and one button that either opens a separate conversation
 * app or sends the user to that app's store page. The button label is chosen once when the screen
 * is built. The click handler checks the installed state again, so the action stays right even if
 * the app was installed or removed while this screen was open.
 */
package com.mivavo.learningenglish;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.entry.GeneralEntry;

public class ConversationDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_content_conversation);

        // The title is only set when the extra is present; otherwise the layout's own title text
        // stays.
        GeneralEntry generalEntry = (GeneralEntry) getIntent().getSerializableExtra("EXTRA_CONVERSATION_CATEGORY_LEVEL");
        if (generalEntry != null) {
            TextView tv_title = findViewById(R.id.tv_title);
            tv_title.setText(generalEntry.getTitle());
        }
        // Header
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (UtilFunction.isAppInstall(this, "com.awabe.awabeconversation")) {
            ((TextView) findViewById(R.id.tv_install)).setText(R.string.btn_open);
        } else {
            ((TextView) findViewById(R.id.tv_install)).setText(R.string.btn_install_now);
        }
        findViewById(R.id.tv_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again at click time rather than relying on the state used for the label.
                if (!UtilFunction.isAppInstall(ConversationDetailActivity.this, "com.awabe.awabeconversation")) {
                    UtilFunction.gotoAppMarket(ConversationDetailActivity.this, "com.awabe.awabeconversation");
                } else {
                    UtilFunction.openApp(ConversationDetailActivity.this, "com.awabe.awabeconversation");
                }
            }
        });


    }

}
