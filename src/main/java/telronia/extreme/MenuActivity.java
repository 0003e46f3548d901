/*
 * Drives the main menu. onCreate sets up fonts, tracking and the Scoreloop observers, binds the
 * layout views in caricaUI, and sends each difficulty button through a flicker animation into
 * LevelsActivity with the chosen mode. Per-level scores live in the default shared preferences
 * under "score"+n, where levels 0–29 and 30–59 form two sets of ten per difficulty.
 * calcolapunteggiomondoscores sums one set, and calcolapunteggiomondi picks the better set per
 * difficulty and adds a bonus percentage. The submit dialog stores a mode before handing a score
 * to ScoreloopManagerSingleton, so that onScoreSubmit can open the leaderboard for that same mode.
 */
package telronia.extreme;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adcenix.MoreAppsListActivity;
import com.appbrain.AppBrain;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.scoreloop.ScoreloopApplication;
import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.OnStartGamePlayRequestObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.io.File;

import telronia.extreme.helpers.Helper;
import telronia.extreme.helpers.LevelHelper;
import telronia.illusions.R;

public class MenuActivity extends Activity implements OnClickListener, OnStartGamePlayRequestObserver, OnScoreSubmitObserver{
	
	/**
	 * Asset paths that onCreate turns into the three typefaces; the menu and letters fonts point
	 * at the same file.
	 */
	public static String MENU_FONT = "fonts/yk.ttf";	//font principale
	public static String LETTERS_FONT = "fonts/yk.ttf";	//fontlettere
	public static String DIALOG_FONT = "fonts/gil.ttf";	//fontdialog
	private Context CTX;
	private GoogleAnalyticsTracker TrackerGA;
	private Typeface m_TF, m_lettersTF, m_dialogTF;	
	public String PREFS_NAME;
	private Animation FlickerAnimation;
	public Dialog dialogratenew, dialogsl, dialogfb, dialogwb;
	/**
	 * The default shared preferences and one editor kept for the activity's whole life; each put
	 * through Veditor is persisted by the commit() that follows it.
	 */
	private SharedPreferences m_settings;
	private SharedPreferences.Editor Veditor;
	public ImageView rate, moreapps, fbook, water, sloop2;
	private TextView hard_button,medium_button,easy_button, sloop, wbbonus, wbbonus2, fbbonus, fbbonus2;
	public Button buttonscoreseasy,buttonscoreshard,buttonscoresmedium,buttonscorestotal, buttonYES, buttonMAYBE, buttonYESfb, buttonMAYBEfb, buttonYESwb, buttonMAYBEwb;
	/**
	 * PE, PM and PH hold the better ten-level sum per difficulty; they are set when the submit
	 * dialog opens and read by its buttons. punteggiodainviare is the total, computed when the
	 * total button is clicked.
	 */
	public Double PE,PM,PH,PT, punteggiodainviare;
	/**
	 * calcolapunteggiomondi writes the start and end level numbers of the chosen set into
	 * best1a/best1, best2a/best2 and best3a/best3.
	 */
	public int best1,best1a,best2,best2a,best3,best3a, gamecorrentemode;
	public TextView hardstatus,mediumstatus,easystatus,totalstatus, labelscoreseasy,labelscoresmedium, labelscorestotal,labelscoreshard, Testo2, dialogdismiss, labelYES, labelMAYBE;
	private ProgressDialog mScoreSubmitProgress;
	public Uri Market_Intent;
	public TextView buttonRATEyes, buttonRATEmaybe, labelRATEyes, labelRATEmaybe, title, testoDIALOG;
	//
	public Intent intentV, i;
	final String PREFS_FILE = "prefs_file";
	final String RATED_PREF_KEY = "rated_pref";
	final String MODULAR_PREF_KEY = "modular_pref";
	final String WB_PREF_KEY = "wb_pref";
	final String FB_PREF_KEY = "fb_pref";
	final String TUTO_PREF_KEY = "tuto_pref";
	/**
	 * The SL* flags are set when a difficulty's score above its threshold is submitted; the
	 * EASY/MEDIUM/HARD flags are set by autocheckesistenti.
	 */
	final String SLEASY_PREF_KEY = "sleasy_pref";
	final String SLMEDIUM_PREF_KEY = "slmedium_pref";
	final String SLHARD_PREF_KEY = "slhard_pref";
	final String EASY_PREF_KEY = "easy_pref";
	final String MEDIUM_PREF_KEY = "medium_pref";
	final String HARD_PREF_KEY = "hard_pref";
	public Integer defaultdiff = 0;
	/**
	 * Set by the back key, so the "maybe" and "no" dialog listeners then also finish the activity.
	 */
	public boolean exitrequest = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// AppBrain is initialised first because onKeyDown later calls AppBrain.getAds().
		AppBrain.initApp(MenuActivity.this);
		
		//prendo le preferencs che servono
    	m_settings = PreferenceManager.getDefaultSharedPreferences(this);
    	Veditor = m_settings.edit();
    	
    	//strutture base per varie chiamate
		CTX = getApplicationContext();
		
		//GOOGLE ANALYTICS
		TrackerGA = GoogleAnalyticsTracker.getInstance();
		Helper.starttracker(TrackerGA, CTX);
		
		//mi setto le animazioni
		FlickerAnimation= Helper.createanim(CTX, R.anim.button_flicker);
		
		//inizio con il setup dei dati (font tra l'altro)
		//INIZIO SETUP FONT
		m_TF = Helper.createtf(getAssets(), MENU_FONT);
		m_lettersTF = Helper.createtf(getAssets(), LETTERS_FONT);
		m_dialogTF = Helper.createtf(getAssets(), DIALOG_FONT);
		// Registers this activity as both the start-game-play and score-submit observer before any
		// submission can happen.
		startscoreloop();
		// The layout must be set before caricaUI, whose findViewById calls depend on it, and the
		// typefaces above must exist before caricaUI applies them.
		setContentView(R.layout.menuactivity);
		Helper.checkwbbonus(Veditor,CTX);
		caricaUI();
		//provo ad autosettare i vecchi file
		autocheckesistenti();
		// Runs the cheat check and creates the folder on external storage if it is missing. It
		// then shows the wb dialog, or calls Helper.dwnwb directly once WB_PREF_KEY is true.
		water.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cheat();
				Boolean chiamata = m_settings.getBoolean(WB_PREF_KEY, false);
				final File sdDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/PuzzleMania/");
				final File cheatfile = new File(sdDir, "data.xml");
				if (!cheatfile.getParentFile().exists())
				{
					cheatfile.getParentFile().mkdirs();
				}
				if (chiamata == false)
				{
					dialogwb();
				}
				else
				{
					Helper.dwnwb(MenuActivity.this);
				}
			}
		});
		fbook.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://social.example/pages/puzzlegame"));
				// Within this class, FB_PREF_KEY becomes true only from the dialog's yes button,
				// so the first tap shows dialogfb and later taps open the page straight away.
				Boolean chiamata = m_settings.getBoolean(FB_PREF_KEY, false);
				if (chiamata == false)
				{
					dialogfb();
				}
				else
				{
					startActivity(marketIntent);
				}
			}
		});
		// This listener replaces the one caricaUI set, because a view keeps a single click
		// listener, so onClick never receives the sloop id.
		sloop.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sloop.startAnimation(FlickerAnimation);
				// The fresh animation started here replaces the shared flicker on the same view;
				// its end is what opens the submit dialog.
				animateButtonfl(CTX,v);
			}
		});
		//animazioni particolari
		Helper.loadanim(easy_button, CTX, R.anim.slide_left);
		// The same entry animations are replayed in onResume each time the menu returns.
		Helper.loadanim(medium_button, CTX, R.anim.fade);
		Helper.loadanim(hard_button, CTX, R.anim.slide_right);
		Helper.loadanim(sloop, CTX, R.anim.slide_in);
    }
	public void autocheckesistenti()
	{
		// Levels 9, 19 and 29 are the last of the first easy, medium and hard sets. A positive
		// stored score there marks that difficulty done, while a zero or missing score leaves an
		// existing flag as it was.
		int tmpScore = getScoreforLevel(9);
		if (tmpScore > 0)
    	{
    		Veditor.putBoolean(EASY_PREF_KEY, true);
        	Veditor.commit();
    	}
		tmpScore = getScoreforLevel(19);
		if (tmpScore > 0)
    	{
    		Veditor.putBoolean(MEDIUM_PREF_KEY, true);
        	Veditor.commit();
    	}
		tmpScore = getScoreforLevel(29);
		if (tmpScore > 0)
    	{
    		Veditor.putBoolean(HARD_PREF_KEY, true);
        	Veditor.commit();
    	}
	}
	public void animateButtonfl(Context ctx, View v)
    {
    	// Flicker button animation
    	Animation flick = Helper.createanim(ctx, R.anim.button_flicker);
		flick.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation)
			{
				dialogsubmitscores2();
			}
		});
		v.startAnimation(flick);
    }
	public void dialogfb()
    {  
		// Logs an analytics event, then shows the fb prompt: yes opens the page and records
		// FB_PREF_KEY, while maybe only dismisses the prompt unless an exit was requested.
		Helper.triggertracker(TrackerGA,CTX,"PUZZLEMANIA_5.0__FB");
    	dialogfb = new Dialog(this);
		dialogsetup(R.layout.dialogfb,dialogfb);
		//
		buttonYESfb = (Button) dialogfb.findViewById(R.id.buttonRATEyesfb);
		labelYES = (TextView) dialogfb.findViewById(R.id.labelRATEyes); 
		labelYES.setTypeface(m_dialogTF);
		labelMAYBE = (TextView) dialogfb.findViewById(R.id.labelRATEmaybe);
		labelMAYBE.setTypeface(m_dialogTF);
		testoDIALOG = (TextView) dialogfb.findViewById(R.id.Testo2);
    	testoDIALOG.setTypeface(m_dialogTF);
		buttonYESfb.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) 
				{
					Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://social.example/pages/puzzlegame"));
					startActivity(marketIntent);
					// The flag is committed after the page opens; the next fbook tap and the next
					// onResume read it.
					SharedPreferences.Editor editor = m_settings.edit();
			        editor.putBoolean(FB_PREF_KEY, true);
			        editor.commit();
					dialogfb.dismiss();
				}
				
			}
		);
		buttonMAYBEfb = (Button) dialogfb.findViewById(R.id.buttonRATEmaybefb);
		buttonMAYBEfb.setOnClickListener(new RATEmaybeListener(dialogfb));
    }
	public void dialogratenew()
    {  
		// Rate prompt: yes dismisses it and calls Helper.rate through VOTAspecialListener, and
		// maybe behaves as in the other prompts.
		Helper.triggertracker(TrackerGA,CTX,"PUZZLEMANIA_5.0__RATE");
    	dialogratenew = new Dialog(this);
		dialogsetup(R.layout.dialogratenew,dialogratenew);
		//
		buttonYES = (Button) dialogratenew.findViewById(R.id.buttonRATEyes);
		labelYES = (TextView) dialogratenew.findViewById(R.id.labelRATEyes); 
		labelYES.setTypeface(m_dialogTF);
		labelMAYBE = (TextView) dialogratenew.findViewById(R.id.labelRATEmaybe);
		labelMAYBE.setTypeface(m_dialogTF);
    	testoDIALOG = (TextView) dialogratenew.findViewById(R.id.Testo2);
    	testoDIALOG.setTypeface(m_dialogTF);
		buttonYES.setOnClickListener(new VOTAspecialListener(dialogratenew));
		buttonMAYBE = (Button) dialogratenew.findViewById(R.id.buttonRATEmaybe);
		buttonMAYBE.setOnClickListener(new RATEmaybeListener(dialogratenew));
    }
	public void dialogwb()
    {  
		// Same pattern as dialogfb, but yes logs a second event and calls Helper.dwnwb without
		// writing any flag.
		Helper.triggertracker(TrackerGA,CTX,"PUZZLEMANIA_5.0__WB");
    	dialogwb = new Dialog(this);
		dialogsetup(R.layout.dialogwb,dialogwb);
		//
		buttonYESwb = (Button) dialogwb.findViewById(R.id.buttonRATEyeswb);
		labelYES = (TextView) dialogwb.findViewById(R.id.labelRATEyes); 
		labelYES.setTypeface(m_dialogTF);
		labelMAYBE = (TextView) dialogwb.findViewById(R.id.labelRATEmaybe);
		labelMAYBE.setTypeface(m_dialogTF);
    	testoDIALOG = (TextView) dialogwb.findViewById(R.id.Testo2);
    	testoDIALOG.setTypeface(m_dialogTF);
		buttonYESwb.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) 
				{
					Helper.triggertracker(TrackerGA,CTX,"PUZZLEMANIA_5.0__WB_HITDWN");
					Helper.dwnwb(MenuActivity.this);
					dialogwb.dismiss();
				}
				
			}
		);
		buttonMAYBEwb = (Button) dialogwb.findViewById(R.id.buttonRATEmaybewb);
		buttonMAYBEwb.setOnClickListener(new RATEmaybeListener(dialogwb));
    }
	public void dialogsubmitscores2() 
	   { 
			// Builds the score dialog, fills in each difficulty's best set and the bonus-inclusive
			// total, and wires one submit button per Scoreloop mode.
			dialogsl = new Dialog(this);
			dialogsetup(R.layout.dialogsubmitscores2,dialogsl);
			
			buttonscoreseasy = (Button)dialogsl.findViewById(R.id.buttonscoreseasy);
			buttonscoresmedium = (Button)dialogsl.findViewById(R.id.buttonscoresmedium);
			buttonscoreshard = (Button)dialogsl.findViewById(R.id.buttonscoreshard);
			buttonscorestotal = (Button)dialogsl.findViewById(R.id.buttonscorestotal);
			labelscoreseasy = (TextView)dialogsl.findViewById(R.id.labelscoreseasy);
			labelscoreseasy.setTypeface(m_lettersTF);
			easystatus = (TextView)dialogsl.findViewById(R.id.easystatus);
			easystatus.setTypeface(m_lettersTF);
			labelscoresmedium = (TextView)dialogsl.findViewById(R.id.labelscoresmedium);
			labelscoresmedium.setTypeface(m_lettersTF);
			mediumstatus = (TextView)dialogsl.findViewById(R.id.mediumstatus);
			mediumstatus.setTypeface(m_lettersTF);
			labelscoreshard = (TextView)dialogsl.findViewById(R.id.labelscoreshard);
			labelscoreshard.setTypeface(m_lettersTF);
			hardstatus = (TextView)dialogsl.findViewById(R.id.hardstatus);
			hardstatus.setTypeface(m_lettersTF);
			labelscorestotal = (TextView)dialogsl.findViewById(R.id.labelscorestotal);
			labelscorestotal.setTypeface(m_lettersTF);
			totalstatus = (TextView)dialogsl.findViewById(R.id.totalstatus);
			totalstatus.setTypeface(m_lettersTF);
			testoDIALOG = (TextView) dialogsl.findViewById(R.id.Testo2);
			testoDIALOG.setTypeface(m_lettersTF);
			//
			
			dialogdismiss = (TextView)dialogsl.findViewById(R.id.dismisssloop);
			dialogdismiss.setOnClickListener(new OnClickListener(){
				public void onClick(View v)
				{
					dialogsl.dismiss();
				}
			});
			
			// Each difficulty shows the larger of its two sets. For example, if easy levels 0–9
			// sum to 120000 and levels 30–39 sum to 150000, then PE = 150000.0.
			int primi10 =  calcolapunteggiomondoscores("EASY",true);
			int secondi10 =  calcolapunteggiomondoscores("EASY",false);
			if (primi10 > secondi10)
				{PE = (double) primi10;}
			else
			{PE = (double) secondi10;}
			// drop the last five characters of the double text to show thousands
			String scoreText = "0";
			try{
				// String.valueOf(150000.0) is "150000.0", and cutting five characters leaves
				// "150", shown as 150k. A zero score gives "0.0", whose negative end index throws,
				// so the text stays "0".
				scoreText = String.valueOf(PE).substring(0, String.valueOf(PE).length() - 5);
			}catch(Exception e){
				
			}
			easystatus.setText(scoreText+"k / 300k");
			primi10 =  calcolapunteggiomondoscores("MEDIUM",true);
			secondi10 =  calcolapunteggiomondoscores("MEDIUM",false);
			if (primi10 > secondi10)
				{PM = (double) primi10;}
			else
			{PM = (double) secondi10;}
			scoreText = "0";
			try{
				scoreText = String.valueOf(PM).substring(0, String.valueOf(PM).length() - 5);	
			}
			catch(Exception e){
				
			}
			mediumstatus.setText(scoreText+"k / 500k");
			primi10 =  calcolapunteggiomondoscores("HARD",true);
			secondi10 =  calcolapunteggiomondoscores("HARD",false);
			if (primi10 > secondi10)
				{PH = (double) primi10;}
			else
			{PH = (double) secondi10;}
			scoreText = "0";
			
			try {
				scoreText = String.valueOf(PH).substring(0,String.valueOf(PH).length() - 5);	
			}
			catch(Exception e){
				
			}
				
			
			hardstatus.setText(scoreText+"k / 1000k");
			
			// The total includes the bonus percentage added in calcolapunteggiomondi, unlike the
			// three per-difficulty figures.
			totalstatus.setText(String.valueOf(calcolapunteggiomondi()));

			buttonscoreseasy.setOnClickListener(new OnClickListener(){
				public void onClick(View v)
				{
					// The flag is set only for a score strictly above the cap shown in the label:
					// 300001 sets it, but 300000 is submitted without it.
					if (PE > 300000)
					{
						Veditor.putBoolean(SLEASY_PREF_KEY, true);
			        	Veditor.commit();
					}
					int mode=0;
					// The mode is stored before the submit so onScoreSubmit can read it back; here
					// 0, 1, 2 and 3 belong to the easy, medium, hard and total buttons.
					ScoreloopApplication.setGamePlaySessionMode(mode);
			        ScoreloopManagerSingleton.get().onGamePlayEnded(PE, mode);
			        //progress
			        mScoreSubmitProgress = new ProgressDialog(MenuActivity.this);
			        mScoreSubmitProgress.setCancelable(true);
			        mScoreSubmitProgress.setMessage(getResources().getString(R.string.sloopsubmit));
					mScoreSubmitProgress.show();
					dialogsl.dismiss();
				}
			});
			buttonscoresmedium.setOnClickListener(new OnClickListener(){
				public void onClick(View v)
				{
					if (PM > 500000)
					{
						Veditor.putBoolean(SLMEDIUM_PREF_KEY, true);
			        	Veditor.commit();
					}
					int mode=1;
					ScoreloopApplication.setGamePlaySessionMode(mode);
			        ScoreloopManagerSingleton.get().onGamePlayEnded(PM, mode);
			        mScoreSubmitProgress = new ProgressDialog(MenuActivity.this);
			        mScoreSubmitProgress.setCancelable(true);
			        mScoreSubmitProgress.setMessage(getResources().getString(R.string.sloopsubmit));
					mScoreSubmitProgress.show();
					dialogsl.dismiss();
				}
			});
			buttonscoreshard.setOnClickListener(new OnClickListener(){
				public void onClick(View v)
				{
					if (PH > 1000000)
					{
						Veditor.putBoolean(SLHARD_PREF_KEY, true);
			        	Veditor.commit();
					}
					int mode=2;
					ScoreloopApplication.setGamePlaySessionMode(mode);
			        ScoreloopManagerSingleton.get().onGamePlayEnded(PH, mode);
			        mScoreSubmitProgress = new ProgressDialog(MenuActivity.this);
			        mScoreSubmitProgress.setCancelable(true);
			        mScoreSubmitProgress.setMessage(getResources().getString(R.string.sloopsubmit));
					mScoreSubmitProgress.show();
					dialogsl.dismiss();
				}
			});
			buttonscorestotal.setOnClickListener(new OnClickListener(){
				public void onClick(View v)
				{
					// Recomputed at click time rather than reusing the figure shown in the dialog.
					punteggiodainviare = (double) calcolapunteggiomondi();
					int mode=3;
					ScoreloopApplication.setGamePlaySessionMode(mode);
			        ScoreloopManagerSingleton.get().onGamePlayEnded(punteggiodainviare, mode);
			        mScoreSubmitProgress = new ProgressDialog(MenuActivity.this);
			        mScoreSubmitProgress.setCancelable(true);
			        mScoreSubmitProgress.setMessage(getResources().getString(R.string.sloopsubmit));
			        mScoreSubmitProgress.show();
					dialogsl.dismiss();
				}
			});
	   }
	public void startscoreloop()
    {
    	//scoreloop
    	ScoreloopManagerSingleton.get().setOnStartGamePlayRequestObserver(this);
    	// The observers set here are set again in onResume whenever the menu returns.
    	ScoreloopManagerSingleton.get().showWelcomeBackToast(0);
    	ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
    }
    //
	@Override
    public void onScoreSubmit(int status, Exception error) {
        // The field is null until the first submission from this screen, and the dialog is
        // cancelled only while it is still showing.
        if(mScoreSubmitProgress!=null){
    		if(mScoreSubmitProgress.isShowing())
    			mScoreSubmitProgress.cancel();
    	}
        
		// Opens the leaderboard with a fixed "leaderboard" extra of 2 and the mode stored just
		// before the submit.
		Intent lbIntent = new Intent(this, LeaderboardsScreenActivity.class);
		lbIntent.putExtra("leaderboard", 2);
		lbIntent.putExtra("mode", ScoreloopApplication.getGamePlaySessionMode());
		startActivity(lbIntent);
    }
	public int getScoreforLevel (int levelnumber)
	{
		// A level with no saved score reads as 0; for example, "score19" holds level 19.
		return m_settings.getInt("score"+levelnumber, 0);
	}
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.easy_button:
			// All three difficulty buttons pass "Dual" as the string "0"; only GameMode differs.
			i = new Intent(this, LevelsActivity.class);
			i.putExtra("GameMode", "EASY");
			i.putExtra("Dual", "0");
			//prima l'animazione del bottone, poi l'intent
    		FlickerAnimation.setAnimationListener(new StartActivityAfterAnimation(i));
    		easy_button.startAnimation(FlickerAnimation);
			break;
			//
			case R.id.medium_button:
			i = new Intent(this, LevelsActivity.class);
			i.putExtra("GameMode", "MEDIUM");
			i.putExtra("Dual", "0");
			//prima l'animazione del bottone, poi l'intent
    		FlickerAnimation.setAnimationListener(new StartActivityAfterAnimation(i));
    		medium_button.startAnimation(FlickerAnimation);
			break;
			//
			case R.id.hard_button:
			i = new Intent(this, LevelsActivity.class);
			i.putExtra("GameMode", "HARD");
			i.putExtra("Dual", "0");
			//prima l'animazione del bottone, poi l'intent
    		FlickerAnimation.setAnimationListener(new StartActivityAfterAnimation(i));
    		hard_button.startAnimation(FlickerAnimation);
			break;
			default:
			break;
		}
	}
	//
	public void suggestrateexit() 
	{
		// Exit prompt: ESCI opens the more-apps list and finishes, and CANCEL also finishes; both
		// stop the analytics session first.
		Dialog dialog = new Dialog(this);
		dialogsetup(R.layout.dialoguscitanorate, dialog);
		//
		Button buttonESCI = (Button)dialog.findViewById(R.id.buttonESCI);
		buttonESCI.setOnClickListener(new ESCIListener(dialog));
		Button buttonCANCEL = (Button)dialog.findViewById(R.id.buttonCANCEL);
		buttonCANCEL.setOnClickListener(new CANCELListener(dialog));
	}
	public void specialrate()
	{
		// Variant of the rate dialog in which yes dismisses and rates, while maybe dismisses and
		// also finishes the activity through DismissDialog.
		dialogratenew = new Dialog(this);
		dialogsetup(R.layout.dialogratenew,dialogratenew);
		//
		Testo2 = (TextView) dialogratenew.findViewById(R.id.Testo2);
		buttonRATEyes = (Button) dialogratenew.findViewById(R.id.buttonRATEyes);
		buttonRATEmaybe = (Button) dialogratenew.findViewById(R.id.buttonRATEmaybe);
		labelRATEyes = (TextView) dialogratenew.findViewById(R.id.labelRATEyes); 
		labelRATEmaybe = (TextView) dialogratenew.findViewById(R.id.labelRATEmaybe);
		//font
		labelRATEyes.setTypeface(m_dialogTF);
		labelRATEmaybe.setTypeface(m_dialogTF);
		Testo2.setTypeface(m_dialogTF);
		//
		buttonRATEyes.setOnClickListener(new DismissDialogAndRate(dialogratenew));
		buttonRATEmaybe = (Button) dialogratenew.findViewById(R.id.buttonRATEmaybe);
		buttonRATEmaybe.setOnClickListener(new DismissDialog(dialogratenew));
	}
	private void dialogsetup(int layout, Dialog dialog)
	{
		// requestWindowFeature has to come before setContentView, as Android rejects feature
		// requests once content is set. The attributes are changed after show(): dimAmount 0
		// leaves the screen behind undimmed, and the blur flag is added only below Honeycomb.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);						
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = 0;
		dialog.getWindow().setAttributes(params);
		if (Helper.getSdkInt() < Build.VERSION_CODES.HONEYCOMB)
		{
	     	dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		}
	}
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Dismiss the dialog
		removeDialog(1);
        
        super.onSaveInstanceState(outState);
    }
	//
    @Override
    protected void onResume()
    {
		// The observers are registered again because another screen may have replaced them while
		// this one was hidden; any failure here is ignored.
		try
		{
			// Both observers point at this screen while it is shown; the screens opened from here
			// take the submit observer over.
			ScoreloopManagerSingleton.get().setOnStartGamePlayRequestObserver(this);
			ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
		}
		catch (Exception ex)
		{
			//
		}
		try
		{
			// Inside a try because the field stays null until a score has been submitted.
			mScoreSubmitProgress.cancel();
		}
		catch (Exception ex)
		{
			//
		}
    	super.onResume();
    	Helper.loadanim(easy_button, CTX, R.anim.slide_left);
		Helper.loadanim(medium_button, CTX, R.anim.fade);
		Helper.loadanim(hard_button, CTX, R.anim.slide_right);
		Helper.loadanim(sloop, CTX, R.anim.slide_in);
    	//
		//tutopref
		if (m_settings.getBoolean(TUTO_PREF_KEY, true))
    	{
    		// TUTO_PREF_KEY defaults to true, so MODULAR_PREF_KEY is -1 until a false value is
    		// stored under it, and 0 afterwards.
    		Veditor.putInt(MODULAR_PREF_KEY,-1);
    	   	Veditor.commit();
    	}
		else
		{
    		Veditor.putInt(MODULAR_PREF_KEY,0);
        	Veditor.commit();
		}
    	// The labels only ever switch to their second version here; a false flag leaves the
    	// visibility the layout gave them.
    	if (m_settings.getBoolean(FB_PREF_KEY, false) == true)
        {
        	fbbonus.setVisibility(View.INVISIBLE);
        	fbbonus2.setVisibility(View.VISIBLE);
        }
    	// Called with the shared editor on every resume, before WB_PREF_KEY is read below.
    	Helper.checkwbbonus(Veditor,CTX);
    	////wb
    	if (m_settings.getBoolean(WB_PREF_KEY, false) == true)
        {
        	wbbonus.setVisibility(View.INVISIBLE);
        	wbbonus2.setVisibility(View.VISIBLE);
        }
    	
    }
		
	@Override
	protected void onDestroy()
	{		
		// TrackerGA is null only if onCreate never reached its assignment.
		if(TrackerGA!=null)
			TrackerGA.stopSession();
		super.onDestroy();
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	// Returning false means no options menu is shown.
    	return false;
    }
		
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
    	if (keyCode == KeyEvent.KEYCODE_BACK)
		{	
    		// Back sets exitrequest, shows an AppBrain interstitial and finishes, and the key
    		// still goes on to the superclass.
    		exitrequest = true;
			AppBrain.getAds().showInterstitial(this);
            finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	//
	@Override
	public void onStartGamePlayRequest(Integer mode) {
		// Stores the mode chosen on a Scoreloop screen so later submissions and the leaderboard
		// use it.
		ScoreloopApplication.setGamePlaySessionMode(mode);
	}
	public void callscoreloop()
    {
		// Opens the Scoreloop entry screen.
		intentV = new Intent(this, EntryScreenActivity.class);
		startActivity(intentV);
    }
	public void caricaUI()
	{
		// Looks up the views and applies the fonts; the difficulty buttons use this activity as
		// their click listener.
		title = (TextView) findViewById(R.id.apptitle);
		title.setTypeface(m_TF);
		
		easy_button = (TextView) findViewById(R.id.easy_button);
		easy_button.setTypeface(m_lettersTF);
    	easy_button.setOnClickListener(this);
		
		medium_button = (TextView) findViewById(R.id.medium_button);
		medium_button.setOnClickListener(this);
		medium_button.setTypeface(m_lettersTF);
		
		hard_button = (TextView) findViewById(R.id.hard_button);
		hard_button.setTypeface(m_lettersTF);
    	hard_button.setOnClickListener(this);
    	
    	sloop = (TextView) findViewById(R.id.bsloop);
		sloop.setTypeface(m_lettersTF);
		// Replaced in onCreate by the listener that opens the submit dialog.
		sloop.setOnClickListener(this);
		
		fbook = (ImageView) findViewById(R.id.bfbook);
		fbbonus = (TextView) findViewById(R.id.fbbonus);
		fbbonus2 = (TextView) findViewById(R.id.fbbonus2);
		water = (ImageView) findViewById(R.id.water);
		wbbonus2 = (TextView) findViewById(R.id.wbbonus2);
		wbbonus = (TextView) findViewById(R.id.wbbonus);
		fbbonus.setTypeface(m_lettersTF);
		wbbonus.setTypeface(m_lettersTF);
	}
	public int calcolapunteggiomondoscores(String mondo, Boolean dualtemp)
	{
		// Sums ten consecutive level scores. For example, ("HARD", false) starts at 0+30+20 = 50
		// and adds score50 through score59.
		int puntimondo = 0;
		int start, numerolivelli;
		//per mondo scores
		start = 0;
		numerolivelli = 10;
		//
		{
			// The offsets add up: dual false adds 30, MEDIUM adds 10 and HARD adds 20, giving sets
			// 0–9, 10–19 and 20–29 for dual, and 30–39, 40–49 and 50–59 otherwise. Any other mondo
			// string counts as EASY.
			if (dualtemp == false)
			{
				start = start + 30;
			}
			if (mondo.compareTo("MEDIUM") == 0)
			{
				start = start + 10;
			}
			if (mondo.compareTo("HARD") == 0)
			{
				start = start + 20;
			}
			for (int i = start; i < start+numerolivelli; i++)
			{
				puntimondo = puntimondo + getScoreforLevel(i);
			}
		}
		return puntimondo;
	}
	public int calcolapunteggiomondi()
	{
		int puntimondo = 0;
		int primi10 =  calcolapunteggiomondoscores("EASY",true);
		int secondi10 =  calcolapunteggiomondoscores("EASY",false);
		// On a tie the first set (dual) is taken; the bounds recorded are 0 and 10 for it, or 30
		// and 40 for the other set.
		if (primi10 >= secondi10)
		{
			puntimondo = puntimondo + primi10;
			best1a = 0;
			best1 = 10;
		}
		else
		{
			puntimondo = puntimondo + secondi10;
			best1a = 30;
			best1 = 40;
		}
		primi10 =  calcolapunteggiomondoscores("MEDIUM",true);
		secondi10 =  calcolapunteggiomondoscores("MEDIUM",false);
		if (primi10 >= secondi10)
		{
			puntimondo = puntimondo + primi10;
			best2a = 10;
			best2 = 20;
		}
		else
		{
			puntimondo = puntimondo + secondi10;
			best2a = 40;
			best2 = 50;
		}
		primi10 =  calcolapunteggiomondoscores("HARD",true);
		secondi10 =  calcolapunteggiomondoscores("HARD",false);
		if (primi10 >= secondi10)
		{
			puntimondo = puntimondo + primi10;
			best3a = 20;
			best3 = 30;
		}
		else
		{
			puntimondo = puntimondo + secondi10;
			best3a = 50;
			best3 = 60;
		}
		int percbonus = Helper.calcolabonus(m_settings, CTX);
		// The bonus is a whole-number percentage applied with integer division: 250000 with
		// percbonus 10 becomes 250000 + 2500000/100 = 275000.
		puntimondo = puntimondo + (((puntimondo*percbonus))/100);
		return puntimondo;
	}
	public void cheat()
	{
		  // unlock all levels when the cheat folder exists on the external storage
		  final File sdDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/PuzzleMania/Cheat/");
		  final File cheatfile = new File(sdDir, "data.xml");
		  // Only the Cheat folder's existence is checked, not the file itself.
		  if(cheatfile.getParentFile().exists())
		  {
			 	// Each of levels 0–59 gets the same fixed score, and level i+1 is unlocked, so 1
			 	// through 60 are passed to LevelHelper.unlockLevel. A failing unlock is printed
			 	// and the loop carries on.
			 	for (int i=0 ;i < 60;i++)
			 	{
					m_settings.edit().putInt("score"+i, 12325).commit();
					int nextLevel = i+1;
			    	try
			    	{
			    		LevelHelper.unlockLevel(MenuActivity.this,nextLevel);
			    	}
			    	catch (Exception e)
			    	{
			    		e.printStackTrace();
			    	}
			   }
		  }
	}
	
	/**
	 * Dismisses the dialog and then finishes the whole activity, not just the dialog.
	 */
	protected class DismissDialog implements OnClickListener 
	{
		private Dialog dialog;
		public DismissDialog(Dialog d)
		{
			dialog = d;
		}

		@Override
		public void onClick(View v)
		{
			dialog.dismiss();
			finish();
		}
		
	}
	/**
	 * Dismisses the dialog, then hands off to Helper.rate with this activity.
	 */
	protected class DismissDialogAndRate implements OnClickListener 
	{
		private Dialog dialog;
		public DismissDialogAndRate(Dialog d)
		{
			dialog = d;
		}

		@Override
		public void onClick(View v)
		{
			dialog.dismiss();
			Helper.rate(MenuActivity.this);
		}
		
	}
	
	/**
	 * Dismissing first keeps the dialog from outliving its window when the activity finishes; the
	 * session is stopped here as well as in onDestroy.
	 */
	protected class ESCIListener implements OnClickListener 
	{
		private Dialog dialog;
		public ESCIListener(Dialog d)
		{
			dialog = d;
		}

		@Override
		public void onClick(View v) 
		{
			dialog.dismiss();
        	Intent i = new Intent(MenuActivity.this, MoreAppsListActivity.class);
            startActivity(i);
        	if(TrackerGA!=null)
    			TrackerGA.stopSession();
        	finish();
		}
		
	}
	/**
	 * Like ESCIListener but leaves without opening another screen.
	 */
	protected class CANCELListener implements OnClickListener 
	{
		private Dialog dialog;
		public CANCELListener(Dialog d)
		{
			dialog = d;
		}

		@Override
		public void onClick(View v) 
		{
			dialog.dismiss();
        	if(TrackerGA!=null)
    			TrackerGA.stopSession();
        	finish();
		}
		
	}
	/**
	 * Closes the dialog, and finishes the activity only when the back key has requested an exit.
	 */
	protected class RATEnoListener implements OnClickListener 
	{
		private Dialog dialog;
		public RATEnoListener(Dialog d)
		{
			dialog = d;
		}

		@Override
		public void onClick(View v) 
		{
			dialog.dismiss();
			if (exitrequest)
			{
				finish();
			}
		}
		
	}
	protected class VOTAspecialListener implements OnClickListener 
	{
		private Dialog dialog;
		public VOTAspecialListener(Dialog d)
		{
			dialog = d;
		}

		@Override
		public void onClick(View v) 
		{
			dialog.dismiss();
			Helper.rate(MenuActivity.this);
		}
		
	}
	/**
	 * Same behaviour as RATEnoListener; this is the one attached to the maybe buttons of dialogfb,
	 * dialogratenew and dialogwb.
	 */
	protected class RATEmaybeListener implements OnClickListener 
	{
		private Dialog dialog;
		public RATEmaybeListener(Dialog d)
		{
			dialog = d;
		}

		@Override
		public void onClick(View v) 
		{
			dialog.dismiss();
			if (exitrequest)
			{
				finish();
			}
		}
		
	}
	/**
	 * Inner class that starts a new Activity once
	 * the animation has finished.
	 */
	protected class StartActivityAfterAnimation implements AnimationListener
	{
		/**
		 * The intent built in onClick, started on animation end from the activity that owns this
		 * listener.
		 */
		private Intent mIntent;
		StartActivityAfterAnimation (Intent i)
		{
			mIntent = i;
		}
		/**
		 * Unused
		 */
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		/**
		 * Unused
		 */
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		/**
		 * After the animation has finished, start the made intent.
		 */
		public void onAnimationEnd(Animation animation) 
		{
			startActivity(mIntent);
		}
	}
}
