/*
 * Shows eleven word-class rows and opens VocabGrammarActivity for the tapped row. The activity
 * receives the extra "EXTRA_TYPE_VOCABULARY_LIST", set to the Def constant for that row.
 */
package com.mivavo.learningenglish.fragment.grammar;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.VocabGrammarActivity;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.UtilFunction;

/**
 * Extends the framework android.app.Fragment, which is deprecated, so the deprecation warning is
 * suppressed; the fragment itself handles clicks on all rows.
 */
@SuppressWarnings("deprecation")
public class WordGrammarFragment extends Fragment implements View.OnClickListener {
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id registered below, because a missing one makes
        // findViewById return null and the setOnClickListener call fails.
        view = inflater.inflate(R.layout.fragment_grammar_word, container, false);
        // Each of the eleven rows shares this one listener, and onClick tells them apart by id, so
        // adding a row means registering it here and adding a matching case below.
        view.findViewById(R.id.ln_vocabulary_article).setOnClickListener(WordGrammarFragment.this);
        view.findViewById(R.id.ln_vocabulary_noun).setOnClickListener(WordGrammarFragment.this);
        view.findViewById(R.id.ln_vocabulary_verb).setOnClickListener(WordGrammarFragment.this);
        view.findViewById(R.id.ln_vocabulary_adjective).setOnClickListener(WordGrammarFragment.this);
        view.findViewById(R.id.ln_vocabulary_adverb).setOnClickListener(WordGrammarFragment.this);
        view.findViewById(R.id.ln_vocabulary_pronouns).setOnClickListener(WordGrammarFragment.this);
        view.findViewById(R.id.ln_vocabulary_conjunctions).setOnClickListener(WordGrammarFragment.this);
        view.findViewById(R.id.ln_vocabulary_imprisonment).setOnClickListener(WordGrammarFragment.this);
        view.findViewById(R.id.ln_vocabulary_object).setOnClickListener(WordGrammarFragment.this);
        view.findViewById(R.id.ln_vocabulary_preposition).setOnClickListener(WordGrammarFragment.this);
        view.findViewById(R.id.ln_vocabulary_other).setOnClickListener(WordGrammarFragment.this);

        // The whole inflated view fades in over 400 ms.
        UtilFunction.fadeInView(view, 400);
        return view;

    }

    @Override
    public void onClick(View view) {

        // The parameter named view is the tapped row, not the field of the same name. The intent
        // is built first, and each case only adds the extra.
        Intent intent = new Intent(getActivity(), VocabGrammarActivity.class);

        // Each case stores its row's Def constant under the same key "EXTRA_TYPE_VOCABULARY_LIST",
        // which VocabGrammarActivity has to read with that exact string. A view whose id matches
        // no case would start the activity with no extra at all.
        switch (view.getId()) {
            case R.id.ln_vocabulary_article:
                intent.putExtra("EXTRA_TYPE_VOCABULARY_LIST", Def.TYPE_VOCABULARY_ARTICLE);
                break;
            case R.id.ln_vocabulary_noun:
                intent.putExtra("EXTRA_TYPE_VOCABULARY_LIST", Def.TYPE_VOCABULARY_NOUN);
                break;
            case R.id.ln_vocabulary_verb:
                intent.putExtra("EXTRA_TYPE_VOCABULARY_LIST", Def.TYPE_VOCABULARY_VERB);
                break;
            case R.id.ln_vocabulary_adjective:
                intent.putExtra("EXTRA_TYPE_VOCABULARY_LIST", Def.TYPE_VOCABULARY_ADJECTIVE);
                break;
            case R.id.ln_vocabulary_adverb:
                intent.putExtra("EXTRA_TYPE_VOCABULARY_LIST", Def.TYPE_VOCABULARY_ADVERB);
                break;
            case R.id.ln_vocabulary_pronouns:
                intent.putExtra("EXTRA_TYPE_VOCABULARY_LIST", Def.TYPE_VOCABULARY_PRONOUNS);
                break;
            case R.id.ln_vocabulary_conjunctions:
                intent.putExtra("EXTRA_TYPE_VOCABULARY_LIST", Def.TYPE_VOCABULARY_CONJUNCTIONS);
                break;
            case R.id.ln_vocabulary_imprisonment:
                intent.putExtra("EXTRA_TYPE_VOCABULARY_LIST", Def.TYPE_VOCABULARY_IMPRISOMENT);
                break;
            case R.id.ln_vocabulary_object:
                intent.putExtra("EXTRA_TYPE_VOCABULARY_LIST", Def.TYPE_VOCABULARY_OBJECT);
                break;
            case R.id.ln_vocabulary_preposition:
                intent.putExtra("EXTRA_TYPE_VOCABULARY_LIST", Def.TYPE_VOCABULARY_PREPOSITION);
                break;
            case R.id.ln_vocabulary_other:
                intent.putExtra("EXTRA_TYPE_VOCABULARY_LIST", Def.TYPE_VOCABULARY_OTHER);
                break;
        }

        // startActivity runs for every click, after exactly one case has set the extra for the
        // rows registered above.
        startActivity(intent);

    }

}
