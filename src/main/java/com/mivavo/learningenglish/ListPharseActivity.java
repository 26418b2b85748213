/*
 * Shows the phrases of one category passed in the intent: the category database is downloaded once
 * into storage, then its rows are loaded through ServerDataController, which answers through
 * handler. The list in data is shared by the adapter, the sound player and the practice screens,
 * and native ad entries are inserted into it, so every consumer skips entries of the ad type.
 * Tapping a phrase plays its MP3, downloaded on demand and kept on disk. Play-all mode chains
 * playAllSoundSd through the player's completion listener and handlerDelay, advancing
 * indexCurrentEntry. On resume the bookmark flags and the category's average star are refreshed,
 * and finishing may show an interstitial or a promotion screen.
 */
package com.mivavo.learningenglish;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.mivavo.learningenglish.adapter.PhraseAdapter;
import com.mivavo.learningenglish.awabeapp.AdmodAwabeAppActivity;
import com.mivavo.learningenglish.awabeapp.AppEntry;
import com.mivavo.learningenglish.awabeapp.DefAwabeApp;
import com.mivavo.learningenglish.awabeapp.RatingAwabeAppActivity;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.GoogleMobileAdsConsentManager;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.mivavo.learningenglish.controller.ServerDataController;
import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.interfaceobject.OnClickPhrase;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ListPharseActivity extends AppCompatActivity implements OnClickPhrase {

	PhraseAdapter adapter;
	ListView listView;
	/**
	 * Phrases of the category with any native ad entries mixed in, so positions here count the ads
	 * too; it stays null until the first load arrives.
	 */
	ArrayList<GeneralEntry> data;

	GeneralEntry categoryEntry = new GeneralEntry();
	ImageView imgPlayAllSound;
	/**
	 * Position in data, ads included, of the phrase being played or highlighted; the adapter, the
	 * player and the practice buttons all read it.
	 */
	int indexCurrentEntry = 0;

	MediaPlayer mp;
	/**
	 * Play-all flag; it is checked again at each step of the chain, so clearing it ends the chain
	 * after the current clip.
	 */
	boolean isPlayingAllSound = false;
	/**
	 * Carries the delayed next step of play-all; it is replaced on every step, and removing its
	 * callbacks cancels a pending step.
	 */
	Handler handlerDelay;
	/**
	 * Built as a field, so it is bound to the main thread's looper and the list can be filled here
	 * from the background load started in getData.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			UtilFunction.fadeInView(listView, 500);
			WebserviceMess mess = (WebserviceMess) msg.obj;
			// On a null result the list still fades in, but the progress bar stays visible and no
			// adapter is set.
			if (mess == null) {
				return false;
			}
			data = (ArrayList<GeneralEntry>) mess.getData();
			// Marks the loaded entries with their stored bookmark state before the adapter first
			// draws them.
			new BookMarkDB(ListPharseActivity.this).setBookmark(data);
			adapter = new PhraseAdapter(ListPharseActivity.this, R.layout.item_phrase, data, ListPharseActivity.this);
			listView.setAdapter(adapter);
			findViewById(R.id.pb_loading).setVisibility(View.GONE);
			//Load ads item menu
			loadNativeAds();
			return false;
		}
	});

	/**
	 * Receives the empty message from the worker thread in showMessageAddFav, so the toast and
	 * adapter refresh run on the main thread.
	 */
	Handler handlerAddAllRemind = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(getBaseContext(), R.string.add_remind_sucessful, Toast.LENGTH_SHORT).show();
			new BookMarkDB(getBaseContext()).setBookmark(data);
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilLanguage.updateLanguage(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_phrase_book);

		// The intent must carry this category extra, as the next line reads its title with no null
		// check.
		categoryEntry = (GeneralEntry) getIntent().getSerializableExtra("EXTRA_CATEFORY_ENTRY");
		((TextView) findViewById(R.id.tv_title)).setText(categoryEntry.getTitle());
		imgPlayAllSound = findViewById(R.id.img_play_all_sound);

		listView = findViewById(R.id.listview_general);

		findViewById(R.id.ic_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ic_back).setOnClickListener(v -> finish());

		findViewById(R.id.img_search).setVisibility(View.VISIBLE);
		findViewById(R.id.img_search).setOnClickListener(v -> {
			stopPlayAllSound();
			startActivity(new Intent(ListPharseActivity.this, SearchActivity.class));
		});

		findViewById(R.id.img_favorite).setVisibility(View.VISIBLE);
		findViewById(R.id.img_favorite).setOnClickListener(v -> showMessageAddFav());

		// Before opening the recorder, builds an ad-free copy of the list and translates
		// indexCurrentEntry into a position within that copy.
		findViewById(R.id.cb_recorder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlayAllSound();
				if (data == null) {
					return;
				}
				ArrayList<GeneralEntry> dataSend = new ArrayList<>();
				int index = -1;
				boolean isFoundEntry = false;
				// Example: data [p0, ad, p1, p2] with indexCurrentEntry 2 (p1): p0 gives index 0,
				// the ad is skipped, p1 gives index 1 and matches, and p2 is added without moving
				// index, so position 1 is sent.
				for (GeneralEntry entry : data) {
					if (entry.getType() == GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
						continue;
					}
					dataSend.add(entry);
					if (!isFoundEntry) {
						index++;
					}
					// Matching needs both id and type to agree, since id alone is compared here
					// against entries of any type.
					if (data.get(indexCurrentEntry).getId() == entry.getId()
							&& data.get(indexCurrentEntry).getType() == entry.getType()) {
						isFoundEntry = true;
					}
				}
				Intent intent = new Intent(ListPharseActivity.this, RecorderActivity.class);
				intent.putExtra("EXTRA_PHRASE_LIST_DATA", dataSend);
				intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY", index);
				startActivity(intent);
			}
		});
		// Same ad-free copy and position translation as the recorder button, but for the practice
		// screen.
		findViewById(R.id.cb_speaking).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlayAllSound();
				if (data == null) {
					return;
				}
				ArrayList<GeneralEntry> dataSend = new ArrayList<>();
				int index = -1;
				boolean isFoundEntry = false;
				for (GeneralEntry entry : data) {
					if (entry.getType() == GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
						continue;
					}
					dataSend.add(entry);
					if (!isFoundEntry) {
						index++;
					}
					if (data.get(indexCurrentEntry).getId() == entry.getId()
							&& data.get(indexCurrentEntry).getType() == entry.getType()) {
						isFoundEntry = true;
					}
				}
				Intent intent = new Intent(ListPharseActivity.this, PracticePhraseActivity.class);
				intent.putExtra("EXTRA_PHRASE_LIST_DATA", dataSend);
				intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY", index);
				startActivity(intent);
			}
		});
		// The listening test gets the ad-free list and no start position.
		findViewById(R.id.cb_listening).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlayAllSound();
				if (data == null) {
					return;
				}
				ArrayList<GeneralEntry> dataSend = new ArrayList<>();
				for (GeneralEntry entry : data) {
					if (entry.getType() == GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
						continue;
					}
					dataSend.add(entry);
				}
				Intent intent = new Intent(ListPharseActivity.this, ListeningTestActivity.class);
				intent.putExtra("EXTRA_PHRASE_LIST_DATA", dataSend);
				startActivity(intent);
			}
		});

		findViewById(R.id.cb_test).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListPharseActivity.this, TestActivity.class);
				intent.putExtra("EXTRA_CATEFORY_ENTRY", categoryEntry);
				startActivity(intent);
			}
		});

		// The video row is shown only for the Vietnamese UI when the category has a video id; its
		// companion view is skipped in landscape.
		if (UtilLanguage.isVietnamese(this) && !TextUtils.isEmpty(categoryEntry.getVideoId())) {
			findViewById(R.id.fr_video).setVisibility(View.VISIBLE);
			if (!UtilFunction.isLandScape(this)) {
				findViewById(R.id.v_video).setVisibility(View.VISIBLE);
			}
		}

		findViewById(R.id.cb_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlayAllSound();
				Intent intent = new Intent(ListPharseActivity.this, VideoActivity.class);
				intent.putExtra("EXTRA_VIDEO_ID", categoryEntry.getVideoId());
				startActivity(intent);
			}
		});
		findViewById(R.id.ic_play_all_sound).setOnClickListener(v -> onClickPlayAllSound());
		// The data download and the interstitial load start together; neither waits for the other.
		downloadData();
		initAds();
	}

	/**
	 * Toggles play-all; a negative index is raised to 0 before the first clip so data.get cannot
	 * receive it.
	 */
	private void onClickPlayAllSound() {
		isPlayingAllSound = !isPlayingAllSound;
		if (isPlayingAllSound) {
			if (indexCurrentEntry < 0) {
				indexCurrentEntry = 0;
			}
			imgPlayAllSound.setImageResource(R.drawable.ic_pause);
			playAllSoundSd();
		} else {
			stopPlayAllSound();
		}
	}

	/**
	 * Downloads the category database only when the cached copy is missing, and otherwise goes
	 * straight to getData; both paths end in the background load.
	 */
	private void downloadData() {
		File sdcard = UtilStorage.getStorageDirByMinFreeSpace(this, "mivavo.learningenglish" + File.separator + "phrase", 2097152L, true);
		if (sdcard == null) {
			return;
		}
		// The database file name comes from the category id, and the same name is used for the
		// download URL and the local file.
		String nameDb = categoryEntry.getId() + "_.db";
		String url = "http://203.0.113.10/learningenglishcommunicationanufgr/data/phrase/" + nameDb;
		File destination = UtilStorage.getCacheFile(this, "mivavo.learningenglish" + File.separator + "phrase" + File.separator + "data", nameDb);
		// The second half of the condition repeats the null check; the download runs when the file
		// is missing or no cache file was returned.
		if (destination == null || (destination != null && !destination.exists())) {
			AndroidNetworking
					.download(url, sdcard.getAbsolutePath() + File.separator + "data", nameDb)
					.setTag("downloadDatabase")
					.setPriority(Priority.HIGH)
					.build()
					.setDownloadProgressListener((bytesDownloaded, totalBytes) -> { })
					.startDownload(
							new DownloadListener() {
								@Override
								public void onDownloadComplete() {
									getData();
								}

								@Override
								public void onError(ANError anError) {
									// A failed download deletes any partial file, so the next
									// visit downloads again instead of reading a broken database.
									File destination = UtilStorage.getCacheFile(ListPharseActivity.this, "mivavo.learningenglish" + File.separator + "phrase" + File.separator + "data", nameDb);
									if (destination != null && destination.exists()) {
										destination.delete();
									}
									findViewById(R.id.pb_loading).setVisibility(View.GONE);
									UtilToast.showMessage(R.string.error_downloading, ListPharseActivity.this);
								}
							});
		} else {
			getData();
		}
	}

	/**
	 * Cancels only the pending next step and resets the icon; a clip already playing runs to its
	 * end, and its completion listener sees the cleared flag and stops the chain.
	 */
	private void stopPlayAllSound() {
		if (handlerDelay != null) {
			handlerDelay.removeCallbacksAndMessages(null);
		}
		isPlayingAllSound = false;
		imgPlayAllSound.setImageResource(R.drawable.ic_play);
	}

	/**
	 * Plays data at indexCurrentEntry and schedules the next one from the completion listener, so
	 * each call is one step of the play-all loop.
	 */
	protected void playAllSoundSd() {
		if (isFinishing() || isDestroyed()) {
			return;
		}
		if (!isPlayingAllSound) {
			return;
		}
		// Reuses the existing player through reset; if reset throws because the player is in a bad
		// state, it is replaced with a new one.
		if (mp != null) {
			try {
				mp.reset();
			} catch (IllegalStateException e) {
				mp.release();
				mp = new MediaPlayer();
			}
		} else {
			mp = new MediaPlayer();
		}
		try {
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			}
			File sdcard = UtilStorage.getStorageDirByMinFreeSpace(this, "mivavo.learningenglish" + File.separator + "phrase", 2097152L, true);
			if (sdcard == null) {
				stopPlayAllSound();
				return;
			}
			String folderAudio = sdcard.getAbsolutePath() + File.separator + "audio";
			File sourcePath = new File(folderAudio, getAudioFileName());
			// A missing clip is downloaded first and this method calls itself again on completion,
			// so one step can span a network round trip.
			if (!sourcePath.exists()) {
				//Download file audio
				if (!UtilFunction.isOnline(this)) {
					// Offline with play-all on, onClickPlayAllSound flips the flag off and calls
					// stopPlayAllSound, which resets the icon.
					if (isPlayingAllSound) {
						onClickPlayAllSound();
					}
					return;
				}
				AndroidNetworking
						.download("http://203.0.113.10/appdata/app/dictionary/en/us/" + getAudioFileName(), folderAudio, getAudioFileName())
						.setTag("downloadAudio")
						.setPriority(Priority.HIGH)
						.build()
						.startDownload(
								new DownloadListener() {
									@Override
									public void onDownloadComplete() {
										playAllSoundSd();
									}

									@Override
									public void onError(ANError anError) {
										// A failed download removes the partial file, so a
										// truncated MP3 is never taken as cached, and then
										// play-all is turned off.
										File destination = new File(folderAudio, getAudioFileName());
										if (destination.exists()) {
											destination.delete();
										}
										if (isPlayingAllSound) {
											onClickPlayAllSound();
										}
									}
								});
				return;
			}
			// MediaPlayer lets the caller close the descriptor once setDataSource returns, so
			// try-with-resources closes the stream before prepare.
			try (FileInputStream fis = new FileInputStream(sourcePath)) {
				mp.setDataSource(fis.getFD());
			}
			mp.prepare();
			mp.setVolume(1f, 1f);
			mp.setLooping(false);
			mp.setOnCompletionListener(player -> {
				if (isFinishing()) {
					return;
				}
				if (isPlayingAllSound) {
					// Moves to the next entry, wraps to 0 past the end, and skips at most one ad
					// entry after it. Example: with size 5 and index 4, the index becomes 5 and
					// wraps to 0; if entry 0 is an ad, the index becomes 1.
					indexCurrentEntry += 1;
					if (indexCurrentEntry >= data.size()) {
						indexCurrentEntry = 0;
					}

					if (data.get(indexCurrentEntry).getType() == GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {//Advertisement
						indexCurrentEntry += 1;
						if (indexCurrentEntry >= data.size()) {
							indexCurrentEntry = 0;
						}
					}
					// The pause before the next clip is 1000 ms, or 500 ms when that clip is not
					// on disk yet, since its download adds its own delay.
					int time = 1000;
					String fileName = getAudioFileNameFromIndex(indexCurrentEntry);
					File sourcePath1 = new File(folderAudio, fileName);
					if (!sourcePath1.exists()) {
						time = 500;
					}
					handlerDelay = new Handler();
					int finalTime = time;
					handlerDelay.postDelayed(() -> {
						// Scrolls the list so the phrase about to play is at the top, then runs
						// the next step.
						listView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
						playAllSoundSd();
						}, finalTime);
				}
			});
			mp.start();
			// Highlights the playing row through the adapter after start succeeds.
			adapter.setIndexCurrent(indexCurrentEntry);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			// Any failure while playing releases the player and ends play-all, so one bad file
			// stops the loop instead of skipping it.
			mp.release();
			mp = null;
			stopPlayAllSound();
		}
	}

	/**
	 * Plays the single phrase at indexCurrentEntry; it is called when a row is tapped and does not
	 * schedule a next clip.
	 */
	public void playSoundSd() {
		File sdcard = UtilStorage.getStorageDirByMinFreeSpace(this, "mivavo.learningenglish" + File.separator + "phrase", 2097152L, true);
		if (sdcard == null) {
			return;
		}
		String folderAudio = sdcard.getAbsolutePath() + File.separator + "audio";
		File sourcePath = new File(folderAudio, getAudioFileName());
		if (!sourcePath.exists()) {
			//Download file audio
			if (!UtilFunction.isOnline(this)) {
				return;
			}
			AndroidNetworking
					.download("http://203.0.113.10/appdata/app/dictionary/en/us/" + getAudioFileName(), folderAudio, getAudioFileName())
					.setTag("downloadAudio")
					.setPriority(Priority.HIGH)
					.build()
					.startDownload(
							new DownloadListener() {
								@Override
								public void onDownloadComplete() {
									playSound();
								}

								// On a failed download the partial file is deleted and nothing
								// plays; no retry is made.
								@Override
								public void onError(ANError anError) {
									File destination = new File(folderAudio, getAudioFileName());
									if (destination.exists()) {
										destination.delete();
									}
								}
							});
			return;
		} else {
			playSound();
		}
	}

	/**
	 * Plays the cached clip once, using the same reset-or-recreate handling of the player as
	 * playAllSoundSd; any exception releases the player and leaves mp null.
	 */
	private void playSound() {
		File sdcard = UtilStorage.getStorageDirByMinFreeSpace(this, "mivavo.learningenglish" + File.separator + "phrase", 2097152L, true);
		if (mp != null) {
			try {
				mp.reset();
			} catch (IllegalStateException e) {
				mp.release();
				mp = new MediaPlayer();
			}
		} else {
			mp = new MediaPlayer();
		}
		try {
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
			}
			String path = sdcard.getAbsolutePath() + File.separator + "audio";
			File sourcePath = new File(path, getAudioFileName());
			try (FileInputStream fis = new FileInputStream(sourcePath)) {
				mp.setDataSource(fis.getFD());
			}
			mp.prepare();
			mp.setVolume(1f, 1f);
			mp.setLooping(false);
			mp.start();
		} catch (Exception e) {
			mp.release();
			mp = null;
		}
	}

	/**
	 * Turns the current title into the MP3 name used both on disk and in the download URL.
	 * Example: "Don't worry - OK?" becomes "Dont_worry___OK_" and then "dont_worry___ok_.mp3".
	 */
	private String getAudioFileName() {
		return data.get(indexCurrentEntry).getTitle().trim().replaceAll(" ", "_")
				.replaceAll("'", "")
				.replaceAll("-", "_")
				.replaceAll("\\\\", "_")
				.replaceAll("/", "_")
				.replaceAll(":", "_")
				.replaceAll("\\*", "_")
				.replaceAll("\\?", "_")
				.replaceAll("\"", "_")
				.replaceAll("<", "_")
				.replaceAll(">", "_")
				.replaceAll("\\|", "_")
				.toLowerCase()
				+ ".mp3";
	}

	/**
	 * Must apply the same replacements as getAudioFileName, or play-all would check for a
	 * different file than the one it later plays.
	 */
	private String getAudioFileNameFromIndex(int index) {
		return data.get(index).getTitle().trim().replaceAll(" ", "_")
				.replaceAll("'", "")
				.replaceAll("-", "_")
				.replaceAll("\\\\", "_")
				.replaceAll("/", "_")
				.replaceAll(":", "_")
				.replaceAll("\\*", "_")
				.replaceAll("\\?", "_")
				.replaceAll("\"", "_")
				.replaceAll("<", "_")
				.replaceAll(">", "_")
				.replaceAll("\\|", "_")
				.toLowerCase()
				+ ".mp3";
	}

	/**
	 * Asks ServerDataController, on the thread pool, for the phrase list of this category id; the
	 * result comes back through handler.
	 */
	private void getData() {
		WebserviceMess mess = new WebserviceMess();
		mess.setMessId(Def.MESS_ID_GET_LIST_PHRASE);
		mess.setData(categoryEntry.getId());
		new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void finish() {
		if (mp != null) {
			mp.release();
		}
		if (handlerDelay != null) {
			handlerDelay.removeCallbacksAndMessages(null);
		}
		showAds();
		super.finish();
	}

	private void showMessageAddFav() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.alert_dialog_general, null);
		builder.setView(view);
		TextView tvMessage = view.findViewById(R.id.tv_message);
		TextView tvCancel = view.findViewById(R.id.tv_cancel);
		TextView tvOk = view.findViewById(R.id.tv_ok);
		tvMessage.setText(R.string.add_all_favorite);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		// Bookmark writes run on a worker thread, and the result is shown through
		// handlerAddAllRemind on the main thread.
		tvOk.setOnClickListener(v -> {
			new Thread(() -> {
				if (data == null) {
					return;
				}
				BookMarkDB bookMarkDB = new BookMarkDB(ListPharseActivity.this);
				// A copy, since ads may be put into data on the main thread meanwhile.
				for (GeneralEntry generalEntry : new ArrayList<>(data)) {
					if (generalEntry.getType() == GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
						continue;
					}
					// Each phrase is flagged for reminders before it is stored, so the stored
					// entry carries the flag.
					generalEntry.setRemind(true);
					bookMarkDB.addBookmarkEntry(generalEntry);
				}
				handlerAddAllRemind.sendEmptyMessage(0);
			}).start();
			dialog.dismiss();
		});
		tvCancel.setOnClickListener(v -> dialog.dismiss());
		if (!isFinishing() && !isDestroyed()) {
			dialog.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null && data != null) {
			BookMarkDB bookMarkDB = new BookMarkDB(this);
			GeneralEntry entryResult = bookMarkDB.getCategoryBookmark(categoryEntry.getId(), 0);
			if (entryResult != null) {
				Log.d("Test", "Score in DB: " + entryResult.getScore());
				categoryEntry.setScore(entryResult.getScore());
			}
			bookMarkDB.setBookmark(data);
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			categoryEntry.setStar(getStar());
			bookMarkDB.addCategoryBookmark(categoryEntry, 0);
		}
	}

	/**
	 * Integer average of the stars over phrase entries only, rounded down: stars 3, 2 and 2 give 7
	 * / 3 = 2. Empty or null data gives 0.
	 */
	private int getStar() {
		if (data == null || data.size() == 0) {
			return 0;
		}
		int totalStar = 0;
		int phraseCount = 0;
		// Ad entries (type 10) are no phrases and have no stars.
		for (GeneralEntry entry : data) {
			if (entry.getType() == GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
				continue;
			}
			totalStar += entry.getStar();
			phraseCount++;
		}
		totalStar = totalStar / phraseCount;
		return totalStar;
	}

	@Override
	public void playSoundPhrase(int position) {
		indexCurrentEntry = position;
		adapter.setIndexCurrent(indexCurrentEntry);
		adapter.notifyDataSetChanged();
		isPlayingAllSound = false;
		imgPlayAllSound.setImageResource(R.drawable.ic_play);
		playSoundSd();
	}

	@Override
	public void playSoundPhrase(String text) {

	}

	@Override
	public void stopSoundPhrase() {
		stopPlayAllSound();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Also when the screen is destroyed without finish, e.g. on rotation.
		if (handlerDelay != null) {
			handlerDelay.removeCallbacksAndMessages(null);
		}
		if (mp != null) {
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}

	//Ads
	private AdLoader adLoader;
	private final List<NativeAd> mNativeAds = new ArrayList<>();
	/**
	 * Requests one native ad for lists of at least 6 entries, only when online, not pro, and when
	 * no ad is in data yet.
	 */
	protected void loadNativeAds() {
		if (ReferenceControl.isProActive(this)) {
			return;
		}
		if (!UtilFunction.isOnline(this)) {
			return;
		}
		if (isHasNativeAds()) {
			return;
		}
		if(data.size() < 6) {
			return ;
		}
		String strIdAdd = getString(R.string.admob_id_native);
		AdLoader.Builder builder =
				new AdLoader.Builder(this, strIdAdd)
						.forNativeAd(
								unifiedNativeAd -> {
									mNativeAds.add(unifiedNativeAd);
									// Insertion waits until the loader has finished, so all loaded
									// ads are placed in one pass; a failed load still calls
									// insertion, which returns early when the list is empty.
									if (!adLoader.isLoading()) {
										insertAdsInMenuItems();
									}
								});
		// Set an AdListener.
		adLoader =
				builder
						.withAdListener(
								new AdListener() {
									@Override
									public void onAdFailedToLoad(LoadAdError loadAdError) {
										super.onAdFailedToLoad(loadAdError);
										if (!adLoader.isLoading()) {
											insertAdsInMenuItems();
										}
									}
								})
						.build();

		// Load the Native ads.
		Bundle extras = new Bundle();
		if (!GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
			// Without ad consent the request sets the AdMob extra for non-personalized ads.
			extras.putString("npa", "1");
		}
		AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		adLoader.loadAds(adRequest, 1);
	}

	/**
	 * Spreads the loaded ads through data from a random start of UtilRandom.random(1, 4), spaced
	 * data.size() / ads + 1 apart. Example: 20 entries and 1 ad give spacing 21, and a start of 3
	 * puts the ad at index 3.
	 */
	protected void insertAdsInMenuItems() {
		if (mNativeAds.size() <= 0) {
			return;
		}
		int offset = UtilRandom.random(1, 4);
		int freq = (data.size() / mNativeAds.size()) + 1;
		for (NativeAd ad : mNativeAds) {
			GeneralEntry entry = new GeneralEntry();
			entry.setType(GeneralEntry.UNIFIED_NATIVE_AD_TYPE);
			entry.setUnifiedNativeAd(ad);
			// A start past the last index is pulled back to size - 2, keeping the ad inside the
			// list rather than at its end.
			if (offset > data.size() - 1) {
				offset = data.size() - 2;
			}
			data.add(offset, entry);
			if (adapter != null) {
				adapter.setData(data);
				adapter.notifyDataSetChanged();
			}
			offset = offset + freq;
		}
	}

	protected boolean isHasNativeAds() {
		if (data == null || data.isEmpty()) {
			return false;
		}
		for (GeneralEntry entry : data) {
			if (entry.getType() == GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

    InterstitialAd interstitial;
	/**
	 * Shows the loaded interstitial if there is one. Otherwise, for non-pro users, when
	 * UtilRandom.random(0, 9) returns 6, it opens a promotion for an app from getAppEntryAdmod, or
	 * the rating screen if none is found and the app is not rated.
	 */
	public void showAds() {
		if (!UtilFunction.isOnline(this)) {
			return;
		}
		//Ads
		if (interstitial != null) {
			interstitial.show(this);
		} else {
			if (!ReferenceControl.isProActive(ListPharseActivity.this)) {
				int random = UtilRandom.random(0, 9);
				if (random == 6) {
					AppEntry entry = getAppEntryAdmod();
					if (entry != null && !ReferenceControl.isProActive(ListPharseActivity.this)) {
						Intent intent = new Intent(this, AdmodAwabeAppActivity.class);
						intent.putExtra("EXTRA_APP_ENTRY", entry);
						startActivity(intent);
					} else {
						if (!ReferenceControl.isRatedApp(ListPharseActivity.this)) {
							startActivity(new Intent(ListPharseActivity.this, RatingAwabeAppActivity.class));
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the first listed app that is not installed and whose stored int value, keyed by its
	 * package, is below 1; it returns null if none qualifies.
	 */
	protected AppEntry getAppEntryAdmod() {
		if (DefAwabeApp.appList == null || DefAwabeApp.appList.isEmpty()) {
			return null;
		}
		for (AppEntry entry : DefAwabeApp.appList) {
			if (!UtilFunction.isAppInstall(this, entry.getStrpackage())
					&& ReferenceControl.getIntValue(this, entry.getStrpackage()) < 1) {
				return entry;
			}
		}
		return null;
	}


	//Admob
	protected void initAds() {
		if (ReferenceControl.isProActive(this)) {
			return;
		}
		int random = UtilRandom.random(0, 9);
		if (random < 6) {
			return;
		}
		Bundle extras = new Bundle();
		if (!GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
			extras.putString("npa", "1");
		}
		AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		InterstitialAd.load(this, getString(R.string.admob_id_interstitial), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						interstitial = interstitialAd;
					}
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Clearing interstitial on failure makes showAds fall back to the
						// promotion path.
						interstitial = null;
					}
				});
	}
}
