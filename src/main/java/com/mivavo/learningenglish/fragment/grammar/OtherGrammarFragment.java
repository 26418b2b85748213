/*
 * Lists the lessons in the string array R.array.other, one GeneralEntry per array element, with
 * both the list and the grid fed by the same GrammarAdapter.
 */
package com.mivavo.learningenglish.fragment.grammar;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.adapter.GrammarAdapter;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.entry.GeneralEntry;

import java.util.ArrayList;

/**
 * Extends the framework android.app.Fragment, which is deprecated, so the deprecation warning is
 * suppressed.
 */
@SuppressWarnings("deprecation")
public class OtherGrammarFragment extends Fragment {

    ListView list;
    GridView gridView;
    GrammarAdapter adapter;
    ArrayList<GeneralEntry> data = new ArrayList<>();
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_general_list, container, false);
        list = view.findViewById(R.id.listview_general);
        gridView = view.findViewById(R.id.gridview_general);
        initView();
        return view;
    }

    private void initView() {
        String[] grammarOther = getResources().getStringArray(R.array.other);
        // An empty array returns before any adapter is set, leaving both views empty.
        if (grammarOther.length == 0){
            return;
        }
        String[] split;
        // The fragment outlives its view, so a new view starts from an empty list.
        data.clear();
        for (int i = 0; i < grammarOther.length; i++) {
            // Each element is read as title, comma, URL: " Modal verbs , modal.html " gives the
            // title "Modal verbs" and the url "modal.html". Text after a second comma is dropped,
            // and the id is the element's array position.
            split = grammarOther[i].split(",");
            GeneralEntry item = new GeneralEntry();
            item.setId(i);
            item.setTitle(split[0].trim());
            item.setUrl(split[1].trim());
            data.add(item);
        }
        adapter = new GrammarAdapter(getActivity(), data);
        list.setAdapter(adapter);
        gridView.setAdapter(adapter);
        UtilFunction.fadeInView(list, 500);
        UtilFunction.fadeInView(gridView, 500);
    }

}
