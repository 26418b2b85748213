/*
 * Provides a translation screen that fills its field from the intent and, when a phrase was given,
 * translates it at once. translate, which overrides the base class's method, sends the text with
 * the from and to codes to the translation service. It downloads the reply into one fixed cache
 * file and shows the reply's translatedText; fromLangCd is inherited from
 * BasePlusTranslateActivity.
 */
package com.mivavo.learningenglish.translate;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.base.BasePlusTranslateActivity;
import com.mivavo.learningenglish.common.Def;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The translate dialog that Util.translate opens: the phrase's words, one a cell, and a field that
 * holds the phrase (empty from a header's icon, for typed text). The field's text, or a tapped
 * word, is translated by the translation service (Def.URL_TRANSLATE) into the user's language.
 */
public class DictionaryActivity extends BasePlusTranslateActivity {
    /**
     * Every reply is written to this one cache file, overwriting the last.
     */
    private static final String ANSWER_FILE = "translate.json";
    EditText edtTranslate;
    TextView tvTranslation;
    String toLangCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromLangCd = getIntent().getStringExtra(Def.EXTRA_FROM_TRANSLATE);
        toLangCode = getIntent().getStringExtra(Def.EXTRA_TO_TRANSLATE);
        edtTranslate = findViewById(R.id.edt_translate);
        tvTranslation = findViewById(R.id.tv_translation);
        findViewById(R.id.tv_translate).setOnClickListener(v -> translate(edtTranslate.getText().toString()));

        String phrase = getIntent().getStringExtra(Def.EXTRA_WORD_TRANSLATE);
        // An empty phrase, as from a header icon, waits for the user to type and press translate.
        if (!TextUtils.isEmpty(phrase)) {
            translate(phrase);
        }
    }

    @Override
    protected void translate(String text) {
        // The field is set to the text being translated, so a tapped word replaces what was typed;
        // the old translation is cleared first, so a failed request shows nothing.
        edtTranslate.setText(text);
        tvTranslation.setText("");
        // Uri.Builder percent-encodes the query values, so spaces and symbols in the text reach
        // the service intact.
        String url = Uri.parse(Def.URL_TRANSLATE).buildUpon()
                .appendQueryParameter("sl", fromLangCd)
                .appendQueryParameter("tl", toLangCode)
                .appendQueryParameter("q", text)
                .build().toString();
        File answer = new File(getCacheDir(), ANSWER_FILE);
        AndroidNetworking.download(url, getCacheDir().getPath(), ANSWER_FILE)
                .build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The file's length sizes the buffer, and readFully fills exactly that
                        // many bytes, which are then decoded as UTF-8.
                        byte[] json = new byte[(int) answer.length()];
                        try (DataInputStream in = new DataInputStream(new FileInputStream(answer))) {
                            in.readFully(json);
                            tvTranslation.setText(new JSONObject(new String(json, "UTF-8")).getString("translatedText"));
                        } catch (IOException | JSONException e) {
                            // If the file cannot be read or the reply has no translatedText
                            // string, the file is deleted and the translation stays empty.
                            answer.delete();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A download error also removes any partial file.
                        answer.delete();
                    }
                });
    }
}
