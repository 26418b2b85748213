/*
 * Shows five lesson-group rows and opens SentenceGrammarActivity for the tapped row, passing the
 * group as the extra "EXTRA_TYPE_LESSON_LIST".
 */
package com.mivavo.learningenglish.fragment.grammar;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.SentenceGrammarActivity;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.UtilFunction;

/**
 * Extends the framework android.app.Fragment, which is deprecated, so the deprecation warning is
 * suppressed; the fragment itself listens for clicks on its rows.
 */
@SuppressWarnings("deprecation")
public class SentenceGrammarFragment extends Fragment implements View.OnClickListener {
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_grammar_sentence, container, false);
        // Only these five rows get the listener, so onClick sees only their ids; a new row needs
        // both a listener here and a case in onClick.
        view.findViewById(R.id.ln_vocabulary_article).setOnClickListener(SentenceGrammarFragment.this);
        view.findViewById(R.id.ln_lesson_tense).setOnClickListener(SentenceGrammarFragment.this);
        view.findViewById(R.id.ln_lesson_sentences).setOnClickListener(SentenceGrammarFragment.this);
        view.findViewById(R.id.ln_lesson_clause).setOnClickListener(SentenceGrammarFragment.this);
        view.findViewById(R.id.ln_lesson_communication).setOnClickListener(SentenceGrammarFragment.this);

        UtilFunction.fadeInView(view, 400);
        return view;

    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(getActivity(), SentenceGrammarActivity.class);

        // The row with id ln_vocabulary_article maps to TYPE_LESSON_INTRO and the others map in
        // order to the primary, secondary, VIP and communication types. A view with none of these
        // ids would open the activity with no extra.
        switch (view.getId()) {
            case R.id.ln_vocabulary_article:
                intent.putExtra("EXTRA_TYPE_LESSON_LIST", Def.TYPE_LESSON_INTRO);
                break;
            case R.id.ln_lesson_tense:
                intent.putExtra("EXTRA_TYPE_LESSON_LIST", Def.TYPE_LESSON_PRIMARY);
                break;
            case R.id.ln_lesson_sentences:
                intent.putExtra("EXTRA_TYPE_LESSON_LIST", Def.TYPE_LESSON_SECONDARY);
                break;
            case R.id.ln_lesson_clause:
                intent.putExtra("EXTRA_TYPE_LESSON_LIST", Def.TYPE_LESSON_VIP);
                break;
            case R.id.ln_lesson_communication:
                intent.putExtra("EXTRA_TYPE_LESSON_LIST", Def.TYPE_LESSON_COMMUNICATION);
                break;
        }

        startActivity(intent);

    }

}
