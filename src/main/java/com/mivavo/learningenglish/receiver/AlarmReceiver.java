/*
 * On each favourite-reminder broadcast, takes the entry BookMarkDB returns for reminding and posts
 * it through AlarmLearnKoreanReceiver.postReminder. The notification shows its title and
 * translation and opens HomeActivity at position 0.
 */
package com.mivavo.learningenglish.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivavo.learningenglish.HomeActivity;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;

/**
 * The favourite-word reminder (Util.setAlarmLearnWordFav): the favourite to learn first, opened
 * on the favourites section. Nothing when there is no favourite.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Differs from the daily reminder's 1, so both notifications can be shown at the same time.
     */
    static final int NOTIFY_FAVORITE = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        GeneralEntry entry = new BookMarkDB(context).getRemindEntry();
        if (entry == null) {
            return;
        }
        Intent open = new Intent(context, HomeActivity.class);
        // getRemindEntry is the first of getAllRemindEntry, the favourites section's own list
        open.putExtra(Def.EXTRA_PHRASE_ENTRY_POS, 0);
        AlarmLearnKoreanReceiver.postReminder(context, NOTIFY_FAVORITE, entry.getTitle(), entry.getTranslate(), open);
    }
}
