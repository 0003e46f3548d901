/*
 * Shows the ten puzzle levels of one difficulty mode (EASY, MEDIUM or HARD) in one of two sets,
 * with a thumbnail, lock state and best score per row. The first set uses level ids 1–30 and the
 * second ids 31–60. Scores live in the default SharedPreferences under "score"+n, where n is the
 * level id minus one. The same keys feed the per-set sums, the best-set total with its percentage
 * bonus, and the bonus dialog. GameMode and dual hold the mode and set; switcher changes them, and
 * gestionemododual redraws the tabs and rebuilds the list through newlevel. The bonus dialog
 * submits sums to Scoreloop, and onScoreSubmit answers by opening the leaderboard.
 */
package telronia.extreme;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adcenix.MoreAppsListActivity;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.scoreloop.ScoreloopApplication;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;

import telronia.extreme.helpers.Helper;
import telronia.extreme.helpers.LevelHelper;
import telronia.illusions.R;

public class LevelsActivity extends ListActivity implements OnScoreSubmitObserver {

    public static String DIALOG_FONT = "fonts/gil.ttf";

	public ImageView easiermode;
	public ImageView hardermode;
	public ImageView goback;
	private Context CTX;
	private Animation upScale;
	private Animation downScale;
	private Animation outan;
	private Animation FlickerAnimation;

	/**
	 * Request code for the gallery pick started from onListItemClick; onActivityResult reacts only
	 * to this code.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	public String LETTERS_FONT = "fonts/yk.ttf";

	public TextView HighScores;
	public TextView mdh2;
	public TextView mdm2;
	public TextView mde2;
	public TextView mdh1;
	public TextView mdm1;
	public TextView mde1;
	public TextView med;
	public TextView har;
	public TextView eas;
	private ListAdapter mAdapter;
	public AssetManager assetManager ;
	public InputStream istr;
	private SharedPreferences.Editor Veditor;
	public TextView HARDmode2V;
	public TextView HARDmode2V2;
	public TextView MEDIUMmode2V;
	public TextView MEDIUMmode2V2;
	public TextView EASYmode2V;
	public TextView EASYmode2V2;
	/**
	 * Half-open ranges of score keys [bestNa, bestN) for the better set of each mode, written by
	 * gestionebestpunteggi and summed by calcolapunteggiototale. For example, EASY in the second
	 * set gives 30 and 40, so keys 30 to 39.
	 */
	public int best3;
	public int best2;
	public int best1;
	public int best3a;
	public int best2a;
	public int best1a;
	public Bitmap bitm;
	public TextView monthpuz;
	public TextView morepuz;
	public TextView ratepuz;
	public TextView MDscore1;
	public TextView MDscore2;
	public ImageView scoreloopsub;
	public TextView MDscoreE1star;
	public TextView MDscoreE2star;
	public TextView MDscoreM1star;
	public TextView MDscoreM2star;
	public TextView MDscoreH2star;
	public TextView MDscoreH1star;
	/**
	 * First level id shown (inclusive) and the exclusive upper bound; MEDIUM in the second set
	 * gives 41 and 51.
	 */
	public int easylvl = 0;
	public int easyleveltop = 0;
	public String codetouse;
	public TextView buttonscoreshard2;
	public TextView buttonscoresmedium2;
	public TextView buttonscoreseasy2;
	/**
	 * True while the tutorial overlay is up; onListItemClick ignores every tap then.
	 */
	public boolean modulare;
	public TextView LevelTutorialtxt;
	public Button buttonRATEmaybe;
	public Button buttonRATEyes;
	public TextView labelRATEyes;
	public TextView labelRATEmaybe;
	public TextView testoDIALOG;
	public String GameMode = "EASY";
	public Dialog dialogwb;
	public Dialog dialogfb;
	public Dialog dialogbonus;
	public Dialog dialogratenew;
	public RelativeLayout LevelTutorial;
	public TextView LevelTutorialbutt;
	public TextView bonus;
	public TextView bonusicon;
	public TextView bezeltext;
	public RelativeLayout bezel;
	public TextView bezelbutt;
	/**
	 * True selects the first set with no id offset, false the second set with ids shifted by 30.
	 * newlevel, getView, getscoreHELPER and onListItemClick all read this field rather than a
	 * parameter.
	 */
	public Boolean dual = false;
	public TextView labelscorestotal;
	public TextView labelscorestotalfix;
	public TextView buttonscoreseasy;
	public TextView buttonscoreshard;
	public TextView buttonscoresmedium;
	public TextView buttonscorestotal;
	public TextView buttonscorestotalfix;
	public TextView labelscoreshard2;
	public TextView labelscoresmedium2;
	public TextView labelscoreseasy2;
	public TextView labelbrate;
	public TextView labelblike;
	public TextView labelbwb;
	public TextView labelscoreseasy;
	public TextView labelscoreshard;
	public TextView labelscoresmedium;
	public TextView buttonbrate;
	/**
	 * Values captured when the bonus dialog opens; its submit buttons send these captured numbers,
	 * not sums recomputed at tap time.
	 */
	public Double PE;
	public Double PM;
	public Double PH;
	public Double PT;
	public TextView buttonMAYBEwb;
	public TextView buttonYESwb;
	public TextView labelYES;
	public TextView labelMAYBE;
	public TextView buttonMAYBEfb;
	public TextView buttonYESfb;
	public TextView buttonblike;
	public TextView buttonbwb;
	private Typeface mFont;
	private Typeface dFont;
	public int interstitialcounter = 0;
	private ProgressDialog mScoreSubmitProgress;
	public TextView Testo2;
	private SharedPreferences m_settings;
	
    final String MODULAR_PREF_KEY = "modular_pref";
    final String RATED_PREF_KEY = "rated_pref";
    final String WB_PREF_KEY = "wb_pref";
    final String FB_PREF_KEY = "fb_pref";
    final String EASY_PREF_KEY = "easy_pref";
    final String MEDIUM_PREF_KEY = "medium_pref";
    final String HARD_PREF_KEY = "hard_pref";
    final String SLEASY_PREF_KEY = "sleasy_pref";
    final String SLMEDIUM_PREF_KEY = "slmedium_pref";
    final String SLHARD_PREF_KEY = "slhard_pref";
    final String TUTO_PREF_KEY = "tuto_pref";
	final String LEVPERC_PREF_KEY = "levperc_pref";
	
	
	public TextView dismissbutton;
	
	/**
	 * Only the parent folder is tested, so an existing WBdata folder is enough even when data.xml
	 * is absent. When found, the flag is committed at once and a message is shown.
	 */
	public Boolean acheckwbbonus() {
		Boolean esiste = false;
		File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/" + "WBdata"+ "/" + "data.xml");
		if (file2.getParentFile().exists()) {
			esiste = true;
			Veditor.putBoolean(WB_PREF_KEY , true);
			Helper.messaggio("WB OK",CTX);
			Veditor.commit();
			}
		return esiste;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful gallery pick starts a puzzle: level -1 plus the picked image's URI
		// string tells PuzzleActivity to use that image instead of a bundled one.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
			Intent i = new Intent(this, PuzzleActivity.class);
			i.putExtra("level", -1);
			i.putExtra("image_uri", data.getData().toString());
			startActivity(i);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		m_settings = PreferenceManager.getDefaultSharedPreferences(this); //Faccio riferimento alle SharedPreferences
		// One editor is kept for the activity's lifetime and reused by every write that goes
		// through Veditor, each followed by commit.
		Veditor = m_settings.edit();
		
		CTX = getApplicationContext();
		upScale = AnimationUtils.loadAnimation(CTX, R.anim.scale);
		downScale = AnimationUtils.loadAnimation(CTX, R.anim.scaledown);
		outan = AnimationUtils.loadAnimation(CTX, R.anim.push_left_out);
		FlickerAnimation = Helper.createanim(CTX, R.anim.button_flicker);
		mFont = Helper.createtf(getAssets(), LETTERS_FONT);
		dFont = Helper.createtf(getAssets(), DIALOG_FONT);
		// Registers this screen to receive the result of any Scoreloop score submission; onResume
		// registers it again.
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
		Intent INTENTO = getIntent();
		// Both extras must be present: getStringExtra returns null for a missing key, and
		// compareTo on null throws.
		GameMode = INTENTO.getStringExtra("GameMode");
		int offset = 0;
		// A Dual extra of "1" selects the second set with offset 30; any other value keeps the
		// first set.
		if (INTENTO.getStringExtra("Dual").compareTo("1") == 0) {
			dual = false; 
			offset = 30;
		} else {
			dual = true; 
		}
		// For example, MEDIUM with offset 30 gives ids 41 up to, but not including, 51. Any mode
		// name other than EASY or MEDIUM takes the HARD range here.
		if (GameMode.compareTo("EASY") == 0) {
		easylvl=1+offset;
		easyleveltop=10+offset+1;
		} else if (GameMode.compareTo("MEDIUM") == 0) {
		easylvl=1+10+offset;
		easyleveltop=10+10+offset+1;
		} else {
		easylvl=1+20+offset;
		easyleveltop=10+20+offset+1;
		}
		// Order matters here. Fonts and preferences must exist before caricaelementiUI styles the
		// views and fills the score labels. gestionemododual then builds the list through
		// newlevel, which also assigns assetManager, so creabitmapqmark has to come after it.
		setContentView(R.layout.levelsactivity);
		caricaelementiUI(); 
		gestionemododual(dual, GameMode);
		creabitmapqmark();
		// mLevels must be a fresh list before the adapter is built, because the adapter uses that
		// list as its backing store and add and sort change it in place.
		mLevels = new ArrayList<Level>();
		mAdapter = new ListAdapter(this);
		setListAdapter(mAdapter);
		assetManager = getAssets();
		istr = null;
		for (int i = easylvl; i <easyleveltop; i++) {
            try {
				// Each thumbnail takes two passes. The first decode only reads the size and
				// consumes the stream, so the asset is reopened for the real decode.
				istr = assetManager.open("big/"+i+".jpg");
            } catch (IOException e) {
                // A failed open leaves istr holding the previous, closed stream, or null on the
                // first pass. The level is still added, with whatever bitmap that decode returns.
                Log.e(this.getPackageName(), "Error loading image", e);
            }
			Level lvl = new Level();
			lvl.levelId = i;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(istr, null, options);
			Helper.closeStream(istr);
			try {
				istr = assetManager.open("big/"+i+".jpg");
            } catch (Exception e) {
                Log.e(this.getPackageName(), "Error loading image", e);
            }
			// The sample size doubles until the width divided by it is at most 200. An
			// 800-pixel-wide image gives scale 4 and a 200-pixel thumbnail; a 1000-pixel one gives
			// 8 and 125 pixels.
			int scale = 1;
			while ((options.outWidth / scale) > 200) {
				scale *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			lvl.bitmap = BitmapFactory.decodeStream(istr, null, options);
			Helper.closeStream(istr);
			mAdapter.add(lvl);
		}
		// The loop already adds ids in ascending order; sorting keeps row position equal to id
		// minus easylvl, which onListItemClick and getscoreHELPER rely on.
		mAdapter.sort(new Comparator<Level>() {
			@Override
			public int compare(Level l1, Level l2) {
				int retVal = 0;
				if (l1.levelId > l2.levelId) {
					retVal = 1;
				}
				if (l1.levelId < l2.levelId) {
					retVal = -1;
				}
				return retVal;
			}
		});
		getListView().setFastScrollEnabled(true);
		// A missing key reads as -1 and means the tutorial was never dismissed; the dismiss button
		// stores 0.
		if (m_settings.getInt(MODULAR_PREF_KEY,-1) == -1) {
			LevelTutorial.setVisibility(View.VISIBLE);
			modulare = true;
		} else {
			LevelTutorial.setVisibility(View.INVISIBLE);
			modulare = false;
		}

		// Storing 0 keeps the overlay hidden on later launches, and onResume leaves it hidden too.
		LevelTutorialbutt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
						LevelTutorial.setVisibility(View.INVISIBLE);
						modulare = false;
						Veditor.putInt(MODULAR_PREF_KEY, 0);
						Veditor.commit();
			}
		});


		// Tapping the message bezel slides it out through animateBezel.
		bezel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				animateBezel(v,new Runnable() {
					@Override
					public void run() {
						
					}
				});
			}
		});

		ratepuz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				animateButton(v, new Runnable() {
					@Override
					public void run() {
						dialogratenew();
					}
				});
			}
		});
		morepuz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				animateButton(v, new Runnable() {
					@Override
					public void run() {
						Intent i = new Intent(LevelsActivity.this, MoreAppsListActivity.class);
						startActivity(i);
					}
				});
			}
		});
		
		bonus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				animateButton(v, new Runnable() {
					@Override
					public void run() {
						dialogbonus();
					}
				});
			}
		});

		bonusicon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				animateButton(v, new Runnable() {
					@Override
					public void run() {
						dialogbonus();
					}
				});
			}
		});

		
// Each mode tab runs switcher after the press animation. Tapping the current tab toggles the set;
// tapping another tab changes the mode.
eas.setOnClickListener(new View.OnClickListener() {
	public void onClick(View v) {
		animateButton(v, new Runnable() {
			@Override
			public void run() {
				switcher("EASY");
			}
		});
	}
}); 
med.setOnClickListener(new View.OnClickListener() {
	public void onClick(View v) {
		animateButton(v, new Runnable() {
			@Override
			public void run() {
				switcher("MEDIUM");
			}
		});
	}
});
har.setOnClickListener(new View.OnClickListener() {
	public void onClick(View v) {
		animateButton(v, new Runnable() {
			@Override
			public void run() {
				switcher("HARD");
			}
		});
	}
});
	}

	@Override
	public void onListItemClick(final ListView parent, final View v, final int position, final long id) {
		if (!modulare) {
			// The lock check uses the 1-based level id, while the puzzle started below receives
			// the 0-based number.
			boolean locked = LevelHelper.isLevelLocked(this, mLevels.get(position).levelId);
			if (mLevels.get(position).levelId == -1) {
				startActivityForResult(
						new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						REQUEST_PICK_IMAGE
						);
			} else {
				if (!locked) {
					final Intent i = new Intent(this, PuzzleActivity.class);
					int offset = 0;
					if (!dual) {
						offset = 30;
					}
					// The level number passed on is position plus the mode and set offset, which
					// equals the level id minus one. HARD in the second set gives offset 50, so
					// row 0 (id 51) starts level 50, the key its score is stored under.
					int aggiunta = 0+offset;
					if (GameMode.compareTo("MEDIUM") == 0) {
						aggiunta = 10+offset;
					} 
					if (GameMode.compareTo("HARD") == 0) {
						aggiunta = 20+offset;
					} 
					i.putExtra("level",position+aggiunta);
					startActivity(i);
				}
				else if (locked) { 
					// A locked level only shows the message bezel; nothing is started.
					Helper.mostrabezel(bezel, bezeltext, getResources().getString(R.string.levellocked), getApplicationContext()); 
				}
			}
		}
	}

	/**
	 * One list row: the level id and its downsampled thumbnail.
	 */
	private class Level {
		public int levelId;
		public Bitmap bitmap;

		@Override
		public String toString() {
			return "@Level [levelId=" + levelId + "]";
		}
	}

	/**
	 * Stored as the row view's tag so recycled rows skip repeated lookups. Each child view is
	 * found on first request and then cached.
	 */
	class ViewHolder {
		private View base;
		
		private TextView label = null;
		private TextView status = null;
		private TextView score = null;
		private ImageView thumbnail = null;

		public ViewHolder(View base) {
			this.base = base;
		}

		public TextView getScore(int position) {
			if (score == null) {
				score = (TextView) base.findViewById(R.id.scorelabel);
			}
			return score;
		}

		public TextView getLevel() {
			if (label == null) {
				label = (TextView) base.findViewById(R.id.level);
			}
			return (label);
		}

		public TextView getStatus() {
			if (status == null) {
				status = (TextView) base.findViewById(R.id.status);
			}
			return (status);
		}

		public ImageView getThumbnail() {
			if (thumbnail == null) {
				thumbnail = (ImageView) base.findViewById(R.id.image);
			}
			return (thumbnail);
		}
	}
	
	/**
	 * Backed directly by mLevels, so mLevels.get(position) and getItem(position) return the same
	 * Level.
	 */
	private class ListAdapter extends ArrayAdapter<Level> {

		public ListAdapter(Activity context) {
			super(context, R.layout.image_item, mLevels);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder viewHolder;
			// Only a new row needs inflating; a recycled row already carries its holder in its
			// tag.
			if (convertView == null) {
				row = getLayoutInflater().inflate(R.layout.image_item, null);
				viewHolder = new ViewHolder(row);
				row.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) row.getTag();
			}
			boolean locked = LevelHelper.isLevelLocked(LevelsActivity.this, mLevels.get(position).levelId);
				TextView level = viewHolder.getLevel();
				TextView status = viewHolder.getStatus();
				TextView score = viewHolder.getScore(position);
				// The score is read by row position through getscoreHELPER, which uses the current
				// GameMode and dual fields.
				score.setText(getResources().getString(R.string.score2) + getscoreHELPER(GameMode,position));
			level.setTypeface(mFont);
			score.setTypeface(mFont);
			status.setTypeface(mFont);
			// A row with id -1 is never locked and keeps whatever level label the view already
			// had.
			if (getItem(position).levelId == -1) {
				locked = false;
			} else {
				// In the second set the shown number is the id minus 30, so EASY id 31 reads as
				// level 1 and MEDIUM id 41 as 11.
				String numero;
				if (dual) {
					numero = String.valueOf(mLevels.get(position).levelId);
				} else {
					numero = String.valueOf(mLevels.get(position).levelId-30);
				}
				level.setText(getResources().getString(R.string.level) + ": " + numero);
			}
			ImageView iv = viewHolder.getThumbnail();
			// Locked rows show the shared placeholder from creabitmapqmark instead of their own
			// image.
			if (locked) {
				status.setTextColor(Color.RED);
				status.setBackgroundResource(R.drawable.lllocked);
				status.setVisibility(View.VISIBLE);
				iv.setImageBitmap(bitm);
			} else {
				status.setTextColor(Color.GREEN);
				status.setBackgroundResource(R.drawable.llunlocked);
				iv.setImageBitmap(mLevels.get(position).bitmap);
			}			
			return (row);
		}
	}
	private void getRateDialog() {
		Helper.rate(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.level_menu, menu);
		return true;
	}

	/**
	 * Rate and more-apps items are handled here; any other item goes to the superclass, whose
	 * result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_rate:
			getRateDialog();
			break;

		case R.id.menu_more_apps:
			Intent i = new Intent(LevelsActivity.this, MoreAppsListActivity.class);
			startActivity(i);
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
	private MoPubView moPubView;
	private MoPubInterstitial mopubInterstitial;

	@Override
	protected void onResume() {
		super.onResume();
		// mScoreSubmitProgress is null until a score has been submitted; any exception from
		// cancel, including that null case, is swallowed.
		try{
			mScoreSubmitProgress.cancel();
		}
		catch (Exception e){};
		// A puzzle opened from here took the submit observer over; this screen takes it back.
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
		Helper.checkwbbonus(Veditor,CTX);
		 
		// Once rated, the rate and bonus buttons give way to the bonus icon.
		if (m_settings.getBoolean(RATED_PREF_KEY, false)) { bonusicon.setVisibility(View.VISIBLE); bonus.setVisibility(View.INVISIBLE); ratepuz.setVisibility(View.INVISIBLE);}
		
		// Redraws the tabs, rebuilds the list and recomputes the best sets, so scores earned in a
		// puzzle show on return. The total below uses the best ranges just set.
		gestionemododual(dual, GameMode);
		gestionebestpunteggi();
		mAdapter.notifyDataSetChanged();
		MDscore2 = (TextView) findViewById(R.id.MDscore2);
		MDscore2.setText(String.valueOf(calcolapunteggiototale(best1a,best1,best2a,best2,best3a,best3)));

		setListAdapter(mAdapter);
		// Here a missing key reads as 0, unlike onCreate's -1. Values 1 to 3 choose the tutorial
		// text, and any non-zero value shows the overlay and blocks list taps.
		int modular = m_settings.getInt(MODULAR_PREF_KEY, 0);
		if (modular == 1) { LevelTutorialtxt.setText(getResources().getString(R.string.tutorialunlockedeasy)); }
		else if (modular == 2) { LevelTutorialtxt.setText(getResources().getString(R.string.tutorialunlockedmedium)); }
		else if (modular == 3) { LevelTutorialtxt.setText(getResources().getString(R.string.tutorialunlockedhard)); }
		if (modular != 0) { LevelTutorial.setVisibility(View.VISIBLE); modulare = true; }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * Back closes this screen and consumes the key; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK: 
		{ 
			finish();
			result = true; }
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}	
	
	/**
	 * Needs setContentView and mFont first, and it ends with gestionebestpunteggi, so m_settings
	 * must already be set.
	 */
	public void caricaelementiUI() {
		bezel = (RelativeLayout) findViewById(R.id.bezel);
		bezeltext = (TextView) findViewById(R.id.bezeltext);
		bezelbutt = (TextView) findViewById(R.id.bezelbutt);
		ratepuz = (TextView) findViewById(R.id.ratepuz);
		MDscoreE1star = (TextView) findViewById(R.id.MDscoreE1star);
		MDscoreE2star = (TextView) findViewById(R.id.MDscoreE2star);
		MDscoreM1star = (TextView) findViewById(R.id.MDscoreM1star);
		MDscoreM2star = (TextView) findViewById(R.id.MDscoreM2star);
		MDscoreH1star = (TextView) findViewById(R.id.MDscoreH1star);
		MDscoreH2star = (TextView) findViewById(R.id.MDscoreH2star);
		MDscore1 = (TextView) findViewById(R.id.MDscore1);
		MDscore2 = (TextView) findViewById(R.id.MDscore2);
		scoreloopsub = (ImageView) findViewById(R.id.scoreloopsub);
		monthpuz = (TextView) findViewById(R.id.monthpuz);
		morepuz = (TextView) findViewById(R.id.morepuz);
		eas = (TextView) findViewById(R.id.EASYmode2);
		med = (TextView) findViewById(R.id.MEDIUMmode2);
		har = (TextView) findViewById(R.id.HARDmode2);
		
		bonus = (TextView) findViewById(R.id.bonus);
		bonusicon = (TextView) findViewById(R.id.bonusicon);
		if (m_settings.getBoolean(RATED_PREF_KEY, false)) { bonusicon.setVisibility(View.VISIBLE); bonus.setVisibility(View.INVISIBLE); ratepuz.setVisibility(View.INVISIBLE);}
		
		HighScores = (TextView) findViewById(R.id.HighScores);
		EASYmode2V = (TextView) findViewById(R.id.EASYmode2V);
		EASYmode2V2 = (TextView) findViewById(R.id.EASYmode2V2);
		MEDIUMmode2V = (TextView) findViewById(R.id.MEDIUMmode2V);
		MEDIUMmode2V2 = (TextView) findViewById(R.id.MEDIUMmode2V2);
		HARDmode2V = (TextView) findViewById(R.id.HARDmode2V);
		HARDmode2V2 = (TextView) findViewById(R.id.HARDmode2V2);
		LevelTutorialtxt = (TextView) findViewById(R.id.LevelTutorialtxt);
		LevelTutorial = (RelativeLayout) findViewById(R.id.LevelTutorial);
		LevelTutorialbutt = (TextView) findViewById(R.id.LevelTutorialbutt);
		mde1 = (TextView) findViewById(R.id.MDscoreE1);
		mdm1 = (TextView) findViewById(R.id.MDscoreM1);
		mdh1 = (TextView) findViewById(R.id.MDscoreH1);
		mde2 = (TextView) findViewById(R.id.MDscoreE2);
		mdm2 = (TextView) findViewById(R.id.MDscoreM2);
		mdh2 = (TextView) findViewById(R.id.MDscoreH2);
		HighScores.setTypeface(mFont);
		mde1.setTypeface(mFont);
		mdm1.setTypeface(mFont);
		mdh1.setTypeface(mFont);  
		mde2.setTypeface(mFont);
		mdm2.setTypeface(mFont); 
		mdh2.setTypeface(mFont);
		MDscore1.setTypeface(mFont);
		MDscore2.setTypeface(mFont);
		eas.setTypeface(mFont);
		med.setTypeface(mFont);
		har.setTypeface(mFont);
		bonus.setTypeface(mFont);
		monthpuz.setTypeface(mFont);
		morepuz.setTypeface(mFont);
		ratepuz.setTypeface(mFont);
		LevelTutorialtxt.setTypeface(mFont);
		bezeltext.setTypeface(mFont);
		gestionebestpunteggi();
	}

	/**
	 * For each mode, compares the first-set sum with the second-set sum, stars the larger, and
	 * stores that set's key range in best1a to best3. A tie keeps the first set.
	 */
	public void gestionebestpunteggi() {
		int primi10 = calcolapunteggiomondoscores("EASY", true);
		int secondi10 = calcolapunteggiomondoscores("EASY", false);
		MDscoreE1star.setVisibility(View.INVISIBLE);
		MDscoreE2star.setVisibility(View.INVISIBLE);
		MDscoreM1star.setVisibility(View.INVISIBLE);
		MDscoreM2star.setVisibility(View.INVISIBLE);
		MDscoreH1star.setVisibility(View.INVISIBLE);
		MDscoreH2star.setVisibility(View.INVISIBLE);
		mde1.setText(String.valueOf(calcolapunteggiomondoscores("EASY", true)));
		mde2.setText(String.valueOf(calcolapunteggiomondoscores("EASY", false)));
		// For example, EASY sums of 1200 and 1500 star the second set and set best1a to 30 and
		// best1 to 40.
		if (primi10 >= secondi10) {
			MDscoreE1star.setVisibility(View.VISIBLE);
			best1a = 0;
			best1 = 10;
		} else {
			MDscoreE2star.setVisibility(View.VISIBLE);
			best1a = 30;
			best1 = 40;
		}
		primi10 = calcolapunteggiomondoscores("MEDIUM", true);
		secondi10 = calcolapunteggiomondoscores("MEDIUM", false);
		mdm1.setText(String.valueOf(calcolapunteggiomondoscores("MEDIUM", true)));
		mdm2.setText(String.valueOf(calcolapunteggiomondoscores("MEDIUM", false)));
		if (primi10 >= secondi10) {
			MDscoreM1star.setVisibility(View.VISIBLE);
			best2a = 10;
			best2 = 20;
		} else {
			MDscoreM2star.setVisibility(View.VISIBLE);
			best2a = 40;
			best2 = 50;
		}
		primi10 = calcolapunteggiomondoscores("HARD", true);
		secondi10 = calcolapunteggiomondoscores("HARD", false);
		mdh1.setText(String.valueOf(calcolapunteggiomondoscores("HARD", true)));
		mdh2.setText(String.valueOf(calcolapunteggiomondoscores("HARD", false)));
		if (primi10 >= secondi10) {
			MDscoreH1star.setVisibility(View.VISIBLE);
			best3a = 20;
			best3 = 30;
		} else {
			MDscoreH2star.setVisibility(View.VISIBLE);
			best3a = 50;
			best3 = 60;
		}
		MDscore2.setText(String.valueOf(calcolapunteggiototale(best1a,best1,best2a,best2,best3a,best3)));
	}

	/**
	 * Writes only when the new score beats the stored one (0 if absent), so a score of 0 or less
	 * is never stored.
	 */
	public void saveScoreForLevel(int score, int levelNumber) {
		int tmpScore = getScoreforLevel(levelNumber);
		if (score > tmpScore) {
		final String LEVEL_SCORE_KEY = "score"+levelNumber;
		Veditor.putInt(LEVEL_SCORE_KEY, score);		
		Veditor.commit();
		}
	}
	
	public int getScoreforLevel(int levelnumber) {
		return m_settings.getInt("score"+levelnumber, 0);
	}
	
	/**
	 * Sums the three half-open key ranges, then adds the bonus percentage from Helper.calcolabonus
	 * with integer division: 1000 points and a 25 percent bonus give 1000 + 250 = 1250. The
	 * parameters shadow the fields with the same names.
	 */
	public int calcolapunteggiototale(int best1a, int best1, int best2a, int best2, int best3a, int best3) {
		int puntigen = 0;
		int i=0;
		for (i = best1a; i < best1; i++)
		{
			puntigen = puntigen + getScoreforLevel(i);
		}
		for (i = best2a; i < best2; i++)
		{
			puntigen = puntigen + getScoreforLevel(i);
		}
		for (i = best3a; i < best3; i++)
		{
			puntigen = puntigen + getScoreforLevel(i);
		}
		return ((Helper.calcolabonus(m_settings,CTX)*puntigen)/100)+puntigen;
	}

	/**
	 * Sums one mode's ten scores in the set chosen by the dual field. The loop counter is shifted
	 * by 10 or 20 only around the read and then restored, so the loop still runs ten times.
	 */
	public int calcolapunteggiomondo(String mondo)
	{
		int puntimondo=0;
		int indice =0;
		if (!dual) {
			indice = 30;
		}
		for (int i = 0+indice; i < 10+indice; i++) 
		{
			if (mondo.compareTo("MEDIUM")==0) { i = i+10; }
			if (mondo.compareTo("HARD")==0) { i = i+20; }
			puntimondo = puntimondo + getScoreforLevel(i);
			if (mondo.compareTo("MEDIUM")==0) { i = i-10; }
			if (mondo.compareTo("HARD")==0) { i = i-20; }
		}
		return puntimondo;
	}
	
	/**
	 * Like calcolapunteggiomondo, but the set comes from the argument: true reads keys 0–9 plus
	 * the mode offset, false reads 30–39 plus it. For example, HARD with false reads keys 50 to
	 * 59.
	 */
	public int calcolapunteggiomondoscores(String mondo, Boolean dualtemp)
	{
		int puntimondo=0;
		int indice =0;
		if (!dualtemp) {
			indice = 30;
		}
		for (int i = 0+indice; i < 10+indice; i++) 
		{
			if (mondo.compareTo("MEDIUM")==0) { i = i+10; }
			if (mondo.compareTo("HARD")==0) { i = i+20; }
			puntimondo = puntimondo + getScoreforLevel(i);
			if (mondo.compareTo("MEDIUM")==0) { i = i-10; }
			if (mondo.compareTo("HARD")==0) { i = i-20; }
		}
		return puntimondo;
	}
	
	/**
	 * Maps a row position to its score key. The GameMode field is used, not the gameMode argument;
	 * in the second EASY set, row 2 reads key 32.
	 */
	public int getscoreHELPER(String gameMode, int position) {
		int index = 0;
		if (!dual) {
			index = 30;
		}
		if (GameMode.compareTo("MEDIUM")==0) { index = index+10; }
		if (GameMode.compareTo("HARD")==0) { index = index+20; }
		return getScoreforLevel(position+index);
	}

	
	/**
	 * A mode's second set counts as locked while the last first-set level of that mode (key 9, 19
	 * or 29) has no score, and the lock icon goes on its second tab. The parameters shadow the
	 * fields, but newlevel reads the fields, so callers pass the fields themselves.
	 */
	public void gestionemododual (Boolean dual, String GameMode) {
		Drawable moreok =  getResources().getDrawable(R.drawable.moreok);
		Drawable lllocked =  getResources().getDrawable(R.drawable.lllocked);
		EASYmode2V.setBackgroundResource(0);
		Boolean lockedE = autocheckesistenti(9); 
		Boolean lockedM = autocheckesistenti(19); 
		Boolean lockedH = autocheckesistenti(29);  
		if (lockedE) { EASYmode2V2.setBackgroundDrawable(lllocked); } else { EASYmode2V2.setBackgroundResource(0); }
		MEDIUMmode2V.setBackgroundResource(0);
		if (lockedM) { MEDIUMmode2V2.setBackgroundDrawable(lllocked); } else { MEDIUMmode2V2.setBackgroundResource(0); }
		if (lockedH) { HARDmode2V2.setBackgroundDrawable(lllocked); } else { HARDmode2V2.setBackgroundResource(0); }
		HARDmode2V.setBackgroundResource(0);
		// The current mode's tab is highlighted: the first-set tab when dual is true, else the
		// second-set tab. A locked mode always highlights its first-set tab.
		Boolean locked = true; TextView modeV = null; TextView modeV2 = null;
		if (GameMode.compareTo("EASY")==0) { 
			locked = lockedE; modeV = EASYmode2V; modeV2 = EASYmode2V2;
		} else if (GameMode.compareTo("MEDIUM")==0) {
			locked = lockedM; modeV = MEDIUMmode2V; modeV2 = MEDIUMmode2V2;
		} else if (GameMode.compareTo("HARD")==0) {
			locked = lockedH; modeV = HARDmode2V; modeV2 = HARDmode2V2;
		}
		// modeV is still null if GameMode is none of the three names, so an unknown mode throws
		// here.
		if (!locked) {
			if (dual) { modeV.setBackgroundDrawable(moreok); } else { modeV2.setBackgroundDrawable(moreok); }
			newlevel();
		} else {
			if (GameMode.compareTo("EASY")==0) {
				EASYmode2V.setBackgroundDrawable(moreok);
			} else if (GameMode.compareTo("MEDIUM")==0) {
				MEDIUMmode2V.setBackgroundDrawable(moreok);
			} else if (GameMode.compareTo("HARD")==0) {
				HARDmode2V.setBackgroundDrawable(moreok);
			}
			newlevel();
		}
	}

	/**
	 * Rebuilds the rows for the current GameMode and dual fields, replacing both mLevels and the
	 * adapter. A mode name outside the three leaves easylvl and easyleveltop as they were.
	 */
	public void newlevel()
	{
		mLevels = new ArrayList<Level>();
		mAdapter = new ListAdapter(this);
		setListAdapter(mAdapter);
		assetManager = getAssets();
		istr = null;
		int offset = 0;
		if (!dual) {
			offset = 30;
		}
		if (GameMode.compareTo("EASY") == 0) {
			easylvl=1+offset;
			easyleveltop=10+offset+1;
		} else if (GameMode.compareTo("MEDIUM") == 0) {
			easylvl=1+10+offset;
			easyleveltop=10+10+offset+1;
		} else if (GameMode.compareTo("HARD") == 0) {
			easylvl=1+20+offset;
			easyleveltop=10+20+offset+1;
		}
		for (int i = easylvl; i <easyleveltop; i++) {
            try {
				istr = assetManager.open("big/"+i+".jpg");
            } catch (IOException e) {
                Log.e(this.getPackageName(), "Error loading image", e);
            }
				Level lvl = new Level();
				lvl.levelId = i;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(istr, null, options);
				Helper.closeStream(istr);
				try {
					istr = assetManager.open("big/"+i+".jpg");
		        } catch (Exception e) {
		            Log.e(this.getPackageName(), "Error loading image", e);
		        }
				int scale = 1;
				while ((options.outWidth / scale) > 200) {
					scale *= 2;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = scale;
				lvl.bitmap = BitmapFactory.decodeStream(istr, null, options);
				Helper.closeStream(istr);
				mAdapter.add(lvl);
		}
		mAdapter.sort(new Comparator<Level>() {
			@Override
			public int compare(Level l1, Level l2) {
				int retVal = 0;
				if (l1.levelId > l2.levelId) {
					retVal = 1;
				}
				if (l1.levelId < l2.levelId) {
					retVal = -1;
				}
				return retVal;
			}
		});
		getListView().setFastScrollEnabled(true);
		setListAdapter(mAdapter);	
	}
	
	// true while the given level has no score yet
	public boolean autocheckesistenti(int level)
	{
		return getScoreforLevel(level) <= 0;
	}

	/**
	 * Closes the given dialog and records nothing.
	 */
	protected class RATEmaybeListener implements View.OnClickListener {
		private Dialog dialog;
		public RATEmaybeListener(Dialog dialog) {
			this.dialog = dialog;
		}
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/**
	 * Tapping the current mode's tab toggles between sets when the second is unlocked; when it is
	 * locked, the first set is forced and a message says why. Tapping another mode always opens
	 * its first set. Either way gestionemododual then redraws and reloads.
	 */
	public void switcher(String gmod) {
		if (GameMode.compareTo(gmod)==0) {
			
			boolean lockedE = autocheckesistenti(9); 
			boolean lockedM = autocheckesistenti(19); 
			boolean lockedH = autocheckesistenti(29);
			Context ctx = getApplicationContext();
			if (gmod.compareTo("EASY")==0) { 
				if (!lockedE) {dual = !dual; } else { dual = true; Helper.mostrabezel(bezel, bezeltext, getResources().getString(R.string.finish10), ctx); bezelbutt.performClick();}
				} 
			else if (gmod.compareTo("MEDIUM")==0) { 
				if (!lockedM) { dual = !dual; } else { dual = true; Helper.mostrabezel(bezel, bezeltext, getResources().getString(R.string.finish20), ctx); bezelbutt.performClick();}
			} else if (gmod.compareTo("HARD")==0) { 
				if (!lockedH) { dual = !dual; } else { dual = true; Helper.mostrabezel(bezel, bezeltext, getResources().getString(R.string.finish30), ctx); }
			}
		} else {
			GameMode = gmod;
			dual = true;
		}
		gestionemododual(dual, GameMode);
	}

	/**
	 * Plays upScale, then downScale, and posts the runnable 200 ms after downScale starts, on a
	 * Handler of the thread running the callback. The Animation objects are shared fields, so each
	 * call replaces their listeners.
	 */
	protected void animateButton(final View v, final Runnable runnable) {
		upScale.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				v.startAnimation(downScale);
				downScale.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(final Animation animation) {
					}

					@Override
					public void onAnimationRepeat(final Animation animation) {
					}

					@Override
					public void onAnimationStart(final Animation animation) {
						if (runnable != null) {
							final Handler handler = new Handler();
							handler.postDelayed(runnable, 200);
						}
					}
				});
				v.startAnimation(downScale);
			}
		});
		v.startAnimation(upScale);
	}

	/**
	 * Disables the bezel while it slides out, then hides it and enables it again.
	 */
	protected void animateBezel(final View v, final Runnable runnable) {
			outan.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
				bezel.setEnabled(false);
			}
			@Override
			public void onAnimationRepeat(final Animation animation) {
			}
			@Override
			public void onAnimationEnd(final Animation animation) {
				bezel.setVisibility(View.INVISIBLE);
				bezel.setEnabled(true);
			}
		});
		v.startAnimation(outan);
	}
	
	/**
	 * Called by Scoreloop when a submission ends, whatever its status. It closes the progress
	 * dialog and opens leaderboard 2 in the mode recorded by setGamePlaySessionMode before the
	 * submit.
	 */
	@Override
	public void onScoreSubmit(final int status, final Exception error) {
		if (mScoreSubmitProgress != null && mScoreSubmitProgress.isShowing()) {
			mScoreSubmitProgress.cancel();
		}
		final Intent leaderBoardIntent = new Intent(this, LeaderboardsScreenActivity.class);
		leaderBoardIntent.putExtra("leaderboard", 2);
		leaderBoardIntent.putExtra("mode", ScoreloopApplication.getGamePlaySessionMode());
		startActivity(leaderBoardIntent);
	}

	protected class DismissDialog implements View.OnClickListener {
		private Dialog dialog;
		public DismissDialog(Dialog dialog) {
			this.dialog = dialog;
		}
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/**
	 * Closes the dialog first, then starts the rating flow through Helper.rate.
	 */
	protected class DismissDialogAndRate implements View.OnClickListener {
		private Dialog dialog;
		public DismissDialogAndRate(Dialog dialog) {
			this.dialog = dialog;
		}
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			Helper.rate(LevelsActivity.this);
		}
	}

	/**
	 * Builds and shows a new dialog on each call: Yes closes it and starts rating, Maybe only
	 * closes it.
	 */
	public void dialogratenew(){
		dialogratenew = new Dialog(this);
		dialogsetup(R.layout.dialogratenew, dialogratenew);
		Testo2 = (TextView) dialogratenew.findViewById(R.id.Testo2);
		buttonRATEyes = (Button) dialogratenew.findViewById(R.id.buttonRATEyes);
		buttonRATEmaybe = (Button) dialogratenew.findViewById(R.id.buttonRATEmaybe);
		labelRATEyes = (TextView) dialogratenew.findViewById(R.id.labelRATEyes);
		labelRATEmaybe = (TextView) dialogratenew.findViewById(R.id.labelRATEmaybe);
		labelRATEyes.setTypeface(dFont);
		labelRATEmaybe.setTypeface(dFont);
		Testo2.setTypeface(dFont);
		buttonRATEyes.setOnClickListener(new DismissDialogAndRate(dialogratenew));
		buttonRATEmaybe = (Button) dialogratenew.findViewById(R.id.buttonRATEmaybe);
		buttonRATEmaybe.setOnClickListener(new DismissDialog(dialogratenew));
}
	
	/**
	 * Android requires requestWindowFeature to run before setContentView. The window attributes
	 * are changed after show: dimming is turned off, and below Honeycomb the background is blurred
	 * instead.
	 */
	private void dialogsetup(int layoutResID, Dialog dialog) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutResID);
		dialog.show();
		WindowManager.LayoutParams lp2 = dialog.getWindow().getAttributes();
		lp2.dimAmount = 0.0f;
		dialog.getWindow().setAttributes(lp2);
		if (Helper.getSdkInt()<Build.VERSION_CODES.HONEYCOMB) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		}
	}
	
	/**
	 * Decodes asset big/0.jpg the same way as the level thumbnails into bitm, the placeholder for
	 * locked rows. It reads the assetManager field, which must already be set.
	 */
	public void creabitmapqmark() { 
		try {
			istr = assetManager.open("big/"+0+".jpg");
        } catch (IOException e) {
            Log.e(this.getPackageName(), "Error loading image", e);
        }
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(istr, null, options);
			Helper.closeStream(istr);
			try {
				istr = assetManager.open("big/"+0+".jpg");
	        } catch (Exception e) {
	            Log.e(this.getPackageName(), "Error loading image", e);
	        }
			int scale = 1;
			while ((options.outWidth / scale) > 200) {
				scale *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			bitm = BitmapFactory.decodeStream(istr, null, options);
			Helper.closeStream(istr);
	}

	/**
	 * Earned bonuses are read from preferences when the dialog opens, and each is shown by its
	 * percentage with the button background cleared. A flag set by a submit here shows only the
	 * next time the dialog opens.
	 */
	public void dialogbonus() {
		dialogbonus = new Dialog(this);
		dialogsetup(R.layout.dialogbonus, dialogbonus);
		Testo2 = (TextView) dialogbonus.findViewById(R.id.Testo2);
		Testo2.setTypeface(mFont);
		
		labelbrate = (TextView) dialogbonus.findViewById(R.id.labelbrate);
		labelblike = (TextView) dialogbonus.findViewById(R.id.labelblike);
		labelbwb = (TextView) dialogbonus.findViewById(R.id.labelbwb);
		labelscoreseasy = (TextView) dialogbonus.findViewById(R.id.labelscoreseasy);
		labelscoreseasy2 = (TextView) dialogbonus.findViewById(R.id.labelscoreseasy2);
		labelscoresmedium = (TextView) dialogbonus.findViewById(R.id.labelscoresmedium);
		labelscoresmedium2 = (TextView) dialogbonus.findViewById(R.id.labelscoresmedium2);
		labelscoreshard = (TextView) dialogbonus.findViewById(R.id.labelscoreshard);
		labelscoreshard2 = (TextView) dialogbonus.findViewById(R.id.labelscoreshard2);
		labelscorestotal = (TextView) dialogbonus.findViewById(R.id.labelscorestotal);
		labelscorestotalfix = (TextView) dialogbonus.findViewById(R.id.labelscorestotalfix);
		buttonbrate = (TextView) dialogbonus.findViewById(R.id.buttonbrate);
		buttonblike = (TextView) dialogbonus.findViewById(R.id.buttonblike);
		buttonbwb = (TextView) dialogbonus.findViewById(R.id.buttonbwb);
		buttonscoreseasy = (TextView) dialogbonus.findViewById(R.id.buttonscoreseasy);
		buttonscoreseasy2 = (TextView) dialogbonus.findViewById(R.id.buttonscoreseasy2);
		buttonscoresmedium = (TextView) dialogbonus.findViewById(R.id.buttonscoresmedium);
		buttonscoresmedium2 = (TextView) dialogbonus.findViewById(R.id.buttonscoresmedium2);
		buttonscoreshard = (TextView) dialogbonus.findViewById(R.id.buttonscoreshard);
		buttonscoreshard2 = (TextView) dialogbonus.findViewById(R.id.buttonscoreshard2);
		buttonscorestotal = (TextView) dialogbonus.findViewById(R.id.buttonscorestotal);
		buttonscorestotalfix = (TextView) dialogbonus.findViewById(R.id.buttonscorestotalfix);
		
		labelbrate.setTypeface(mFont);
		labelblike.setTypeface(mFont);
		labelbwb.setTypeface(mFont);
		labelscoreseasy.setTypeface(mFont);
		labelscoreseasy2.setTypeface(mFont);
		labelscoresmedium.setTypeface(mFont);
		labelscoresmedium2.setTypeface(mFont);
		labelscoreshard.setTypeface(mFont);
		labelscoreshard2.setTypeface(mFont);
		labelscorestotal.setTypeface(mFont);
		labelscorestotalfix.setTypeface(mFont);
		buttonbrate.setTypeface(mFont);
		buttonblike.setTypeface(mFont);
		buttonbwb.setTypeface(mFont);
		buttonscoreseasy.setTypeface(mFont);
		buttonscoreseasy2.setTypeface(mFont);
		buttonscoresmedium.setTypeface(mFont);
		buttonscoresmedium2.setTypeface(mFont);
		buttonscoreshard.setTypeface(mFont);
		buttonscoreshard2.setTypeface(mFont);
		buttonscorestotal.setTypeface(mFont);
		buttonscorestotalfix.setTypeface(mFont);

		dismissbutton = (TextView) dialogbonus.findViewById(R.id.dismissbonus);
		
		Boolean rated = m_settings.getBoolean(RATED_PREF_KEY, false);
		Boolean wb = m_settings.getBoolean(WB_PREF_KEY, false);
		Boolean fb = m_settings.getBoolean(FB_PREF_KEY, false);
		Boolean easy = m_settings.getBoolean(EASY_PREF_KEY, false);
		Boolean medium = m_settings.getBoolean(MEDIUM_PREF_KEY, false);
		Boolean hard = m_settings.getBoolean(HARD_PREF_KEY, false);
		Boolean sleasy = m_settings.getBoolean(SLEASY_PREF_KEY, false);
		Boolean slmedium = m_settings.getBoolean(SLMEDIUM_PREF_KEY, false);
		Boolean slhard = m_settings.getBoolean(SLHARD_PREF_KEY, false);
		
		if (rated) { setbut("10%",buttonbrate); }
		if (wb) { setbut("20%",buttonbwb); }
		if (fb) { setbut("5%",buttonblike); }
		if (easy) { setbut("5%",buttonscoreseasy2); }
		if (medium) { setbut("10%",buttonscoresmedium2); }
		if (hard) { setbut("15%",buttonscoreshard2);}
		if (sleasy) { setbut("10%",buttonscoreseasy); }
		if (slmedium) { setbut("15%",buttonscoresmedium); }
		if (slhard) { setbut("20%",buttonscoreshard); }
		
		
		// Counts the keys 0 through 60 that hold a positive score and shows the count against a
		// fixed 60.
		int livellifatti = 0; 
		for (int i = 0; i < 61; i++) {
			if (Helper.getScoreforLevel(i,m_settings) > 0) { livellifatti++; }
		}
		
		
		labelscorestotal.setText(getResources().getString(R.string.levcompl) + " "+ String.valueOf(livellifatti)+"/60" );
		buttonscorestotal.setText(m_settings.getInt(LEVPERC_PREF_KEY, 0)+"%");
		buttonscorestotalfix.setText(Helper.calcolabonus(m_settings, CTX)+"%");
		
		// PE, PM and PH take the larger set sum per mode; on a tie the values are equal anyway. PT
		// uses the best ranges from the last gestionebestpunteggi call, plus the bonus.
		int primi10 = calcolapunteggiomondoscores("EASY", true);
		int secondi10 = calcolapunteggiomondoscores("EASY", false);
		if (primi10 > secondi10) {
		PE = (double) primi10;
		} else {
		PE = (double) secondi10;
		}
		
		primi10 = calcolapunteggiomondoscores("MEDIUM", true);
		secondi10 = calcolapunteggiomondoscores("MEDIUM", false);
		if (primi10 > secondi10) {
		PM = (double) primi10;
		} else {
		PM = (double) secondi10;
		}
		 primi10 = calcolapunteggiomondoscores("HARD", true);
		 secondi10 = calcolapunteggiomondoscores("HARD", false);
		if (primi10 > secondi10) {
		PH = (double) primi10;
		} else {
		PH = (double) secondi10;
		}
		PT = (double) calcolapunteggiototale(best1a,best1,best2a,best2,best3a,best3);
		
		dismissbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {dialogbonus.dismiss();}
		});
	
		// Each submit button first sets the session mode (0 EASY, 1 MEDIUM, 2 HARD, 3 total) so
		// onScoreSubmit opens the matching leaderboard. It then shows a cancelable progress
		// dialog, which onScoreSubmit or onResume closes.
		buttonscorestotalfix.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int mode = 3; 
				ScoreloopApplication.setGamePlaySessionMode(mode);
				ScoreloopManagerSingleton.get().onGamePlayEnded(PT, mode);
				mScoreSubmitProgress = new ProgressDialog(LevelsActivity.this);
				mScoreSubmitProgress.setCancelable(true);
				mScoreSubmitProgress.setMessage(getResources().getString(R.string.sloopsubmit));
				mScoreSubmitProgress.show();
				dialogbonus.dismiss();
			}
		});
	
		buttonbrate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogratenew();
				dialogbonus.dismiss();
			}
		});
		
		buttonbwb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogwb();
				dialogbonus.dismiss();	
			}
		});
		 
		buttonblike.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogfb();
				dialogbonus.dismiss();
			}
		});
	
		buttonscoreseasy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Above 300000 points the EASY flag is committed before the submit; the MEDIUM and
				// HARD buttons use 500000 and 1000000.
				if (PE > 300000) {
					Veditor.putBoolean(SLEASY_PREF_KEY , true);
					Veditor.commit();
				}
				int mode = 0; 
				ScoreloopApplication.setGamePlaySessionMode(mode);
				ScoreloopManagerSingleton.get().onGamePlayEnded(PE, mode);
				mScoreSubmitProgress = new ProgressDialog(LevelsActivity.this);
				mScoreSubmitProgress.setCancelable(true);
				mScoreSubmitProgress.setMessage(getResources().getString(R.string.sloopsubmit));
				mScoreSubmitProgress.show();
				dialogbonus.dismiss();
			}
		});
	
		buttonscoresmedium.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (PM > 500000) {
					Veditor.putBoolean(SLMEDIUM_PREF_KEY , true);
					Veditor.commit();
				}
				int mode = 1; 
				ScoreloopApplication.setGamePlaySessionMode(mode);
				ScoreloopManagerSingleton.get().onGamePlayEnded(PM, mode);
				mScoreSubmitProgress = new ProgressDialog(LevelsActivity.this);
				mScoreSubmitProgress.setCancelable(true);
				mScoreSubmitProgress.setMessage(getResources().getString(R.string.sloopsubmit));
				mScoreSubmitProgress.show();
				dialogbonus.dismiss();
			}
		}); 	
	
		buttonscoreshard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (PH > 1000000) {
					Veditor.putBoolean(SLHARD_PREF_KEY , true);
					Veditor.commit();
				}
				int mode = 2; 
				ScoreloopApplication.setGamePlaySessionMode(mode);
				ScoreloopManagerSingleton.get().onGamePlayEnded(PH, mode);
				mScoreSubmitProgress = new ProgressDialog(LevelsActivity.this);
				mScoreSubmitProgress.setCancelable(true);
				mScoreSubmitProgress.setMessage(getResources().getString(R.string.sloopsubmit));
				mScoreSubmitProgress.show();
				dialogbonus.dismiss();
			}
		});
	
	}
	
	/**
	 * Marks a bonus as earned: the percentage replaces the text and the background resource is
	 * removed.
	 */
	public void setbut(String txt, TextView tv) {
		 tv.setText(txt);
		 tv.setBackgroundResource(0);
	}
	
	/**
	 * Yes opens a web page and commits the flag in the same tap; Maybe only closes the dialog.
	 */
	public void dialogfb() {
		dialogfb = new Dialog(this);
		dialogsetup(R.layout.dialogfb, dialogfb);
		buttonYESfb = (Button) dialogfb.findViewById(R.id.buttonRATEyesfb);
		labelYES = (TextView) dialogfb.findViewById(R.id.labelRATEyes);
		labelYES.setTypeface(dFont);
		labelMAYBE = (TextView) dialogfb.findViewById(R.id.labelRATEmaybe);
		labelMAYBE.setTypeface(dFont);
		testoDIALOG = (TextView) dialogfb.findViewById(R.id.Testo2);
		testoDIALOG.setTypeface(dFont);
		buttonYESfb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/pages/ExamplePage/100000000000000"));
				startActivity(marketIntent);
				SharedPreferences.Editor editor = m_settings.edit();
				editor.putBoolean(FB_PREF_KEY , true);
				editor.commit();
				dialogfb.dismiss();
			}
		});
		buttonMAYBEfb = (Button) dialogfb.findViewById(R.id.buttonRATEmaybefb);
		buttonMAYBEfb.setOnClickListener(new RATEmaybeListener(dialogfb));
	}
	
	/**
	 * Yes calls Helper.dwnwb and commits the WB flag in the same tap; Maybe only closes the
	 * dialog.
	 */
	public void dialogwb() {
		dialogwb = new Dialog(this);
		dialogsetup(R.layout.dialogwb, dialogwb);
		buttonYESwb = (Button) dialogwb.findViewById(R.id.buttonRATEyeswb);
		labelYES = (TextView) dialogwb.findViewById(R.id.labelRATEyes);
		labelYES.setTypeface(dFont);
		labelMAYBE = (TextView) dialogwb.findViewById(R.id.labelRATEmaybe);
		labelMAYBE.setTypeface(dFont);
		testoDIALOG = (TextView) dialogwb.findViewById(R.id.Testo2);
		testoDIALOG.setTypeface(dFont);
		buttonYESwb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {   Helper.dwnwb(LevelsActivity.this);
											SharedPreferences.Editor editor = m_settings.edit();
											editor.putBoolean(WB_PREF_KEY , true);
											editor.commit();
											dialogwb.dismiss();
			}
		});
		buttonMAYBEwb = (Button) dialogwb.findViewById(R.id.buttonRATEmaybewb);
		buttonMAYBEwb.setOnClickListener(new RATEmaybeListener(dialogwb));
	}
	
	/**
	 * Backing list of the current adapter; it is replaced, not cleared, each time the rows are
	 * rebuilt.
	 */
	private ArrayList<Level> mLevels;
	
}
