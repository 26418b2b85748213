/*
 * Backs a list of conversation topics, where each row shows an entry's title, its translation and
 * a topic picture loaded by Glide. Each row also gets a theme image and a title colour, both
 * picked from seven cycling slots by the row position. getView hands every row to initContent,
 * which binds the row and makes a tap open ConversationDetailActivity with the tapped entry. The
 * adapter holds the caller's list directly, and setData only swaps the reference, so the owner
 * must call notifyDataSetChanged afterwards for the rows to change.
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

import com.bumptech.glide.Glide;
import com.mivavo.learningenglish.ConversationDetailActivity;
import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.entry.GeneralEntry;

import java.util.ArrayList;

public class ConversationAdapter extends BaseAdapter {


    /**
     * Typed as Activity rather than a plain Context because rows start activities straight from
     * it, as well as reading its resources and system services.
     */
    private Activity mContext;
    /**
     * This is the same list object the caller passed in, so changes the caller makes to it appear
     * here on the next refresh.
     */
    private ArrayList<GeneralEntry> entries;
    private int level = 0;

    public ConversationAdapter(Activity context, ArrayList<GeneralEntry> entries) {
        super();
        this.mContext = context;
        this.entries = entries;
    }



    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<GeneralEntry> getData() {
        return entries;
    }

    public void setData(ArrayList<GeneralEntry> entries) {
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int i) {
        return entries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the entry's own id rather than the row position, so the id goes with the entry
        // wherever it sits in the list.
        return entries.get(i).getId();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        return  initContent(convertView, entries.get(i), i);
    }
    static class ViewHolder {
        TextView tvTitle, tvTrans;
        ImageView imgTopic, imgTheme;
        LinearLayout lnItemTopic;
    }
    /**
     * The position i drives both the theme slot and the title colour, so a row's image and colour
     * always come from the same slot.
     */
    private View initContent(View view, final GeneralEntry entry, final int i) {
        // A fresh row is inflated every time; the recycled view is not reused.
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.item_conversation, null);
        final ViewHolder holder = new ViewHolder();
        holder.tvTitle = view.findViewById(R.id.tv_title);
        holder.tvTrans = view.findViewById(R.id.tv_translate);
        holder.imgTopic = view.findViewById(R.id.img_topic);
        holder.imgTheme = view.findViewById(R.id.img_theme);
        holder.lnItemTopic = view
                .findViewById(R.id.item_topic);
        view.setTag(holder);
        holder.tvTitle.setText(entry.getTitle());
        holder.tvTrans.setText(entry.getTranslate());
        // Glide.with(view) ties the request to that view's lifecycle, and the image URL is built
        // from the entry using the activity context.
        Glide.with(holder.imgTopic)
                .load(entry.getImgConversationUrl(mContext))
                .into(holder.imgTopic);
        setThemeCategory(i, holder.imgTheme);
        setTitleColor(i, holder.tvTitle);
        // The entry is captured when the row is bound, so a tap forwards exactly that entry,
        // carried in the intent under EXTRA_CONVERSATION_CATEGORY_LEVEL.
        holder.lnItemTopic.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ConversationDetailActivity.class);
            intent.putExtra("EXTRA_CONVERSATION_CATEGORY_LEVEL", entry);
            mContext.startActivity(intent);
        });
        return view;
    }

    /**
     * Maps the position onto seven theme drawables in a repeating cycle: position 9 gives 9 % 7 =
     * 2 and so theme3, and position 13 gives 6, which falls to the else branch and gets theme7.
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

    /**
     * Uses the same i % 7 slot as setThemeCategory, so the title colour always pairs with the
     * theme image; position 7 wraps to slot 0 and gets text_title_color1 alongside theme1.
     */
    private void setTitleColor(int i, TextView tvTitle) {
        int postion = i % 7;
        if (postion == 0) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_title_color1));
        } else if (postion == 1) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_title_color2));
        } else if (postion == 2) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_title_color3));
        } else if (postion == 3) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_title_color4));
        } else if (postion == 4) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_title_color5));
        } else if (postion == 5) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_title_color6));
        } else {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_title_color7));
        }
    }

}
