/*
 * Tests the main menu through Robolectric and exports the idle, nextStarted and boardLists helpers
 * that the other screen tests import. Each test seeds preferences or external-storage folders,
 * starts the menu, taps its icons and dialog buttons, and checks stored flags, views and started
 * intents; many actions run after a delay, so idle comes before each read.
 */
package telronia.extreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import telronia.extreme.helpers.LevelHelper;
import telronia.illusions.R;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	static void idle() {
		// Moves the main looper's clock three seconds ahead and runs the tasks due in that span,
		// which covers the flicker and submit delays these tests wait on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	static Intent nextStarted() {
		// Pops the oldest activity start not yet read, or null when none is left, so each call
		// checks one start.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the leaderboard screen that a submit asked for and looks for the score in it. */
	static boolean boardLists(Intent board, String score) {
		// The leaderboard screen is built from the submit's intent; items are compared with
		// String.equals, so the score must match the list's text exactly.
		ListView list = Robolectric.buildActivity(LeaderboardsScreenActivity.class, board).setup().get().getListView();
		idle();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (score.equals(list.getAdapter().getItem(i))) {
				return true;
			}
		}
		return false;
	}

	private ActivityController<MenuActivity> controller;

	private MenuActivity start() {
		controller = Robolectric.buildActivity(MenuActivity.class).setup();
		idle();
		return controller.get();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsTheMenuAndSetsTheWorldFlagsFromStoredScores() {
		// score9, score19 and score29 are the last first-set levels of easy, medium and hard; only
		// the two with scores set their world flags at start.
		prefs.edit().putInt("score9", 100).putInt("score29", 100).commit();
		MenuActivity menu = start();
		assertEquals("Easy", ((TextView) menu.findViewById(R.id.easy_button)).getText().toString());
		assertTrue(menu.findViewById(R.id.bsloop).isShown());
		assertTrue(prefs.getBoolean("easy_pref", false));
		assertFalse(prefs.getBoolean("medium_pref", false));
		assertTrue(prefs.getBoolean("hard_pref", false));
	}

	@Test
	public void worldButtonsOpenTheirLevelListAfterTheFlicker() {
		MenuActivity menu = start();
		int[] buttons = {R.id.easy_button, R.id.medium_button, R.id.hard_button};
		String[] modes = {"EASY", "MEDIUM", "HARD"};
		for (int i = 0; i < 3; i++) {
			// The click alone starts nothing; the list opens only once idle lets the delayed
			// flicker finish.
			menu.findViewById(buttons[i]).performClick();
			assertEquals(null, nextStarted());
			idle();
			Intent started = nextStarted();
			assertEquals(LevelsActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(modes[i], started.getStringExtra("GameMode"));
			assertEquals("0", started.getStringExtra("Dual"));
		}
	}

	@Test
	public void leaderboardDialogSubmitsAWorldScoreAndOpensItsBoard() {
		// Keys 30 to 39 are easy's second set: ten times 12345 is 123450, shown as 123k of a 300k
		// cap.
		for (int i = 30; i < 40; i++) {
			prefs.edit().putInt("score" + i, 12345).commit();
		}
		MenuActivity menu = start();
		menu.findViewById(R.id.bsloop).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("123k / 300k", text(dialog, R.id.easystatus));
		assertEquals("0k / 500k", text(dialog, R.id.mediumstatus));
		// Submitting closes the status dialog and shows a second one until the delayed submit
		// runs; the board opens in mode 0 and lists 123450, and with the world under its cap
		// sleasy_pref stays unset.
		dialog.findViewById(R.id.buttonscoreseasy).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent board = nextStarted();
		assertEquals(LeaderboardsScreenActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(0, board.getIntExtra("mode", -1));
		assertTrue(boardLists(board, "123450"));
		assertFalse(prefs.getBoolean("sleasy_pref", false));
	}

	@Test
	public void aWorldAboveItsCapStoresItsFlagAndTheTotalCarriesTheBonus() {
		// Ten medium second-set levels at 50001 make 500010, just over the 500k cap, so submitting
		// stores slmedium_pref.
		for (int i = 40; i < 50; i++) {
			prefs.edit().putInt("score" + i, 50001).commit();
		}
		prefs.edit().putBoolean("rated_pref", true).commit();
		MenuActivity menu = start();
		menu.findViewById(R.id.bsloop).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// 500010 points, with 10% for the rating and 16% for 10 of 60 levels done
		assertEquals("630012", text(dialog, R.id.totalstatus));
		dialog.findViewById(R.id.buttonscoresmedium).performClick();
		assertTrue(prefs.getBoolean("slmedium_pref", false));
		idle();
		assertEquals(1, nextStarted().getIntExtra("mode", -1));
		menu.findViewById(R.id.bsloop).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dismisssloop).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void likeIconAsksFirstThenOpensThePageDirectly() {
		MenuActivity menu = start();
		// The first tap asks; maybe closes the question and starts nothing.
		menu.findViewById(R.id.bfbook).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.buttonRATEmaybefb).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(null, nextStarted());
		menu.findViewById(R.id.bfbook).performClick();
		// After yes the flag is stored and later taps open the page at once with no new dialog, so
		// the latest dialog is still the earlier one.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonRATEyesfb).performClick();
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		assertTrue(prefs.getBoolean("fb_pref", false));
		Dialog last = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.bfbook).performClick();
		assertEquals(last, ShadowDialog.getLatestDialog());
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		controller.pause().resume();
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.fbbonus).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.fbbonus2).getVisibility());
	}

	@Test
	public void waterIconAsksForTheOtherGameAndItsFlagFollowsTheDataFolder() {
		MenuActivity menu = start();
		menu.findViewById(R.id.water).performClick();
		// Yes here opens the store page but stores nothing; wb_pref follows only from the
		// PuzzleMania/Data folder on external storage, checked again on resume.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonRATEyeswb).performClick();
		assertEquals("market://details?id=com.example.waterbubbles", nextStarted().getDataString());
		assertFalse(prefs.getBoolean("wb_pref", false));
		new File(Environment.getExternalStorageDirectory(), "PuzzleMania/Data").mkdirs();
		controller.pause().resume();
		assertTrue(prefs.getBoolean("wb_pref", false));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.wbbonus2).getVisibility());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.wbbonus).getVisibility());
		menu.findViewById(R.id.water).performClick();
		assertEquals("market://details?id=com.example.waterbubbles", nextStarted().getDataString());
	}

	@Test
	public void cheatFolderScoresAndUnlocksEveryLevelOnAFreshInstall() {
		// With the Cheat folder present on a fresh install, levels 0 through 59 get the score
		// 12325 and open; the values are read after a tap on the water icon.
		new File(Environment.getExternalStorageDirectory(), "PuzzleMania/Cheat").mkdirs();
		MenuActivity menu = start();
		menu.findViewById(R.id.water).performClick();
		assertEquals(12325, prefs.getInt("score0", 0));
		assertEquals(12325, prefs.getInt("score59", 0));
		assertFalse(LevelHelper.isLevelLocked(app, 2));
		assertFalse(LevelHelper.isLevelLocked(app, 60));
	}

	@Test
	public void backAsksForTheInterstitialAndFinishes() {
		MenuActivity menu = start();
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void tutorialPreferenceSetsTheLevelListTutorialOnResume() {
		// The default 5 tells an unset key from a stored one: with the tutorial preference unset
		// the start stores -1, and with it false the next start stores 0.
		start();
		assertEquals(-1, prefs.getInt("modular_pref", 5));
		prefs.edit().putBoolean("tuto_pref", false).commit();
		start();
		assertEquals(0, prefs.getInt("modular_pref", 5));
	}
}
