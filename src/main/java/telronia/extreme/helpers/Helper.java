/*
 * Static helpers for the game's Android screens: they read and write SharedPreferences flags and
 * per-level scores to total a bonus, run view animations, send analytics page views, build share
 * and store intents, and copy an image to external storage. calcolabonus reads scores through
 * getScoreforLevel and stores a percentage through calcolalevperc, so calling it also writes the
 * levperc_pref value. animateButton keeps its two animations in static fields shared across calls.
 * The layout and image animation helpers flip visibility before animating, so each call toggles
 * the view's state.
 */
package telronia.extreme.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Helper {
	public SharedPreferences.Editor Veditor;
	/**
	 * Reloaded on every animateButton call; the listener reads the static downScale, so a later
	 * call replaces the animation an earlier listener will start.
	 */
	private static Animation upScale;
	static Animation downScale;
	/**
	 * Keys for the boolean bonus flags that calcolabonus adds up; the levperc_pref literal is also
	 * written directly in calcolalevperc.
	 */
	static final String MODULAR_PREF_KEY = "modular_pref";
    static final String RATED_PREF_KEY = "rated_pref";
    static final String WB_PREF_KEY = "wb_pref";
    static final String EASY_PREF_KEY = "easy_pref";
    static final String MEDIUM_PREF_KEY = "medium_pref";
    static final String HARD_PREF_KEY = "hard_pref";
    static final String SLEASY_PREF_KEY = "sleasy_pref";
    static final String SLMEDIUM_PREF_KEY = "slmedium_pref";
    static final String SLHARD_PREF_KEY = "slhard_pref";
    static final String FB_PREF_KEY = "fb_pref";
	static final String LEVPERC_PREF_KEY = "levperc_pref";

	public static int getScoreforLevel(int levelnumber, SharedPreferences m_settings) {
		// Scores are stored under "score" plus the level number; 0 is returned for a level with no
		// stored score.
		return m_settings.getInt("score"+levelnumber, 0); }
	
	
	public static int calcolalevperc(SharedPreferences m_settings, int livellifatti) {
		// Integer division truncates: 25 levels gives 2500/60 = 41, and 61 counted levels gives
		// 6100/60 = 101.
		int percentuale = livellifatti*100/60;
		SharedPreferences.Editor mi = m_settings.edit();
		mi.putInt("levperc_pref", percentuale);
		// commit writes synchronously, so the value is stored before the method returns.
		mi.commit();
		return percentuale;
	}
	
	
	
	
	
	
	/**
	 * The flags add up to at most 100 (10+20+5+5+10+15+10+10+15); for example, only the rated and
	 * easy flags give 15 plus the level percentage.
	 */
	public static int calcolabonus(SharedPreferences m_settings, Context ctx) {        
        int bonus=0;
        int levellifatti=0;
        int levperc;
        if(m_settings.getBoolean(RATED_PREF_KEY, false)) {
        	bonus = bonus+10;
        }
        if(m_settings.getBoolean(WB_PREF_KEY, false)) {
        	bonus = bonus+20;
        }
        if(m_settings.getBoolean(FB_PREF_KEY, false)) {
        	bonus = bonus+5;
        }
        
        if(m_settings.getBoolean(EASY_PREF_KEY, false)) {
        	bonus = bonus+5;
        }
        if(m_settings.getBoolean(MEDIUM_PREF_KEY, false)) {
        	bonus = bonus+10;
        }
        if(m_settings.getBoolean(HARD_PREF_KEY, false)) {
        	bonus = bonus+15;
        }        
        if(m_settings.getBoolean(SLEASY_PREF_KEY, false)) {
        	bonus = bonus+10;
        }
        if(m_settings.getBoolean(SLMEDIUM_PREF_KEY, false)) {
        	bonus = bonus+10;
        }
        if(m_settings.getBoolean(SLHARD_PREF_KEY, false)) {
        	bonus = bonus+15;
        }
        
        
        // Keys score0 through score60 are checked, 61 in all; any positive score counts as a
        // completed level.
        for(int i = 0; i < 61; i++) {
        	if(Helper.getScoreforLevel(i, m_settings)>0) {levellifatti++;}
        }
        
        // Calling this also overwrites levperc_pref with the new percentage.
        levperc = Helper.calcolalevperc(m_settings, levellifatti);
            bonus = bonus + levperc;
            return bonus;
	}
	
	
	
	public static Animation createanim (Context ctx, int animraw) {
		return AnimationUtils.loadAnimation(ctx, animraw); }
	
	/**
	 * clearAnimation cancels any running animation first; the new one waits 200 ms before
	 * starting.
	 */
	public static void loadanim(TextView ctv, Context ctx, int animraw) {
		Animation Canim;
		if (ctv!=null) {
		// A hidden view is shown before it animates.
		if (ctv.getVisibility()==View.INVISIBLE) {
			ctv.setVisibility(View.VISIBLE); }
		ctv.clearAnimation();
		Canim = AnimationUtils.loadAnimation(ctx, animraw);
		Canim.setStartOffset(200);
		ctv.startAnimation(Canim); }	
		
		}
	
	/**
	 * Plays the scale animation, then scaledown; the runnable is posted 200 ms after scaledown
	 * starts, so the action runs while the view shrinks back.
	 */
	public static void animateButton(Context ctx, final View v, final Runnable runnable) {
		upScale = Helper.createanim(ctx, telronia.illusions.R.anim.scale);
		downScale = Helper.createanim(ctx, telronia.illusions.R.anim.scaledown);
		upScale.setAnimationListener(new Animation.AnimationListener() {
		      public void onAnimationEnd(Animation animation) {
		        v.startAnimation(downScale);
		        // downScale is started both before and after this listener is attached; the second
		        // start is the one that has the listener in place.
		        downScale.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						if (runnable!=null){
						// A Handler built here binds to the current thread's looper; animation
						// callbacks run on the UI thread.
						Handler handler = new Handler();
						handler.postDelayed(runnable, 200);}
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
					}
				});
		        v.startAnimation(downScale);
		      }
		      public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
		    });
		
		
		
		
		v.startAnimation(upScale); }
	
	public static void animateButtonfl(Context ctx, final View v, final Runnable runnable) {
		// Plays the flicker animation once on the view.
		Animation flick = Helper.createanim(ctx, telronia.illusions.R.anim.button_flicker);
		
		flick.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		
		v.startAnimation(flick); }
	
	
	public static Typeface createtf(AssetManager mgr, String ass) {
		// The path is relative to the app's assets folder.
		return Typeface.createFromAsset(mgr, ass); }
		
	/**
	 * INVISIBLE becomes VISIBLE and any other state (VISIBLE or GONE) becomes INVISIBLE, then the
	 * slide-in runs; fillAfter keeps the final frame once it ends.
	 */
	public static void LAYanim(Context ctx, RelativeLayout layout) {
		Animation Canim;
		if (layout!=null) {
		if (layout.getVisibility()==View.INVISIBLE) {
			layout.setVisibility(View.VISIBLE); }				
		else {layout.setVisibility(View.INVISIBLE);}
		layout.clearAnimation();
		Canim = AnimationUtils.loadAnimation(ctx, telronia.illusions.R.anim.push_left_in);
		Canim.setFillAfter(true);
		layout.startAnimation(Canim); }
		}

	
/**
 * Same toggle as LAYanim, with the popup_enter animation on an image.
 */
public static void IMAanim(Context ctx, ImageView image) {
	Animation Canim;
	if (image!=null) {
	if (image.getVisibility()==View.INVISIBLE) {
		image.setVisibility(View.VISIBLE); }				
	else {image.setVisibility(View.INVISIBLE);}
	image.clearAnimation();
	Canim = AnimationUtils.loadAnimation(ctx, telronia.illusions.R.anim.popup_enter);
	Canim.setFillAfter(true);
	image.startAnimation(Canim); }
	
	

	}


/**
 * Same toggle as LAYanim, with fade_out kept at its end by fillAfter.
 */
public static void LAYanimOUT(Context ctx, RelativeLayout layout) {
	Animation Canim;
	if (layout!=null) {
	if (layout.getVisibility()==View.INVISIBLE) {
		layout.setVisibility(View.VISIBLE); }				
	else {layout.setVisibility(View.INVISIBLE);}
	layout.clearAnimation();
	Canim = AnimationUtils.loadAnimation(ctx, telronia.illusions.R.anim.fade_out);
	Canim.setFillAfter(true);
	layout.startAnimation(Canim); }
	}

public static void IMAanimOUT(Context ctx, ImageView image) {
	Animation Canim;
	if (image!=null) {
	if (image.getVisibility()==View.INVISIBLE) {
		image.setVisibility(View.VISIBLE); }				
	else {image.setVisibility(View.INVISIBLE);}
	image.clearAnimation();
	Canim = AnimationUtils.loadAnimation(ctx, telronia.illusions.R.anim.fade_out);
	Canim.setFillAfter(true);
	image.startAnimation(Canim); }
	}


/**
 * Sets the text, then toggles the bezel through LAYanim, so a second call hides it again.
 */
public static void mostrabezel(RelativeLayout bezel, TextView bezeltext, String messaggio, Context ctx) {
	bezeltext.setText(messaggio);
	Helper.LAYanim(ctx, bezel);
}

public static void messaggio(String Qualemessaggio, Context ctx)
{
Toast.makeText(ctx, Qualemessaggio, Toast.LENGTH_LONG).show();
}

/**
 * Starts a session and then sends the start page view; with the constants shown, the name is
 * "PUZZLEMANIA_5.0__Illusions_started", with a double underscore because appstarted already ends
 * in one.
 */
public static void starttracker(GoogleAnalyticsTracker TrackerGA, Context ActivityCTX) {
	
	TrackerGA.startNewSession(VConstants.analyticstrackerid, ActivityCTX);
	String trackstart = VConstants.appstarted + "_" + VConstants.appsubtype + "_started";
	TrackerGA.trackPageView(trackstart);
	// dispatch sends the queued hits now instead of waiting for a later batch.
	TrackerGA.dispatch();
}
public static void triggertracker(GoogleAnalyticsTracker TrackerGA, Context ActivityCTX, String testo) {
	TrackerGA.trackPageView(testo);
	TrackerGA.dispatch();
}

 public static Intent shareintent(String title, String text) {
	 // The plain-text type lets any app that accepts shared text handle the intent; the recipient
	 // list holds a single empty string.
	 final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	 String aEmailList[] = { "" };
	    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
	    emailIntent.setType("text/plain");
	return emailIntent; 
 }




public static int getSdkInt() {
    // The SDK_INT field is only read when the release string does not start with "1.5"; otherwise
    // the CUPCAKE code is returned.
    return (Build.VERSION.RELEASE.startsWith("1.5")) ? Build.VERSION_CODES.CUPCAKE : Build.VERSION.SDK_INT;
}



public static Boolean checkwbbonus(SharedPreferences.Editor Veditor, Context CTX) {
	String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	 // Only the parent folder PuzzleMania/Data is checked; data.xml itself does not need to exist.
	 final File file = new File(path + "/PuzzleMania/Data/" + "data.xml");
	 Boolean wbbonus = false;
   
     // The flag is rewritten on every call, so it follows the folder: deleting the folder clears
     // the 20-point bonus.
     if(file.getParentFile().exists()) { 
    	 Veditor.putBoolean(WB_PREF_KEY, true);
    	 Veditor.commit();
    	 wbbonus = true;
     } else {
    	 Veditor.putBoolean(WB_PREF_KEY, false);
    	 Veditor.commit();
    	 wbbonus = false;
     }
	
	return wbbonus;
     
}

public static void savePicture(Context context, Uri imageUri) {
   FileOutputStream out = null;
   InputStream in = null;
   try {
	   
     File mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PuzzleMania/" + VConstants.appsubtype + "/" + imageUri.getLastPathSegment());
     // Creates any missing folders so the FileOutputStream can open the file.
     if(!mydir.getParentFile().exists()) 
     { mydir.getParentFile().mkdirs(); }


     out = new FileOutputStream(mydir);
    
     if (imageUri.getPath().contains("android_asset")) {
    	 in = context.getAssets().open(imageUri.getPath().replace("/android_asset/", ""));
     } else {
     in = context.getContentResolver().openInputStream(imageUri); }
     
     byte[] buffer = new byte[1024];
     int count;

     // Copies in 1 KB chunks until read returns -1 at end of stream.
     while ((count = in.read(buffer)) != -1) {
       out.write(buffer, 0, count);
     }

     in.close();
     out.close();

     Toast.makeText(context, "Image saved to " + mydir.getAbsolutePath(), Toast.LENGTH_LONG).show();
   } catch (Exception e) {
     // Either stream may still be null here; closeStream skips null and ignores close errors.
     closeStream(in);
     closeStream(out);
     Log.e(context.getPackageName(), "Error saving image", e);
     Toast.makeText(context, "Error saving image", Toast.LENGTH_LONG).show();
   }
 }

/** Closes a stream that may be null or closed already; a failure to close is ignored. */
public static void closeStream(Closeable stream) {
	try {
		if (stream != null) { stream.close(); }
	} catch (IOException e) {
	}
}

public static void rate(Context context) {
	// The store page opened is the one for this app's own package.
	context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
	
	 // RATED_PREF_KEY is set as soon as the store activity starts, which earns the 10-point bonus
	 // in calcolabonus; if startActivity throws, the flag is not written.
	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
     SharedPreferences.Editor editor = settings.edit();
     editor.putBoolean(RATED_PREF_KEY, true);
     editor.commit();
     
     }

public static void dwnwb (Context context) {
	// Opens the store page for a fixed package id rather than this app's own.
	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.waterbubbles"));
	context.startActivity(intent); }


}
