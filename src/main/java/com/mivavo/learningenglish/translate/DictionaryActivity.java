package com.mivavo.learningenglish.translate;

import com.mivavo.learningenglish.base.BasePlusTranslateActivity;

/** The translate dialog that Util.translate opens: the phrase's words, one a cell. */
public class DictionaryActivity extends BasePlusTranslateActivity {
}
