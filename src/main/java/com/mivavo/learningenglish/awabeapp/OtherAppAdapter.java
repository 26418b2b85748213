/*
 * Binds a list of AppEntry objects to list rows, one row per entry. getView reuses recycled rows
 * through a ViewHolder stored as the row tag. It fills in the title and description, labels the
 * action button install or open depending on whether the package is installed, and loads the icon
 * from a local drawable or from a link with Glide. Tapping the action button sends the user to the
 * market or opens the app, and the share button passes the name, description and package to
 * UtilFunction.share.
 */
package com.mivavo.learningenglish.awabeapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.common.UtilFunction;

import java.util.ArrayList;

public class OtherAppAdapter extends BaseAdapter {
    public Resources res;

    Activity mContext;
    /**
     * The constructor keeps the caller's list itself, so its size and order drive getCount and
     * every position lookup.
     */
    ArrayList<AppEntry> entries;

    public OtherAppAdapter(Activity context, ArrayList<AppEntry> lentries) {
        mContext = context;
        entries = lentries;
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
        // Row ids come from each entry's own id rather than from its position.
        return entries.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        AppEntry entry = entries.get(position);
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are looked up once and cached in a holder set as the tag; a recycled row reads
        // that holder back instead.
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_appawabe, null);
            holder = new ViewHolder();
            holder.tvtitle = convertView.findViewById(R.id.tv_title);
            holder.tvinstall = convertView.findViewById(R.id.tv_install);
            holder.tvdes = convertView.findViewById(R.id.tv_des);
            holder.img = convertView.findViewById(R.id.img_icon_app);
            holder.btnShare = convertView.findViewById(R.id.btn_share);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvtitle.setText(entry.getName());
        holder.tvdes.setText(entry.getDes());
        // The label reflects install state at bind time; the click handler below checks again when
        // the button is tapped.
        if (!UtilFunction.isAppInstall(mContext, entry.getStrpackage())) {
            holder.tvinstall.setText(mContext.getString(R.string.btn_install));
        } else {
            holder.tvinstall.setText(mContext.getString(R.string.btn_open));
        }

        // A nonzero id from getImageId is used as a local drawable; zero falls back to fetching
        // getLinkIcon, showing ic_android_app while loading and if the load fails.
        if (UtilFunction.getImageId(mContext, entry.getIcon()) != 0)
            holder.img.setImageResource(UtilFunction.getImageId(mContext, entry.getIcon()));
        else {
            Glide.with(holder.img)
                    .load(entry.getLinkIcon())
                    .placeholder(R.drawable.ic_android_app)
                    .error(R.drawable.ic_android_app)
                    .into(holder.img);
        }

        // Listeners are set on every bind, replacing those of the row's earlier entry, so a
        // recycled row acts on the entry it now shows.
        holder.tvinstall.setOnClickListener(v -> {
            if (!UtilFunction.isAppInstall(mContext, entry.getStrpackage())) {
                UtilFunction.gotoAppMarket(mContext, entry.getStrpackage());
            } else {
                UtilFunction.openApp(mContext, entry.getStrpackage());
            }
        });
        holder.btnShare.setOnClickListener(v -> UtilFunction.share(mContext, entry.getName(), entry.getDes(), entry.getStrpackage()));

        return convertView;
    }

    static class ViewHolder {
        TextView tvtitle;
        TextView tvdes;
        TextView tvinstall;

        ImageView img;
        ImageButton btnShare;
    }

}
