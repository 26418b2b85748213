/*
 * Startup and navigation for the app's main screen. onCreate builds a carousel whose cards call
 * openSection. Each card either swaps in one of three stacked content views (the category list,
 * the support fragment host or the grammar fragment host) through show, or starts another
 * activity. At start a database check goes out through ServerDataController. Its reply on handler
 * sends two more requests: the category list, whose reply fills the list and then loads the
 * rewarded ad, and the fix rows, whose reply deletes outdated cached databases. A separate request
 * fills DefAwabeApp.appList, and onResume refreshes the loaded categories' bookmark data.
 */
package com.mivavo.learningenglish;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.mivavo.learningenglish.adapter.CategoryAdapter;
import com.mivavo.learningenglish.awabeapp.AppEntry;
import com.mivavo.learningenglish.awabeapp.AwabeAppController;
import com.mivavo.learningenglish.awabeapp.DefAwabeApp;
import com.mivavo.learningenglish.awabeapp.OtherAppActivity;
import com.mivavo.learningenglish.base.BaseActivity;
import com.mivavo.learningenglish.common.CarouselEffectTransformer;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.GoogleMobileAdsConsentManager;
import com.mivavo.learningenglish.common.Util;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.mivavo.learningenglish.controller.ServerDataController;
import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.fragment.TabFavoriteFragment;
import com.mivavo.learningenglish.fragment.TabVocabFragment;
import com.mivavo.learningenglish.fragment.grammar.OtherGrammarFragment;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.File;
import java.util.ArrayList;

/**
 * The start: copies the bundled databases, lists the phrase book's categories and opens every
 * section from a carousel of cards.
 */
public class HomeActivity extends BaseActivity {
    /** The carousel's cards, by their titles. */
    private static final int[] SECTIONS = {R.string.menu_phrase, R.string.tab_favorite, R.string.tab_vocabulary,
            R.string.conversation_primary, R.string.conversation_secondary, R.string.conversation_advanced,
            R.string.menu_grammar_word, R.string.menu_sentence, R.string.menu_grammar_other,
            R.string.menu_setting, R.string.menu_other_app};

    /**
     * Shown by the phrase card; it gets an adapter only once the category reply arrives.
     */
    ListView listCategory;
    /**
     * Null until MESS_ID_GET_LIST_CATEGORY is handled, which is how onResume tells whether there
     * is a list to refresh.
     */
    CategoryAdapter adapter;
    ArrayList<GeneralEntry> categories;

    /**
     * Built with no Looper argument during construction on the main thread, so replies from the
     * background controllers run here on the UI thread. msg.what is the request's message id and
     * msg.obj its WebserviceMess; returning false only lets the Handler's own handleMessage run as
     * well.
     */
    Handler handler = new Handler(msg -> {
        WebserviceMess mess = (WebserviceMess) msg.obj;
        switch (msg.what) {
            // Both follow-up requests are sent only after the start-up check replies; they then
            // run in parallel, so their replies may arrive in either order.
            case Def.MESS_ID_CHECK_DB_ON_START_UP:
                request(Def.MESS_ID_GET_LIST_CATEGORY);
                request(Def.MESS_ID_GET_FIX_PHRASE);
                break;
            // The bookmark data is written into the entries before the adapter is made, so the
            // first draw already shows it.
            case Def.MESS_ID_GET_LIST_CATEGORY:
                categories = (ArrayList<GeneralEntry>) mess.getData();
                new BookMarkDB(this).setCategoryBookMark(categories);
                adapter = new CategoryAdapter(this, categories);
                listCategory.setAdapter(adapter);
                // Called after the adapter exists, because the ad's load callback hands the ad to
                // the adapter.
                loadRewardedAd();
                break;
            case Def.MESS_ID_GET_FIX_PHRASE:
                applyQuickFix((ArrayList<GeneralEntry>) mess.getData());
                break;
        }
        return false;
    });

    /**
     * Only stores the promo list in a static field, so it outlives this activity; nothing in this
     * class reads it.
     */
    Handler handlerAwabeApp = new Handler(msg -> {
        DefAwabeApp.appList = (ArrayList<AppEntry>) ((WebserviceMess) msg.obj).getData();
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        listCategory = findViewById(R.id.listview_general);

        ViewPager pager = findViewById(R.id.vp_section);
        pager.setPageTransformer(false, new CarouselEffectTransformer(this));
        // Keeping as many pages as there are cards means every card stays instantiated once built,
        // so none is destroyed while paging.
        pager.setOffscreenPageLimit(SECTIONS.length);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return SECTIONS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the card view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView card = (TextView) getLayoutInflater().inflate(R.layout.item_section, container, false);
                card.setText(SECTIONS[position]);
                // The card's string id doubles as the section key that openSection compares
                // against.
                card.setOnClickListener(v -> openSection(SECTIONS[position]));
                container.addView(card);
                return card;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // Starts the request chain that handler continues.
        request(Def.MESS_ID_CHECK_DB_ON_START_UP);
        WebserviceMess appMess = new WebserviceMess();
        appMess.setMessId(DefAwabeApp.MESS_ID_GET_LIST_APP_AWABE);
        new AwabeAppController(this, handlerAwabeApp, appMess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Both reminders are scheduled again every time this activity is created.
        Util.setAlarmLearnDaily(this, Def.NUM_DAY_ALARM_LEARN_DAILY);
        Util.setAlarmLearnWordFav(this);

        // a favourite-word reminder opens its phrase in the favourites
        int posReminder = getIntent().getIntExtra(Def.EXTRA_PHRASE_ENTRY_POS, -1);
        // -1 is the default when the intent did not come from a favourite reminder; AlarmReceiver
        // always sends 0.
        if (posReminder != -1) {
            showTab(TabFavoriteFragment.newInstance(posReminder));
        }
    }

    /**
     * Each call sends a fresh message on its own controller on the thread pool, so several
     * requests can be in flight at once; the reply comes back through handler under the same id.
     */
    private void request(int messId) {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(messId);
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A fix row newer than the last one applied names a category whose phrase database changed:
     * its cached copy goes, so that opening the category downloads it again.
     */
    void applyQuickFix(ArrayList<GeneralEntry> fixes) {
        // Rows are taken in list order and the stored id is read again for each one. With a stored
        // 4 and rows 3, 5, 6, row 3 is skipped, 5 and then 6 delete their files, and 6 is left
        // stored; a row listed after a higher id is skipped.
        for (GeneralEntry fix : fixes) {
            if (fix.getId() > ReferenceControl.getQuickFixPhrase(this)) {
                File db = UtilStorage.getCacheFile(this, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_PHRASE_FOLDER
                        + File.separator + Def.SDCARD_DATA_FOLDER, fix.getReDownload() + "_.db");
                // The result is not checked, so an already absent file still moves the stored id
                // on.
                db.delete();
                ReferenceControl.setQuickFixPhrase(this, fix.getId());
            }
        }
    }

    /** The rewarded video that unlocks a locked category (CategoryAdapter's dialog). */
    private void loadRewardedAd() {
        // Pro users load no ad, so the adapter never receives one.
        if (ReferenceControl.isProActive(this)) {
            return;
        }
        Bundle extras = new Bundle();
        // Without consent the request carries npa=1, which asks AdMob for non-personalised ads.
        if (!GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        RewardedAd.load(this, getString(R.string.admob_id_rewarded), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // Only a successful load reaches the adapter; a failed one leaves it without an
                // ad.
                adapter.setRewardedAd(ad);
            }
        });
    }

    /**
     * Sections are told apart by their title's string id from SECTIONS; an id not listed here
     * falls through and does nothing.
     */
    private void openSection(int section) {
        if (section == R.string.menu_phrase) {
            ((TextView) findViewById(R.id.tv_title)).setText(section);
            show(listCategory);
        } else if (section == R.string.tab_favorite) {
            showTab(new TabFavoriteFragment());
        } else if (section == R.string.tab_vocabulary) {
            showTab(new TabVocabFragment());
        } else if (section == R.string.menu_grammar_other) {
            ((TextView) findViewById(R.id.tv_title)).setText(section);
            // This fragment goes through the platform fragment manager into its own container,
            // unlike the support-library fragments of showTab.
            getFragmentManager().beginTransaction().replace(R.id.fr_grammar_other, new OtherGrammarFragment()).commit();
            show(findViewById(R.id.fr_grammar_other));
        } else if (section == R.string.conversation_primary || section == R.string.conversation_secondary
                || section == R.string.conversation_advanced) {
            Intent intent = new Intent(this, ConversationListActivity.class);
            // Primary, secondary and advanced become list types 1, 2 and 3; the secondary card,
            // for example, sends 2.
            intent.putExtra(Def.EXTRA_TYPE_CONVERSATION_LIST, section == R.string.conversation_primary ? 1
                    : section == R.string.conversation_secondary ? 2 : 3);
            startActivity(intent);
        } else if (section == R.string.menu_grammar_word) {
            startActivity(new Intent(this, VocabActivity.class));
        } else if (section == R.string.menu_sentence) {
            startActivity(new Intent(this, SentenceActivity.class));
        } else if (section == R.string.menu_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (section == R.string.menu_other_app) {
            startActivity(new Intent(this, OtherAppActivity.class));
        }
    }

    /** The favourites or vocabulary tab (each writes its own title). */
    private void showTab(Fragment tab) {
        // The replace drops whatever tab was there, so favourites and vocabulary share one
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, tab).commit();
        show(findViewById(R.id.main_fragment));
    }

    /**
     * Hides all three content containers first, so that of the three only the given one is visible
     * afterwards.
     */
    private void show(View content) {
        listCategory.setVisibility(View.GONE);
        findViewById(R.id.main_fragment).setVisibility(View.GONE);
        findViewById(R.id.fr_grammar_other).setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // scores and stars change in the phrase list and the test
        if (adapter != null) {
            new BookMarkDB(this).setCategoryBookMark(categories);
            adapter.notifyDataSetChanged();
        }
    }
}
