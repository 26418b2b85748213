/*
 * Backs a numbered list of grammar lessons, where each row shows its 1-based position, the lesson
 * title and a theme image from seven cycling slots. getView hands every row to initContent, which
 * binds the row and attaches a tap handler. The tap either starts the pronunciation feature or
 * opens GrammarDetailActivity with the tapped entry. The adapter holds the caller's list directly,
 * and setData only swaps the reference, so notifyDataSetChanged must follow.
 */
package com.mivavo.learningenglish.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivavo.learningenglish.GrammarDetailActivity;
import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.entry.GeneralEntry;

import java.util.ArrayList;

public class GrammarAdapter extends BaseAdapter {


    /**
     * Kept as an Activity because the tap handler starts activities with it and passes it to
     * UtilFunction.
     */
    Activity mContext;
    ArrayList<GeneralEntry> entries;
    public ArrayList<GeneralEntry> getData() {
        return entries;
    }

    public void setData(ArrayList<GeneralEntry> entries) {
        this.entries = entries;
    }

    public GrammarAdapter(Activity mContext, ArrayList<GeneralEntry> entries) {
        this.mContext = mContext;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the entry's own id rather than the position.
        return entries.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return initContent(convertView, entries.get(position), position);
    }
    static class ViewHolder {
        TextView tvNumber, tvTitle;
        ImageView imgFav, imgTheme;
        LinearLayout lnItemPhrase;


    }
    private View initContent(View convertView, final GeneralEntry entry, final int posision) {
        // A fresh row is inflated every time; the recycled view is not reused.
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mInflater.inflate(R.layout.item_grammar, null);
        final ViewHolder holder = new ViewHolder();
        holder.tvNumber = convertView.findViewById(R.id.tv_number);
        holder.tvTitle = convertView.findViewById(R.id.tv_title);
        holder.imgFav = convertView.findViewById(R.id.img_fav);
        holder.lnItemPhrase = convertView.findViewById(R.id.ln_item_phrase);
        holder.imgTheme = convertView.findViewById(R.id.img_theme);
        convertView.setTag(holder);
        holder.tvTitle.setText(entry.getTitle());
        // Numbers are 1-based and follow list position, not entry id: the row at position 0 shows
        // "1", and reordering the list renumbers the rows.
        holder.tvNumber.setText((posision + 1) + "");
        setThemeCategory(posision, holder.imgTheme);
        holder.lnItemPhrase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url "apppronunciation" marks a lesson that leads to the pronunciation
                // feature, and every other entry goes to GrammarDetailActivity; getUrl() is
                // dereferenced, so each entry needs a non-null url.
                if (entry.getUrl().equals("apppronunciation")) {
                    UtilFunction.startPronunciation(mContext);
                } else {
                    Intent intent = new Intent(mContext, GrammarDetailActivity.class);
                    // The whole entry captured at bind time travels in the intent under
                    // EXTRA_LESSON_ENTRY.
                    intent.putExtra("EXTRA_LESSON_ENTRY", entry);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }
    /**
     * Uses the same seven-slot cycle as the conversation list: position 8 gives 8 % 7 = 1 and so
     * theme2, and slot 6 lands in the else branch as theme7.
     */
    private void setThemeCategory(int i, ImageView imgTheme) {
        int postion = i % 7;
        if (postion == 0) {
            imgTheme.setImageResource(R.drawable.theme1);
        } else if (postion == 1) {
            imgTheme.setImageResource(R.drawable.theme2);
        } else if (postion == 2) {
            imgTheme.setImageResource(R.drawable.theme3);
        } else if (postion == 3) {
            imgTheme.setImageResource(R.drawable.theme4);
        } else if (postion == 4) {
            imgTheme.setImageResource(R.drawable.theme5);
        } else if (postion == 5) {
            imgTheme.setImageResource(R.drawable.theme6);
        } else {
            imgTheme.setImageResource(R.drawable.theme7);
        }
    }

}
