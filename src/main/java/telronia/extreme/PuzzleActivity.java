/*
 * Runs one level of a picture puzzle. The level number from the intent picks the difficulty mode,
 * the column count and an asset picture. The picture is scaled to the screen, shown whole for two
 * seconds, then handed to PuzzleView with a piece width and height. PuzzleView reports swaps and
 * the solve through onSwap and onFinish, which count moves, time play across pauses and turn both
 * into points. On a solve the activity compares the points with the best kept in default
 * SharedPreferences, unlocks the next level and fills a result overlay, which includes top scores
 * from eight ScoresController requests started in onCreate. The chart buttons submit totals
 * through ScoreloopManagerSingleton, and onScoreSubmit then opens the matching leaderboard screen.
 */
package telronia.extreme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adcenix.MoreAppsListActivity;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.scoreloop.ScoreloopApplication;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import telronia.extreme.helpers.Helper;
import telronia.extreme.helpers.LevelHelper;
import telronia.illusions.R;

/**
 * The activity is its own listener for PuzzleView (onSwap, onFinish), for score submission
 * (onScoreSubmit) and for the leaderboard requests (requestControllerDidReceiveResponse,
 * requestControllerDidFail). Each of these callbacks works on the shared fields below.
 */
public class PuzzleActivity extends Activity
        implements PuzzleView.OnActionListener, OnScoreSubmitObserver, RequestControllerObserver {

        /**
         * Keys into the default SharedPreferences. The EASY, MEDIUM and HARD keys are set when a
         * mode's first set is finished or when its summed scores pass a threshold. The SL keys are
         * set when a mode sum above its threshold is submitted. TUTO and TIMES control the
         * tutorial overlay, and MODULAR carries the tutorial code out through viap.
         */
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
        final String TIMES_PREF = "times_pref";

        
        /**
         * finito turns true in onFinish and sends Back through viap. primavolta mirrors
         * TUTO_PREF_KEY as read in onCreate and decides whether the tutorial overlay appears.
         * nuovorecord is set by onFinish and read by fineset to pick its message.
         */
        private Boolean finito = false;
        private Boolean primavolta = true;
        private Boolean nuovorecord = false;

        private Animation upScale;
        private Animation downScale;
        private Animation FlickerAnimation;
        private MoPubInterstitial mopubInterstitial;
        
        /**
         * m_settings holds the per-level best scores under the keys "score0" to "score59" plus the
         * flags above. Veditor is one shared editor, committed after each write.
         */
        private SharedPreferences m_settings;
        public SharedPreferences.Editor Veditor;

        /**
         * Set once the delayed runnable in initBoard has given PuzzleView its bitmap. reset does
         * nothing before that, because there is no board to restart yet.
         */
        private boolean mGameViewLoaded=false;

        /**
         * mMoves starts at 1 and is post-incremented on each report, so it stays one ahead of the
         * number on the moves label.
         */
        private int mMoves = 1;
        /**
         * Holds 0, or the 1, 2 or 3 passed to fineset. viap writes this value to MODULAR_PREF_KEY.
         */
        private int tutorial = 0;

        private PuzzleView mPuzzleView;

        private int mPuzzleWidth;
        private int mPuzzleHeight;

        /**
         * Play time is mTimeSum, the time banked at each onPause, plus the span since mTimeStart.
         * onResume, reset and the delayed runnables in initBoard set mTimeStart to now.
         */
        private long mTimeStart;
        private long mTimeSum = 0;

        /**
         * mLevel arrives 0-based from the "level" extra, and initBoard increments it. From then on
         * it runs 1 to 60: 1 to 30 are the first set and 31 to 60 the second, and each block of
         * ten inside a set is EASY, MEDIUM and HARD in turn.
         */
        private int mLevel = 1;
        /**
         * Number of piece columns, chosen in initBoard and also used by calculatepoints for the
         * time allowance.
         */
        private int widthBlocksCount = 4;
        
        private SoundPool mSoundPool;
        private int swapSound;
        private int winSound;
        
        private Uri mImageUri;
        
        private Typeface m_letterstypeface;
        private Typeface m_numberstypeface;

        public static String LETTERS_FONT = "fonts/yk.ttf";
        public static String NUMBERS_FONT = "fonts/numeri.ttf";
        /**
         * gamecorrente is "EASY", "MEDIUM" or "HARD", and gamecorrentemode is its leaderboard mode
         * 0, 1 or 2; onCreate sets both. prefatt is the preference key of the current level's best
         * score, set by getprefs.
         */
        public String gamecorrente;
        public int gamecorrentemode;
        public String prefatt;
        
        public TextView menuView;
        public TextView levelView;
        public TextView movesView;

        public Button picpicButt2;
        public ImageView picpicView2;
        public ImageView picpicViewBK;
        public ImageView savepic;
        public Button savepic2;
        public ImageView resetim;
        public TextView SCORElab,TIMElab,BESTlab,MOVESlab;
        public TextView topscritta,todscritta,youscritta,besttot,bestmode,besttottop,besttottod,besttotyou;
        public TextView bestmodetop,bestmodetod,bestmodeyou,besttotcharts,bestmodecharts,messaggino,nascondiscores;
        public RelativeLayout congratswindow,overlay,menubuttspuz,tuto;
        public Button buttsave,buttmenu,buttretry,buttretry2;

        /**
         * formatTime turns the play time into the result label. millis is that play time in
         * milliseconds; calculatepoints fills it.
         */
        public SimpleDateFormat formatTime;
        private long millis;
        
        /**
         * score to score8 cache the top result of the eight controllers, in the order
         * caricascorescontrollers creates them: EASY today and all time, then total all time and
         * today, then MEDIUM today and all time, then HARD today and all time.
         */
        public Double score,score2,score3,score4,score5,score6,score7,score8;
        private ProgressDialog mScoreSubmitProgress;
        private ScoresController scoresController;
        private ScoresController scoresController2;
        private ScoresController scoresController3;
        private ScoresController scoresController4;
        private ScoresController scmed,scmedtot,schard,schardtot;

        /**
         * calcolapunteggiomondi writes best1 to best3 as the end key and best1a to best3a as the
         * start key of the ten-key range it counted for each mode. For example, EASY gets 30 and
         * 40 when its second set scores higher.
         */
        public int best1;
        public int best2;
        public  int best3;
        
        /**
         * Best stored score for the current level, loaded by getprefs. onFinish compares the new
         * points against it and raises it on a new best.
         */
        private int scoreatt;
        
        public int best1a;
        public int best2a;
        public int best3a;
        
        public int interstitialcounter=0;
        public  String codetouse;
        /**
         * Application context, used for animations, button animation and LevelHelper lookups.
         * Dialogs and picture saving use the activity itself.
         */
        private Context CTX;
        private RelativeLayout adRelLayout;
        private MoPubView moPubView;
        
        @Override
        public void onCreate(final Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                CTX=getApplicationContext();

                m_settings = PreferenceManager.getDefaultSharedPreferences(PuzzleActivity.this);
                Veditor = m_settings.edit();

                // Read once per launch, so turning the tutorial off on dismissal only takes effect
                // on the next start.
                primavolta = m_settings.getBoolean(TUTO_PREF_KEY, true);
                //settiamo il suono:
                mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                swapSound = mSoundPool.load(this, R.raw.swap, 1);
                winSound = mSoundPool.load(this, R.raw.win, 1);
                // Makes the volume keys adjust the music stream, which is the stream the SoundPool
                // plays on and the one playSound scales by.
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                
                //carichiamo le animazioni:
                upScale = AnimationUtils.loadAnimation(CTX, R.anim.scale);
                downScale = AnimationUtils.loadAnimation(CTX, R.anim.scaledown);
                FlickerAnimation =  Helper.createanim(CTX, R.anim.button_flicker);
                //settiamo i font:
            	m_letterstypeface = Typeface.createFromAsset(getAssets(), LETTERS_FONT);
                m_numberstypeface = Typeface.createFromAsset(getAssets(), NUMBERS_FONT);
                
                // Without extras mLevel keeps its initial 1. With extras but no "level" key,
                // getInt gives 0.
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                mLevel = extras.getInt("level");
                }
                
                // The mode comes from the 1-based level, and both sets map the same way. For
                // example, an extra of 35 gives mLevelcal 36, which is in 31 to 40, so the level
                // is EASY with mode 0. Only mLevelcal values 1 to 60 set a mode.
                int mLevelcal=mLevel+1;
                
                
                if ((mLevelcal>30 && mLevelcal < 41) | (mLevelcal>0 && mLevelcal<11) ) {
                	gamecorrente="EASY";
                	gamecorrentemode=0;
                } else 
                	if ((mLevelcal>40 && mLevelcal < 51) | (mLevelcal>10 && mLevelcal<21)) {
                	gamecorrente="MEDIUM";
                	gamecorrentemode=1;
                } else if ((mLevelcal>50  && mLevelcal < 61) | (mLevelcal>20 && mLevelcal<31)) {
                	gamecorrente="HARD";
                	gamecorrentemode=2;
                } 
              
                // Registered before any submission so that onScoreSubmit receives the results of
                // the onGamePlayEnded calls made by the chart buttons.
                ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
                // Starts the eight leaderboard requests now, so their answers have time to arrive
                // before the level is solved and gestioneleaderboards reads them.
                caricascorescontrollers();
                
                // caricaUI must follow setContentView because it looks views up by id. It must
                // also come after the mode and fonts are set, since it uses gamecorrente and both
                // typefaces. The listeners below depend on the fields it fills.
                setContentView(R.layout.game_view);
                caricaUI();

                // Retry from the in-game menu restarts the board and hides the menu. It also
                // reloads scoreatt; as with the other buttons, the work is passed to
                // Helper.animateButton as a Runnable.
                buttretry2.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			Helper.animateButton(CTX,v, new Runnable() {
        					public void run() {
        						reset();                             		
        						menubuttspuz.setVisibility(View.INVISIBLE);
        						menubuttspuz.setTag("i");
        						scoreatt=m_settings.getInt("score"+String.valueOf(mLevel),0);
        					}
        				});
            		}
            		});
                
                
                // Saves the level's picture, identified by the mImageUri that initBoard set.
                savepic2.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            		Helper.animateButton(CTX,v, new Runnable() {
        					public void run() {
            			Helper.savePicture(PuzzleActivity.this, mImageUri); 
        					}
            		});
            		}
            		});
                
                // The tag "a" on picpicViewBK marks the full picture as shown, and "b" marks it
                // hidden. Tapping the picture while it is shown hides it together with the menu;
                // otherwise the tap shows it.
                picpicView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if (picpicViewBK.getTag().equals("a")) {
                                        picpicView2.setVisibility(View.INVISIBLE);
                                        picpicViewBK.setVisibility(View.INVISIBLE);
                                        picpicViewBK.setTag("b");
                                        menubuttspuz.setVisibility(View.INVISIBLE);
                                        menubuttspuz.setTag("i");
                                } else {
                                        picpicView2.setVisibility(View.VISIBLE);
                                        picpicViewBK.setVisibility(View.VISIBLE);
                                        picpicViewBK.setTag("a");
                                }
                        }
                });
                
                // The menu's picture button flips the same tag and views but leaves the menu open.
                picpicButt2.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			if (picpicViewBK.getTag().equals("a")) {
            				picpicView2.setVisibility(View.INVISIBLE);
            				picpicViewBK.setVisibility(View.INVISIBLE);
            				picpicViewBK.setTag("b");
            			} else {
            				picpicView2.setVisibility(View.VISIBLE);
            				picpicViewBK.setVisibility(View.VISIBLE);
            				picpicViewBK.setTag("a");
            			}
            		}
            		});
                
                // The result screen's save button does the same as savepic2.
                buttsave.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                                Helper.animateButton(CTX,v, new Runnable() {
                                        public void run() {
                                        Helper.savePicture(PuzzleActivity.this, mImageUri);
                                        }
                                });
                        }
                        });
                
                // Leaves the level through viap, which stores the tutorial code before finishing.
                buttmenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                        public void onClick(View v) {
                    	Helper.animateButton(CTX,v, new Runnable() {
    					public void run() {
    						viap();
                                }
                        });
                    }
                    });
                
                // Retry from the result screen clears the overlay and restores tag "a" so the menu
                // toggle works again. It then restarts the board and hides the congratulations
                // panel.
                buttretry.setOnClickListener(new View.OnClickListener() {
                    @Override
                        public void onClick(View v) {
                    	Helper.animateButton(CTX,v, new Runnable() {
        					public void run() {
        	                overlay.setVisibility(View.INVISIBLE);
        	                menuView.setTag("a");
        	                reset();
        	                congratswindow.setVisibility(View.INVISIBLE);
        	                }
        			});
                    }
                    });
                
                 // The menu label toggles menubuttspuz only while its tag is "a"; onFinish sets
                 // "b" while the result overlay is up. menubuttspuz carries "v" when shown and "i"
                 // when hidden, and that tag is checked instead of its visibility.
                 menuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                        public void onClick(View v) {
                    	Helper.animateButton(CTX,v, new Runnable() {
    					public void run() {
    						if (menuView.getTag()=="a") {
                                if (menubuttspuz.getTag().equals("v") ) {
                            	menubuttspuz.setVisibility(View.INVISIBLE);
                            	menubuttspuz.setTag("i");
                                } else {
                            	menubuttspuz.setVisibility(View.VISIBLE);
                            	menubuttspuz.setTag("v");
                                }
    						}
                                }
                        });
                    }
                    });
                 
                 
                 // Submits the total from calcolapunteggiomondi in mode 3, the mode the total
                 // leaderboards load. That call can also set mode flags. The session mode is set
                 // first because onScoreSubmit reads it back to open the matching board. The
                 // dialog stays up until onScoreSubmit or onResume cancels it.
                 besttotcharts.setOnClickListener(new View.OnClickListener() {
                     @Override
                         public void onClick(View v) {
                     	int mMode;
                     	double valore=calcolapunteggiomondi();
                     	
                     	mMode=3;
             			ScoreloopApplication.setGamePlaySessionMode(mMode);

         				ScoreloopManagerSingleton.get().onGamePlayEnded(valore, mMode);
             			mScoreSubmitProgress = new ProgressDialog(PuzzleActivity.this);
             			mScoreSubmitProgress.setCancelable(true);
             			mScoreSubmitProgress.setMessage(getResources().getString(R.string.sloopsubmit));
             			mScoreSubmitProgress.show();
             			 }
                         });
                 	
                 // Submits the player's sum for the current mode and set, parsed back from the
                 // bestmodeyou label that gestioneleaderboards filled. Before submitting, a sum
                 // above 300000 for EASY, 500000 for MEDIUM or 1000000 for HARD sets that mode's
                 // SL flag. For example, 420000 sets SLEASY_PREF_KEY in EASY but sets nothing in
                 // MEDIUM.
                 bestmodecharts.setOnClickListener(new View.OnClickListener() {
                     @Override
                     
                         public void onClick(View v) {
                    	 

                     	double valore=Integer.parseInt(bestmodeyou.getText().toString());
                     	 
                     	
                     	if (gamecorrente.compareTo("EASY")==0) {
                     		if (valore>300000) {
                             	Veditor.putBoolean(SLEASY_PREF_KEY,true);
                             	Veditor.commit();
                     		}
                     	} else if (gamecorrente.compareTo("MEDIUM")==0) {
                     		if (valore>500000) {
                             	Veditor.putBoolean(SLMEDIUM_PREF_KEY,true);
                             	Veditor.commit();
                     		}
                     	} else if (gamecorrente.compareTo("HARD")==0) {
                     		if (valore>1000000) {
                             	Veditor.putBoolean(SLHARD_PREF_KEY,true);
                             	Veditor.commit();
                     		}
                     	}
                     	
             			ScoreloopApplication.setGamePlaySessionMode(gamecorrentemode);

         				ScoreloopManagerSingleton.get().onGamePlayEnded(valore, gamecorrentemode);
             			mScoreSubmitProgress = new ProgressDialog(PuzzleActivity.this);
             			mScoreSubmitProgress.setCancelable(true);
             			mScoreSubmitProgress.setMessage(getResources().getString(R.string.sloopsubmit));
             			mScoreSubmitProgress.show();

             			 }
                     
                         });
                	
                 // Closing the scores overlay restores tag "a" so the menu toggle works again;
                 // congratswindow is left as it is.
                 nascondiscores.setOnClickListener(new View.OnClickListener() {
                     @Override
                         public void onClick(View v) {
                     	overlay.setVisibility(View.INVISIBLE);
                        menuView.setTag("a");
                             }
                         });
                 
                // The label numbers both sets 1 to 30. A 0-based mLevel of 35 has 30 taken off and
                // shows as level 6, while 12 shows as 13; mLevel itself is unchanged.
                if (mLevel > -1) {
                        int mLevelReal = mLevel;
                        boolean dual;
                        if (mLevelReal > 29) {
                                mLevelReal-=30;
                                dual=false;
                        } else {
                                dual=true;
                        }
                        levelView.setText(getResources().getString(R.string.level)+": "+(mLevelReal+1));
                        if (!dual) {
                                mLevelReal+=30;
                        }
                } else {
                        levelView.setText("");
                }

                final DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                // The board gets the full screen width and the screen height minus 75dp, which
                // applyDimension converts to pixels by the screen density. At density 2 on a
                // 1280-pixel-high screen that is 1280 - 150 = 1130.
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,
                                getResources().getDisplayMetrics());
                float gameViewHeight = dm.heightPixels - px;

                mPuzzleHeight = (int) gameViewHeight;
                mPuzzleWidth = dm.widthPixels;

                // Must run after caricaUI, because initBoard uses picpicView2, tuto, menubuttspuz
                // and mPuzzleView. It must also run after the board size above is known.
                initBoard();
                
                Boolean tablet = false;
                // The tablet ad unit is chosen only when the size bits of the screen layout say
                // extra-large.
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                  tablet = true;
                }

                // The ad view set up here is destroyed in onDestroy.
                moPubView = (MoPubView)findViewById(R.id.mopubadview);
                moPubView.setAdUnitId(Utilita.adsplitgetcode("BANNER",tablet));
                moPubView.loadAd();
                

                
        }

        /**
         * Create board and handle all configuration stuffs
         */
        private void initBoard() {
        	// Turns the level 1-based for getprefs, calculatepoints and viap, then picks the
        	// columns the same way in both sets. Levels 1 and 31 get 2; 2 to 10 and 32 to 40 get
        	// 3; 11 to 15 and 41 to 45 get 4; 16 to 25 and 46 to 55 get 5; 26 to 29 and 56 to 59
        	// get 6. Every other value, 30 and 60 included, gets 7.
        	mLevel++;
        	//QUANTI BLOCCHI
        	

        	if (mLevel == 1 | mLevel == 31 ) {
	        	widthBlocksCount  = 2;
	        } else if (mLevel == 2 | mLevel == 3 | mLevel == 4 | mLevel == 5 | mLevel == 6 | mLevel == 7 |
	        		mLevel == 8 | mLevel == 9 | mLevel == 10 | mLevel == 32 | mLevel == 33 | 
	        		mLevel == 34 | mLevel == 35 | mLevel == 36 | 
	        		mLevel == 37 | mLevel == 38 | mLevel == 39 | mLevel == 40 ) {
	        	widthBlocksCount  = 3;
	        } else if (mLevel == 11 | mLevel == 12 | mLevel == 13 | mLevel == 14 | mLevel == 15 | 
	        		mLevel == 41 | mLevel == 42 | mLevel == 43 | mLevel == 44 | mLevel == 45 ) {
	        		widthBlocksCount  = 4;
	        } else if (mLevel == 16 | mLevel == 17 | mLevel == 18 | mLevel == 19 | mLevel == 20 | 
	        		mLevel == 21 | mLevel == 22 | mLevel == 23 | mLevel == 24 | mLevel == 25 | 
	        		mLevel == 46 | mLevel == 47 | mLevel == 48 | mLevel == 49 | mLevel == 50 |
	        		mLevel == 51 | mLevel == 52 | mLevel == 53 | mLevel == 54 | mLevel == 55) {
	        		widthBlocksCount  = 5;
	        } else if (mLevel == 26 | mLevel == 27 | mLevel == 28 | mLevel == 29 | mLevel == 56 |
	        		mLevel == 57 | mLevel == 58 | mLevel == 59)
			{
	        		       	widthBlocksCount  = 6;
	        } else {
	        	widthBlocksCount  = 7;
	        }
        	

        	
        	// Each piece is as wide as the screen divided by the column count, for example 720 / 4
        	// = 180 pixels.
        	int partWidth = mPuzzleWidth / widthBlocksCount;
        	
                InputStream istr = null;

                String assetRoot = "/android_asset/";
                // When mLevel is -1 here, the picture is read from the image_uri extra through the
                // content resolver. Otherwise it is the asset big/<mLevel>.jpg, for example
                // big/14.jpg, opened by stripping the asset root from the file URI's path.
                // mImageUri is kept in both cases for the save actions.
                if (mLevel == -1) {
                        Log.d(getPackageName(), "image uri: " + getIntent().getStringExtra("image_uri"));
                        try {
                                mImageUri = Uri.parse(getIntent().getStringExtra("image_uri"));
                                istr = getContentResolver().openInputStream(mImageUri);
                        } catch (Exception e) {
                                Log.e(getPackageName(), "Error opening image", e);
                        }
                } else {
                        try {
                                mImageUri = Uri.parse("file://" + assetRoot + "big/" + mLevel + ".jpg");
                                istr = getAssets().open(mImageUri.getPath().replace(assetRoot, ""));
                        } catch (IOException e) {
                                Log.e(getPackageName(), "Error opening image", e);
                        }
                }
                Bitmap image = BitmapFactory.decodeStream(istr);
                Helper.closeStream(istr);

                // The row count is how many whole piece widths fit into the height, and the height
                // is split evenly among those rows, so pieces come out near square. With 1130 and
                // 180: 1130 / 180 = 6 rows, and 1130 / 6 = 188 pixels per row. The height must be
                // at least partWidth, or the row count is zero.
                int partHeigth=mPuzzleHeight/(mPuzzleHeight/partWidth);

                // The picture is stretched to the board's exact size without filtering. The same
                // bitmap serves the start preview, the full-picture view and the board.
                Bitmap bm = Bitmap.createScaledBitmap(image, mPuzzleWidth, mPuzzleHeight, false);
                final ImageView preview = (ImageView) findViewById(R.id.preview);
                preview.setImageBitmap(bm);
                picpicView2.setImageBitmap(bm);
                preview.setVisibility(View.VISIBLE);
                
                // Each dismissal of the tutorial counts in TIMES_PREF. Counts 0 and 1 are raised
                // to 1 and 2; the third dismissal sees 2 and turns TUTO_PREF_KEY off, so later
                // launches skip the overlay.
                tuto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                    	tuto.setVisibility(View.INVISIBLE);
                    	menubuttspuz.setVisibility(View.INVISIBLE);
                    	menubuttspuz.setTag("i");
                        
                        if (m_settings.getInt(TIMES_PREF, 0)>1) {
                        	Veditor.putBoolean(TUTO_PREF_KEY,false);
                        	Veditor.commit();
                        } else {
                        	int tempocontatimes=m_settings.getInt(TIMES_PREF, 0);
                        	Veditor.putInt(TIMES_PREF,tempocontatimes+1);
                        	Veditor.commit();	
                        }

                    }
                });
                
                // After two seconds the preview is replaced by the playable board and the clock
                // starts. Only from then does reset have a board to work on.
                final Handler h = new Handler();
                h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preview.setVisibility(View.GONE);
                            tuto.setVisibility(View.GONE);
                            mPuzzleView.setGame(PuzzleActivity.this, bm, partWidth, partHeigth);
                            mPuzzleView.SetOnActionListener(PuzzleActivity.this);
                            mPuzzleView.invalidate();    
                            mTimeStart = new Date().getTime();

                            mGameViewLoaded=true;
                        }
                }, 2000);
                
                // Posted after h with the same delay, so it runs after h on the main-thread queue.
                // That order lets it show the tutorial overlay again after h has hidden it. Both
                // runnables restart mTimeStart.
                final Handler h2 = new Handler();
                h2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        	if (primavolta) {
                        		tuto.setVisibility(View.VISIBLE);
                        		mTimeStart = new Date().getTime();
                        		menubuttspuz.setVisibility(View.VISIBLE);
                        		menubuttspuz.setTag("v");
                        	} else {
                        		mTimeStart = new Date().getTime();
                        	}
                            
                        }
                }, 2000);
        }

        /**
         * Restarts the current level's board without reloading the picture. The level's best is
         * read again through getprefs so the next solve compares against it.
         */
        private void reset() {
        	if (mGameViewLoaded) { 
                 // mMoves restarts at 1 and the label at 0, as in a fresh activity, so a retry
                 // counts moves and points like a fresh board.
                 mMoves=1;
                 movesView.setText(getResources().getString(R.string.moves)+"0");
         		 getprefs(mLevel);
                 if (picpicView2.getVisibility()==View.VISIBLE) {
                         picpicView2.setVisibility(View.INVISIBLE);
                         picpicViewBK.setVisibility(View.INVISIBLE);
                 }
                 picpicViewBK.setTag("b");
                 // The clock restarts and the banked time is cleared, so time from the abandoned
                 // attempt does not count.
                 mTimeStart = new Date().getTime();
                 mTimeSum = 0;
                 mPuzzleView.setView();
             }
        }

        @Override
        public void onSwap(PuzzleView v) {
                // The label shows mMoves before the increment, so the first swap shows 1 and
                // leaves mMoves at 2.
                movesView.setText(getResources().getString(R.string.moves)+mMoves++);
                playSound(swapSound);
        }

        /**
         * Shows the level's full asset picture over the board for 1.8 seconds, reloading and
         * rescaling it on each call. It always takes the asset path, so it also sets mImageUri to
         * that path.
         */
        public void showpreview() {
                
        	
        	InputStream istr = null;
            String assetRoot = "/android_asset/";

            try {
                    mImageUri = Uri.parse("file://" + assetRoot + "big/" + mLevel + ".jpg");
                    istr = getAssets().open(mImageUri.getPath().replace(assetRoot, ""));
            } catch (IOException e) {
                    Log.e(getPackageName(), getResources().getString(R.string.erroropening), e);
            }
             

            Bitmap image = BitmapFactory.decodeStream(istr);
            Helper.closeStream(istr);
           Bitmap bm = Bitmap.createScaledBitmap(image, mPuzzleWidth, mPuzzleHeight, false);
            final ImageView preview = (ImageView) findViewById(R.id.preview);
            preview.setImageBitmap(bm);
            preview.setVisibility(View.VISIBLE);
            
            
            final Handler h = new Handler();
            h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preview.setVisibility(View.GONE);
                    }
            }, 1800);
    
        	
        }
        
        /**
         * Builds the result screen. mLevel is brought down to 1 to 30 for scoring and restored
         * before the best score and the next level are looked up. For example, level 44 is scored
         * as 14, and its best is read from and stored under "score43".
         */
        @Override
        public void onFinish(PuzzleView v) {
        	// From now on Back leaves through viap instead of the default handling.
        	finito=true;
            movesView.setText(getResources().getString(R.string.moves)+mMoves++);
            playSound(winSound);

            boolean dual;
            if (mLevel > 30) {
                    mLevel-=30;
                    dual=false;
            } else {
                    dual=true;
            }

        	// calculatepoints must run before the time label is set, because it is what fills
        	// millis.
        	double punti = calculatepoints();
            overlay.setVisibility(View.VISIBLE);
            menuView.setTag("b");
        	TIMElab.setVisibility(View.VISIBLE);
        	SCORElab.setVisibility(View.VISIBLE);
        	congratswindow.setVisibility(View.VISIBLE);
        	menubuttspuz.setVisibility(View.INVISIBLE);
        	menubuttspuz.setTag("i");
        	SCORElab.setText(getResources().getString(R.string.score)+" "+(int)punti);
        	TIMElab.setText(formatTime.format(new Date(millis)));
        	// mMoves is one ahead of the count, so the label shows mMoves - 1.
        	MOVESlab.setText(String.valueOf(mMoves-1));

        	if (!dual) {
                mLevel+=30;
        	}

        	// Loads the stored best for this level into scoreatt and its key into prefatt. With no
        	// record the best is 0, so any positive score is a new best.
        	getprefs(mLevel);
        	
        	// Only a strictly higher integer score replaces the record. A tie keeps the old record
        	// and shows it as the player's best.
        	if ((int) punti>scoreatt) {
        		BESTlab.setTextSize(getResources().getDimension(R.dimen.newbest));
        		BESTlab.setText(getResources().getString(R.string.newbest));
        		nuovorecord=true;
                m_settings.edit().putInt(prefatt, (int) punti).commit();
        		
                scoreatt=(int) punti;
        	} else {
        		BESTlab.setTextSize(getResources().getDimension(R.dimen.newbest));
        		BESTlab.setText(getResources().getString(R.string.yourbest)+String.valueOf(scoreatt));
        		nuovorecord=false;
        	}
        	
        	// nextLvl 61 means the last level of the second set was solved, so nothing is unlocked
        	// and only the record message is set.
        	int nextLvl = mLevel + 1;
        	int partlevel=mLevel + 1;
        	String scrittaset="";

        	if (nextLvl!=61) {
        		boolean newsblocco=false;
                // A next level that is still locked is unlocked and flagged for the message below.
                // For example, solving 44 unlocks 45, which is announced as level 15 with the
                // second-set label.
                if (LevelHelper.isLevelLocked(CTX,nextLvl)) {
                        try {
                                LevelHelper.unlockLevel(PuzzleActivity.this, nextLvl);	
                            } catch (Exception e) {
                    			e.printStackTrace();
                    		}
                    		newsblocco=true;
                    	}
        		if (nextLvl > 30) {
        			partlevel-=30;
        			scrittaset=getResources().getString(R.string.secondset);
        		}

        		// tutorial is cleared on every solve and set again only by fineset, when a mode is
        		// completed for the first time.
        		tutorial=0;
        		
                	// Solving level 10, 20 or 30 completes EASY, MEDIUM or HARD of the first set.
                	// That message takes priority over an unlock message, and fineset falls back
                	// to the record message once the mode has already been completed.
                	if (nextLvl==11 | nextLvl==21 | nextLvl==31 )  {
        			
                		if (nextLvl == 11 ) {
                			
                			fineset(EASY_PREF_KEY,getResources().getString(R.string.unlockseconde),1);
        	        		
                		} else if (nextLvl == 21) {
                			
                			fineset(MEDIUM_PREF_KEY,getResources().getString(R.string.unlocksecondm),2);
                		
        	        	} else if (nextLvl == 31) {
        	        		
        	        		fineset(HARD_PREF_KEY,getResources().getString(R.string.unlocksecondh),3);
        	        		
        	        	} 		
                	} else {
                		if (newsblocco) {
                			messaggino.setText(getResources().getString(R.string.level)+" "+partlevel+" "+scrittaset+" "+getResources().getString(R.string.unlocked));
                			
                		} else {
                			if (nuovorecord) {
                        		messaggino.setText(getResources().getString(R.string.upload));
                			} else {
                        		messaggino.setText(getResources().getString(R.string.tryagain));
                			}
                		}                		
                		
                	}
        	} else {
        		if (nuovorecord) {
            		messaggino.setText(getResources().getString(R.string.upload));
    			} else {
            		messaggino.setText(getResources().getString(R.string.tryagain));
    			}
        	}
        	// gestioneleaderboards reads the first entry of each ScoresController. If those
        	// requests have not returned or came back empty, the best shows as 0.
        	gestioneleaderboards(dual);
        }

        /**
         * Marks a completed mode under prefkey the first time, showing scritta and keeping
         * Tutorial for viap to store. After that it shows the upload or try-again message chosen
         * by nuovorecord, so onFinish must set nuovorecord first.
         */
        public void fineset(String prefkey, String scritta, int Tutorial) {
        	
                Boolean attuale = m_settings.getBoolean(prefkey,false);
        		if (!attuale) {
                		Veditor.putBoolean(prefkey,true);
                    	Veditor.commit();
                    	messaggino.setText(scritta);
                    	tutorial=Tutorial;
            		} else if (nuovorecord) {
                		messaggino.setText(getResources().getString(R.string.upload));
        			} else {
                		messaggino.setText(getResources().getString(R.string.tryagain));
        			}
        }
        
        /**
         * Plays at the music stream's current volume as a fraction of its maximum, with priority
         * 1, no loop and normal rate. For example, 6 of 15 gives 0.4 on both channels. The volume
         * is held in a float first so the division is not integer division.
         */
        private void playSound(int s) {
                AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                streamVolume = streamVolume / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                mSoundPool.play(s, streamVolume, streamVolume, 1, 0, 1f);
        }
        
        /**
         * Returning false when inflation fails keeps the options menu from being shown.
         */
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                boolean res = true;
                try {
                        getMenuInflater().inflate(R.menu.puzzle, menu);
                } catch (Exception e) {
                        Log.e(getPackageName(), "Error inflating menu", e);
                        res = false;
                }
                return res;
        }

        /**
         * The preview item only hides the full picture, unlike the picture toggles set up in
         * onCreate.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                boolean res = true;
                switch (item.getItemId()) {
                        case R.id.menu_puzzle_save:
                                Helper.savePicture(this, mImageUri);
                                break;
                        case R.id.menu_puzzle_preview:
                                picpicView2.setVisibility(View.INVISIBLE);
                                picpicViewBK.setVisibility(View.INVISIBLE);
                                picpicViewBK.setTag("b");
                                break;
                        case R.id.menu_puzzle_reset:
                                reset();
                                break;
                        case R.id.menu_puzzle_more:
                                Intent i = new Intent(this, MoreAppsListActivity.class);
                                startActivity(i);
                                // falls through to default
                        default:
                                res = super.onOptionsItemSelected(item);
                }
                return res;
        }

        /**
         * Banks the time played so far, and onResume restarts mTimeStart, so time spent paused is
         * not counted. For example, 30 s of play, a pause, then 20 s more gives millis 50000 in
         * calculatepoints.
         */
        @Override
        protected void onPause() {
                super.onPause();
                mTimeSum += System.currentTimeMillis() - mTimeStart;
        }

        @Override
        protected void onDestroy() {
                // Frees the sound pool and the ad view before the superclass teardown.
                mSoundPool.release();
                moPubView.destroy();
                super.onDestroy();
        }

        @Override
        protected void onResume() {
                super.onResume();
                // The try absorbs the exception thrown when no submission dialog has been created
                // yet. Otherwise it dismisses a dialog still open when the user returns from the
                // leaderboard screen.
                mTimeStart = System.currentTimeMillis();            
                try {
                	mScoreSubmitProgress.cancel();
                } catch (Exception e) {
                }
        }
        
        /**
         * Back first closes an open full picture. After a solve it leaves through viap; otherwise,
         * and for every other key, default handling runs. Returning true marks the key as handled.
         */
        @Override
        public boolean onKeyDown(final int keyCode, final KeyEvent event) {
                boolean res = true;
                
                
                
                		if (keyCode == KeyEvent.KEYCODE_BACK) {
                			
                			if (picpicViewBK.getTag().equals("a")) {
                                picpicView2.setVisibility(View.INVISIBLE);
                                picpicViewBK.setVisibility(View.INVISIBLE);
                                picpicViewBK.setTag("b");
                                menubuttspuz.setVisibility(View.INVISIBLE);
                                menubuttspuz.setTag("i");
                			} else if (finito) {
                				viap();
                			} else {
                				res = super.onKeyDown(keyCode, event);
                			}
                		} else {
                                        res = super.onKeyDown(keyCode, event);
                		}

                return res;
        }

        
        /**
         * Runs after a chart button's submission whatever status or error it reports. It closes
         * the dialog and opens the leaderboard screen on the session mode set before the submit: 3
         * for the total, or 0 to 2 for a mode.
         */
        @Override
    	public void onScoreSubmit(final int status, final Exception error) {
    		if(mScoreSubmitProgress != null && mScoreSubmitProgress.isShowing()) {
    			mScoreSubmitProgress.cancel();
    		}

    		Intent i = new Intent(this, LeaderboardsScreenActivity.class);
    		i.putExtra("leaderboard", 2);
    		i.putExtra("mode", ScoreloopApplication.getGamePlaySessionMode());
    		startActivity(i);
    	}
        
        public void requestControllerDidReceiveResponse(final RequestController controller) {

			// This callback is shared by all eight controllers and reads every one of them. A
			// controller that has not yet loaded or has no scores reads as 0.
			score = bestResult(scoresController.getScores());
            score2 = bestResult(scoresController2.getScores());
            score3 = bestResult(scoresController3.getScores());
            score4 = bestResult(scoresController4.getScores());
            score5 = bestResult(scmed.getScores());
            score6 = bestResult(scmedtot.getScores());
            score7 = bestResult(schard.getScores());
            score8 = bestResult(schardtot.getScores());
		}
        
    	@Override
    	public void requestControllerDidFail(final RequestController controller, final Exception exception) {

    	}	
        
    
    /**
     * After levels 10, 20 and 30 of the first set, the tutorial code from fineset is stored in
     * MODULAR_PREF_KEY; after any other level 0 is stored. Then the activity finishes. mLevel is
     * 1-based here.
     */
    public void viap() {
        if (mLevel==10 | mLevel==20 | mLevel==30 ) {
            Veditor.putInt(MODULAR_PREF_KEY,tutorial);
        	Veditor.commit();

        } else {
            Veditor.putInt(MODULAR_PREF_KEY,0);
        	Veditor.commit();

        }
        finish(); 
    }
    
    /**
     * Keys are 0-based while level is the 1-based mLevel, so level 1 reads "score0" and level 60
     * reads "score59".
     */
    private void getprefs(int level) {
    scoreatt=m_settings.getInt("score"+String.valueOf(level-1),0);
    prefatt="score"+String.valueOf(level-1);
    }
    
    /**
     * Points are a move part plus a time bonus, divided by 10, plus a flat part for the level.
     * onFinish calls this with mLevel in 1 to 30.
     */
    public double calculatepoints() {
    	millis = new Date().getTime() - mTimeStart + mTimeSum;
    	// The time allowance grows with the level and the columns. Level 12 with 4 columns allows
    	// 120000 + 48000 = 168000 ms, so finishing in 100000 ms leaves a bonus of 68000. Past the
    	// allowance the bonus is 0.
    	Long bonustempo=((mLevel)*10000+(mLevel)*(widthBlocksCount)*1000)-millis;
        if (bonustempo<0)  {
                bonustempo=0L;
        }
        int differenza=(mLevel)*300000/mMoves;
        int differenza2=0;

        int mossecontate=mMoves;
        // Level 1 with mMoves 1 or 2 is remapped to fixed divisors: mMoves 1 gives 100000 / 2 =
        // 50000, and mMoves 2 gives 300000 / 3 = 100000. From mMoves 3 on, level 1 keeps the
        // default move part above.
        if (mLevel==1) {       //level 1
        	if (mMoves==1) {
        		mossecontate=2;
        		differenza=(mLevel)*100000/mossecontate;
        	} else if (mMoves==2) {
        		mossecontate=3;
        		differenza=(mLevel)*300000/mossecontate; 
        	}
        } else if (mLevel<11) {
            differenza2=(mLevel)*500;
        	differenza=(mLevel)*(300000+mLevel*10000)/mossecontate;
        } else if (mLevel<16) {
            differenza2=(mLevel)*1000;
        	differenza=(mLevel)*(300000+mLevel*12000)/mossecontate;
        } else if (mLevel<26) {
        	differenza2=(mLevel)*2000;		
        	differenza=(mLevel)*(300000+mLevel*15000)/mossecontate;
        } else if (mLevel<30) {
        	differenza2=(mLevel)*3000;		
        	differenza=(mLevel)*(300000+mLevel*30000)/mossecontate;
        } else if (mLevel<31) {
        	differenza2=(mLevel)*4000;		
        	differenza=(mLevel)*(300000+mLevel*60000)/mossecontate;
        }
                    // (differenza + bonustempo) is int plus long, and the division by 10 is integer
                    // division before the result is widened to double. For example, (175000 +
                    // 25000) / 10 + 2500 = 22500.
                    double punti=(differenza+bonustempo)/10+differenza2;
                    return punti;
                    }

    
    /**
     * For each mode, the larger of the two sets' sums counts, with the first set winning a tie. A
     * counted sum over 300000 for EASY, 500000 for MEDIUM or 1000000 for HARD also sets that
     * mode's flag, so every call can write preferences.
     */
    public int calcolapunteggiomondi() {
        int puntimondo=0;
                int primi10 = calcolapunteggiomondoscores("EASY",true);
                int secondi10 = calcolapunteggiomondoscores("EASY",false);
                                if (primi10>=secondi10) {
                                        if (primi10>300000) {
                                                Veditor.putBoolean(EASY_PREF_KEY,true);
                                            	Veditor.commit();
                                        }
                                        puntimondo=puntimondo+primi10;
                                        best1a=0;
                                        best1=10;
                                } else {
                                	if (secondi10>300000) {
                                        Veditor.putBoolean(EASY_PREF_KEY,true);
                                    	Veditor.commit();
                                	}
                                        puntimondo=puntimondo+secondi10;
                                        best1a=30;
                                        best1=40;
                                }
                primi10 = calcolapunteggiomondoscores("MEDIUM",true);
                secondi10 = calcolapunteggiomondoscores ("MEDIUM",false);
                if (primi10>=secondi10) {
                        if (primi10>500000) {
                        Veditor.putBoolean(MEDIUM_PREF_KEY,true);
                    	Veditor.commit();
                        }
                        puntimondo=puntimondo+primi10;
                        best2a=10;
                        best2=20;
                } else {
                	if (secondi10>500000) {
                        Veditor.putBoolean(MEDIUM_PREF_KEY,true);
                    	Veditor.commit();
                	}
                        puntimondo=puntimondo+secondi10;
                        best2a=40;
                        best2=50;
                }
                        primi10 = calcolapunteggiomondoscores("HARD",true);
                secondi10 = calcolapunteggiomondoscores("HARD",false);
                                if (primi10>=secondi10) {
                                        if (primi10>1000000) {
                                        Veditor.putBoolean(HARD_PREF_KEY,true);
                                    	Veditor.commit();
                                        }
                                        puntimondo=puntimondo+primi10;
                                        best3a=20;
                                        best3=30;
                                } else {
                                	if (secondi10>1000000) {
                                        Veditor.putBoolean(HARD_PREF_KEY,true);
                                    	Veditor.commit();
                                	}
                                        puntimondo=puntimondo+secondi10;
                                        best3a=50;
                                        best3=60;
                                }
                                    
                                            // Adds Helper.calcolabonus percent in integer
                                            // arithmetic, multiplying before dividing. For
                                            // example, a bonus of 10 on 400000 adds 40000.
                                            puntimondo=Helper.calcolabonus(m_settings,CTX)*puntimondo/100+puntimondo;
                                            
                                            return puntimondo;
                                            }

    /**
     * A level with no stored key counts as 0.
     */
    public int getScoreforLevel(int levelnumber) {
    	return m_settings.getInt("score"+levelnumber,0);
    	}
    
    /**
     * Sums ten stored scores from a start key: 0 for EASY, 10 for MEDIUM, 20 for HARD, plus 30 for
     * the second set (dualtemp false). HARD of the second set sums "score50" to "score59". Any
     * mode string other than MEDIUM or HARD starts like EASY.
     */
    public int calcolapunteggiomondoscores (String mondo, Boolean dualtemp) {
        int puntimondo=0;
        int index=0;
        int numOfLevels=10;
                    if (!dualtemp){
                            index+=30;
                    }
                    if (mondo.compareTo("MEDIUM")==0)
                    {
                            index+=10;
                    }
                    if (mondo.compareTo("HARD")==0) {
                            index+=20;
            }
                    
                    for (int i=index;i<index+numOfLevels;i++)
                    {
                    	puntimondo=puntimondo+getScoreforLevel(i);
                    }

                    return puntimondo;
                    }
    
    
    /**
     * Builds eight requests, each for one entry at rank 1, which is the top score. EASY, MEDIUM
     * and HARD use modes 0, 1 and 2, and the all-levels total uses mode 3, each for the last 24
     * hours and for all time. This activity observes every request, so successful answers land in
     * requestControllerDidReceiveResponse.
     */
    public void caricascorescontrollers() {
		//CONTROLLER PUNTEGGIO LIVELLO 24h
		scoresController = new ScoresController(PuzzleActivity.this);
		scoresController.setSearchList(SearchList.getTwentyFourHourScoreSearchList());
		scoresController.setMode(0);
		scoresController.setRangeLength(1);
		scoresController.loadRangeAtRank(1);
		//CONTROLLER PUNTEGGIO LIVELLO GLOBAL
		scoresController2 = new ScoresController(PuzzleActivity.this);	
		scoresController2.setSearchList(SearchList.getGlobalScoreSearchList());
		scoresController2.setMode(0);
		scoresController2.setRangeLength(1);
		scoresController2.loadRangeAtRank(1);
		//CONTROLLER PUNTEGGIO  TOTALE GLOBAL A TUTTI I LIVELLI
		scoresController3 = new ScoresController(PuzzleActivity.this);
		scoresController3.setSearchList(SearchList.getGlobalScoreSearchList());
		scoresController3.setMode(3);
		scoresController3.setRangeLength(1);
		scoresController3.loadRangeAtRank(1);
		//CONTROLLER PUNTEGGIO TOTALE TODAY A TUTTI I LIVELLI
		scoresController4 = new ScoresController(PuzzleActivity.this);	
		scoresController4.setSearchList(SearchList.getTwentyFourHourScoreSearchList());
		scoresController4.setMode(3);
		scoresController4.setRangeLength(1);
		scoresController4.loadRangeAtRank(1);       
		//CONTROLLER PUNTEGGIO MEDIUM 24h
		scmed = new ScoresController(PuzzleActivity.this);
		scmed.setSearchList(SearchList.getTwentyFourHourScoreSearchList());
		scmed.setMode(1);
		scmed.setRangeLength(1);
		scmed.loadRangeAtRank(1);
		//CONTROLLER PUNTEGGIO MEDIUM GLOBAL
		scmedtot = new ScoresController(PuzzleActivity.this);	
		scmedtot.setSearchList(SearchList.getGlobalScoreSearchList());
		scmedtot.setMode(1);
		scmedtot.setRangeLength(1);
		scmedtot.loadRangeAtRank(1);
		//CONTROLLER PUNTEGGIO HARD 24h
		schard = new ScoresController(PuzzleActivity.this);
		schard.setSearchList(SearchList.getTwentyFourHourScoreSearchList());
		schard.setMode(2);
		schard.setRangeLength(1);
		schard.loadRangeAtRank(1);
		//CONTROLLER PUNTEGGIO HARD GLOBAL
		schardtot = new ScoresController(PuzzleActivity.this);	
		schardtot.setSearchList(SearchList.getGlobalScoreSearchList());
		schardtot.setMode(2);
		schardtot.setRangeLength(1);
		schardtot.loadRangeAtRank(1);
    }
    
    // The first entry of a loaded board is its best; a board that has not loaded or is empty reads
    // as 0.
    private Double bestResult(List<Score> scores) {
    	return scores.isEmpty() ? 0d : scores.get(0).getResult();
    }

    /**
     * Fills the result overlay with the top total for all time and today, the current mode's top
     * for today and all time, and the player's own mode sum and grand total. dual chooses which
     * set the mode sum covers. The calcolapunteggiomondi call here may also set mode flags.
     */
    public void gestioneleaderboards(Boolean dual) {
		score3 = bestResult(scoresController3.getScores());
		// A whole-number Double prints with a trailing ".0", which the substring cuts off:
		// 125000.0 becomes 125000, and 0.0 becomes 0.
		besttottop.setText(String.valueOf(score3).substring(0,String.valueOf(score3).length()-2));
		
        score4 = bestResult(scoresController4.getScores());		
		besttottod.setText(String.valueOf(score4).substring(0,String.valueOf(score4).length()-2));
		
		if (gamecorrente.compareTo("EASY")==0) {
			
	        score = bestResult(scoresController.getScores());
			bestmodetod.setText(String.valueOf(score).substring(0,String.valueOf(score).length()-2));
		
	        score2 = bestResult(scoresController2.getScores());
			bestmodetop.setText(String.valueOf(score2).substring(0,String.valueOf(score2).length()-2));	
		
	
		} else if (gamecorrente.compareTo("MEDIUM")==0) {
			
	        score5 = bestResult(scmed.getScores());
			bestmodetod.setText(String.valueOf(score5).substring(0,String.valueOf(score5).length()-2));	
			
	        score6 = bestResult(scmedtot.getScores());
			bestmodetop.setText(String.valueOf(score6).substring(0,String.valueOf(score6).length()-2));

		} else if (gamecorrente.compareTo("HARD")==0) {
			
		    score7 = bestResult(schard.getScores());
			bestmodetod.setText(String.valueOf(score7).substring(0,String.valueOf(score7).length()-2));
			
	        score8 = bestResult(schardtot.getScores());
			bestmodetop.setText(String.valueOf(score8).substring(0,String.valueOf(score8).length()-2));
		}
		
		bestmodeyou.setText(String.valueOf(calcolapunteggiomondoscores(gamecorrente,dual)));
		besttotyou.setText(String.valueOf(calcolapunteggiomondi()));
    }
    
    /**
     * Works only for the second set. The first time, it sets MEDIUM_PREF_KEY and announces it with
     * scrittaset; once the flag is set, it shows a fixed text instead. For the first set no
     * message is set.
     */
    public void gestionemessaggiino(Boolean dual,int nextLvl,String scrittaset) {
        if (!dual) {
        		Boolean attuale = m_settings.getBoolean(MEDIUM_PREF_KEY,false);
                		if (!attuale) {
                        		Veditor.putBoolean(MEDIUM_PREF_KEY,true);
                            	Veditor.commit();
                            	messaggino.setText("MEDIUM MODE "+scrittaset+getResources().getString(R.string.unlocked)+"");
                		} else {
                    		messaggino.setText("gia' passato!");
            		}
        }
    }
    
 /**
  * Binds the layout's views to the fields, applies the two typefaces and sets the starting tags:
  * "b" on picpicViewBK (full picture hidden), "i" on menubuttspuz (menu hidden) and "a" on
  * menuView (menu toggle enabled). It reads gamecorrente for the mode header, so onCreate must
  * have set it.
  */
 public void caricaUI() {
	 
		TextView nascondituto = (TextView) findViewById(R.id.nascondiscores);
		nascondituto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Veditor.putBoolean(TUTO_PREF_KEY,false);
                Veditor.commit();
            }
       		}); 
		
		 // The pattern is minutes, seconds and milliseconds. Elapsed time of an hour or more wraps
		 // the minutes; the elapsed time is formatted in UTC, so no zone offset shifts it.
		 formatTime = new SimpleDateFormat("mm:ss:SSS");
		 formatTime.setTimeZone(TimeZone.getTimeZone("UTC"));
		 nascondiscores = (TextView) findViewById(R.id.nascondiscores); 
		 congratswindow = (RelativeLayout) findViewById(R.id.congratswindow);
		
	     buttsave = (Button) findViewById(R.id.buttsave);
	     buttmenu = (Button) findViewById(R.id.buttmenu);
	     buttretry = (Button) findViewById(R.id.buttretry);
	     overlay = (RelativeLayout) findViewById(R.id.overlaywindow);
	     tuto = (RelativeLayout) findViewById(R.id.tutolayout);

	     buttretry2 = (Button) findViewById(R.id.buttretry2);
	     savepic2= (Button) findViewById(R.id.savepic2);
	     picpicView2= (ImageView) findViewById(R.id.picpicView2);
        menuView = (TextView) findViewById(R.id.menuView);
        levelView = (TextView) findViewById(R.id.levelView);
        picpicViewBK = (ImageView) findViewById(R.id.picpicViewBK);
        picpicViewBK.setTag("b");
        picpicButt2 = (Button) findViewById(R.id.picpicButt2);
        
        mPuzzleView = (PuzzleView) findViewById(R.id.puzzle_view);
        menubuttspuz= (RelativeLayout) findViewById(R.id.menubuttspuz);
        menubuttspuz.setTag("i");
        movesView = (TextView) findViewById(R.id.movesView);
        // Starts at 0 to match mMoves of 1, which onSwap shows before incrementing.
        movesView.setText(getResources().getString(R.string.moves)+"0");

        menuView.setTypeface(m_letterstypeface);
        menuView.setTag("a");
        levelView.setTypeface(m_letterstypeface);
        movesView.setTypeface(m_letterstypeface);

        SCORElab = (TextView) findViewById(R.id.SCORElab);
        TIMElab = (TextView) findViewById(R.id.TIMElab);
        BESTlab = (TextView) findViewById(R.id.BESTlab);
        MOVESlab = (TextView) findViewById(R.id.MOVESlab);
        besttot = (TextView) findViewById(R.id.besttot);
        besttottop = (TextView) findViewById(R.id.besttottop);
        besttottod = (TextView) findViewById(R.id.besttottod);
        besttotyou = (TextView) findViewById(R.id.besttotyou);
        besttotcharts = (TextView) findViewById(R.id.besttotcharts);
        bestmode = (TextView) findViewById(R.id.bestmode);
        bestmodetop = (TextView) findViewById(R.id.bestmodetop);
        bestmodetod = (TextView) findViewById(R.id.bestmodetod);
        bestmodeyou = (TextView) findViewById(R.id.bestmodeyou);
        bestmodecharts = (TextView) findViewById(R.id.bestmodecharts);
        messaggino = (TextView) findViewById(R.id.messaggino);
        topscritta = (TextView) findViewById(R.id.topscritta);
        todscritta = (TextView) findViewById(R.id.todscritta);
        youscritta = (TextView) findViewById(R.id.youscritta);
    	
        SCORElab.setTypeface(m_letterstypeface);
        TIMElab.setTypeface(m_letterstypeface);
        BESTlab.setTypeface(m_letterstypeface);
        MOVESlab.setTypeface(m_letterstypeface);
        besttot.setTypeface(m_letterstypeface);
        besttottop.setTypeface(m_numberstypeface);
        besttottod.setTypeface(m_numberstypeface);
        besttotyou.setTypeface(m_numberstypeface);
        besttotcharts.setTypeface(m_letterstypeface);
        bestmode.setTypeface(m_letterstypeface);
        bestmodetop.setTypeface(m_numberstypeface);
        bestmodetod.setTypeface(m_numberstypeface);
        bestmodeyou.setTypeface(m_numberstypeface);
        bestmodecharts.setTypeface(m_letterstypeface);
        messaggino.setTypeface(m_letterstypeface);
        topscritta.setTypeface(m_letterstypeface);
        todscritta.setTypeface(m_letterstypeface);
        youscritta.setTypeface(m_letterstypeface);
        
		// Header over the mode leaderboard rows, chosen by the current mode; with no mode set it
		// keeps the layout's text.
		if (gamecorrente.compareTo("EASY")==0) {
			bestmode.setText(getResources().getString(R.string.easylead));
		} else if (gamecorrente.compareTo("MEDIUM")==0) {
			bestmode.setText(getResources().getString(R.string.mediumlead));
		} else if (gamecorrente.compareTo("HARD")==0) {
			bestmode.setText(getResources().getString(R.string.hardlead));
		}

 }
 
 
}
