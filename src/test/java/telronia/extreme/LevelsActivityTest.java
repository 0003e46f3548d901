/*
 * Drives the level list screen through Robolectric: each test writes scores, flags or unlocks
 * first, opens the screen for one world with start, then taps rows, buttons and dialogs and reads
 * views, stored preferences and started intents. The idle and nextStarted helpers come from
 * MenuActivityTest, so delayed posts run before anything is read and each started activity is
 * taken from the queue once. Score keys and the level extra are zero-based while row labels are
 * one-based, and a world's second set sits 30 levels above its first.
 */
package telronia.extreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telronia.extreme.MenuActivityTest.boardLists;
import static telronia.extreme.MenuActivityTest.idle;
import static telronia.extreme.MenuActivityTest.nextStarted;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.adcenix.MoreAppsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import telronia.extreme.helpers.LevelHelper;
import telronia.illusions.R;

@RunWith(RobolectricTestRunner.class)
public class LevelsActivityTest {
	private Application app;
	private SharedPreferences prefs;
	private ActivityController<LevelsActivity> controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// A zero keeps the tutorial overlay hidden; with -1 it shows and swallows row taps, as the
		// tutorial test proves.
		prefs.edit().putInt("modular_pref", 0).commit();
	}

	private LevelsActivity start(String mode) {
		Intent intent = new Intent(app, LevelsActivity.class).putExtra("GameMode", mode).putExtra("Dual", "0");
		// setup runs create, start, resume and the first layout; idle then lets posted and delayed
		// work finish before the test reads views.
		controller = Robolectric.buildActivity(LevelsActivity.class, intent).setup();
		idle();
		return controller.get();
	}

	private static TextView row(LevelsActivity levels, int position, int id) {
		// Builds the row straight from the adapter, so any position can be read whether or not the
		// list has laid it out.
		View row = levels.getListAdapter().getView(position, null, levels.getListView());
		return (TextView) row.findViewById(id);
	}

	private static String text(LevelsActivity levels, int id) {
		return ((TextView) levels.findViewById(id)).getText().toString();
	}

	private static void tap(LevelsActivity levels, int id) {
		levels.findViewById(id).performClick();
		idle();
	}

	@Test
	public void listShowsTheWorldsTenLevelsWithScoresAndLockBadges() throws Exception {
		// score11 belongs to the second row of the MEDIUM list, labelled level 12; unlockLevel
		// takes the one-based 12 for the same row.
		prefs.edit().putInt("score11", 4321).commit();
		LevelHelper.unlockLevel(app, 12);
		LevelsActivity levels = start("MEDIUM");
		assertEquals(10, levels.getListAdapter().getCount());
		assertEquals("Level: 11", row(levels, 0, R.id.level).getText().toString());
		// Row 0, level 11, is green without an unlock because it starts its block; row 2, level
		// 13, was never unlocked and shows red.
		assertEquals(Color.GREEN, row(levels, 0, R.id.status).getCurrentTextColor());
		assertEquals("Score: 4321", row(levels, 1, R.id.scorelabel).getText().toString());
		assertEquals(Color.GREEN, row(levels, 1, R.id.status).getCurrentTextColor());
		assertEquals(Color.RED, row(levels, 2, R.id.status).getCurrentTextColor());
		assertEquals("Level: 20", row(levels, 9, R.id.level).getText().toString());
	}

	@Test
	public void buildingAndRebuildingTheListClosesTheImagesItReads() {
		Intent intent = new Intent(app, LevelsActivity.class).putExtra("GameMode", "EASY").putExtra("Dual", "0");
		controller = Robolectric.buildActivity(LevelsActivity.class, intent).create();
		// A read on the istr stream that throws IllegalStateException is taken as the sign it was
		// closed, checked once after create and again after start and resume rebuild the list.
		assertThrows(IllegalStateException.class, () -> controller.get().istr.read());
		controller.start().resume();
		assertThrows(IllegalStateException.class, () -> controller.get().istr.read());
	}

	@Test
	public void tapOnAnOpenLevelStartsItsPuzzleAndOnALockedOneShowsTheBezel() {
		LevelsActivity levels = start("HARD");
		// Row 0 of HARD is level 21, so the extra holds 20; row 3 is locked on a fresh install, so
		// nothing starts and the bezel shows instead.
		shadowOf(levels.getListView()).performItemClick(0);
		Intent puzzle = nextStarted();
		assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
		assertEquals(20, puzzle.getIntExtra("level", -1));
		shadowOf(levels.getListView()).performItemClick(3);
		assertNull(nextStarted());
		idle();
		assertEquals(View.VISIBLE, levels.findViewById(R.id.bezel).getVisibility());
		assertEquals(levels.getString(R.string.levellocked), text(levels, R.id.bezeltext));
		tap(levels, R.id.bezel);
		assertEquals(View.INVISIBLE, levels.findViewById(R.id.bezel).getVisibility());
	}

	@Test
	public void worldSwitchesOpenAnotherWorldOrTheSecondSetPastItsGate() {
		LevelsActivity levels = start("EASY");
		// Both highlight views of the current world carry a background; switching worlds clears
		// the old ones and sets the new world's first-set highlight.
		assertNotNull(levels.findViewById(R.id.EASYmode2V).getBackground());
		assertNotNull(levels.findViewById(R.id.EASYmode2V2).getBackground());
		tap(levels, R.id.MEDIUMmode2);
		assertEquals("Level: 11", row(levels, 0, R.id.level).getText().toString());
		assertNull(levels.findViewById(R.id.EASYmode2V).getBackground());
		assertNotNull(levels.findViewById(R.id.MEDIUMmode2V).getBackground());
		// A second tap on the current world asks for its second set; with no score on key score19
		// the bezel shows the finish20 gate and the list stays on the first set, so row 0 still
		// opens 10.
		tap(levels, R.id.MEDIUMmode2);
		assertEquals(levels.getString(R.string.finish20), text(levels, R.id.bezeltext));
		shadowOf(levels.getListView()).performItemClick(0);
		assertEquals(10, nextStarted().getIntExtra("level", -1));

		// A score on medium's last first-set level opens the gate: the tap highlights the
		// second-set view, and row 0, still labelled 11, opens 40, which is 10 plus 30; a further
		// tap goes back to 10.
		prefs.edit().putInt("score19", 100).commit();
		tap(levels, R.id.MEDIUMmode2);
		assertNull(levels.findViewById(R.id.MEDIUMmode2V).getBackground());
		assertNotNull(levels.findViewById(R.id.MEDIUMmode2V2).getBackground());
		assertEquals("Level: 11", row(levels, 0, R.id.level).getText().toString());
		shadowOf(levels.getListView()).performItemClick(0);
		assertEquals(40, nextStarted().getIntExtra("level", -1));
		tap(levels, R.id.MEDIUMmode2);
		shadowOf(levels.getListView()).performItemClick(0);
		assertEquals(10, nextStarted().getIntExtra("level", -1));
	}

	@Test
	public void scorePanelStarsTheBetterSetAndTotalsWithTheBonusOnResume() {
		// Easy's first set at 1000 a level makes 10000 and keys 30 to 39 at 2000 make 20000, so
		// only the second set's star shows.
		for (int i = 0; i < 10; i++) {
			prefs.edit().putInt("score" + i, 1000).putInt("score" + (i + 30), 2000).commit();
		}
		LevelsActivity levels = start("EASY");
		assertEquals("10000", text(levels, R.id.MDscoreE1));
		assertEquals("20000", text(levels, R.id.MDscoreE2));
		assertEquals(View.INVISIBLE, levels.findViewById(R.id.MDscoreE1star).getVisibility());
		assertEquals(View.VISIBLE, levels.findViewById(R.id.MDscoreE2star).getVisibility());
		// 20 of 60 levels done: a 33% bonus on the better set
		assertEquals("26600", text(levels, R.id.MDscore2));
		// After the resume the panel is rebuilt: 21 of 60 levels are done, 35 percent, and the
		// better sets sum 20000 plus 30000, so 50000 times 1.35 gives 67500.
		prefs.edit().putInt("score10", 30000).commit();
		controller.pause().resume();
		assertEquals("30000", text(levels, R.id.MDscoreM1));
		assertEquals("67500", text(levels, R.id.MDscore2));
	}

	@Test
	public void tutorialOverlayBlocksTapsUntilDismissedAndTellsOfAnUnlockedSet() {
		prefs.edit().putInt("modular_pref", -1).commit();
		LevelsActivity levels = start("EASY");
		assertEquals(View.VISIBLE, levels.findViewById(R.id.LevelTutorial).getVisibility());
		shadowOf(levels.getListView()).performItemClick(0);
		assertNull(nextStarted());
		// Dismissing stores 0, after which the same row tap starts a puzzle.
		levels.findViewById(R.id.LevelTutorialbutt).performClick();
		assertEquals(View.INVISIBLE, levels.findViewById(R.id.LevelTutorial).getVisibility());
		assertEquals(0, prefs.getInt("modular_pref", -1));
		shadowOf(levels.getListView()).performItemClick(0);
		assertNotNull(nextStarted());

		// 1 is the value the puzzle screen stores after the easy set is done; on the next resume
		// the overlay returns with the unlocked-set text.
		prefs.edit().putInt("modular_pref", 1).commit();
		controller.pause().resume();
		assertEquals(View.VISIBLE, levels.findViewById(R.id.LevelTutorial).getVisibility());
		assertEquals(levels.getString(R.string.tutorialunlockedeasy), text(levels, R.id.LevelTutorialtxt));
	}

	@Test
	public void rateOpensTheStorePageAndThenTheBonusIconReplacesTheButtons() {
		LevelsActivity levels = start("EASY");
		tap(levels, R.id.ratepuz);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Maybe only closes the dialog and leaves the rated flag unset; yes opens the store page
		// and sets it.
		dialog.findViewById(R.id.buttonRATEmaybe).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(prefs.getBoolean("rated_pref", false));
		tap(levels, R.id.ratepuz);
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonRATEyes).performClick();
		assertEquals("market://details?id=telronia.illusions", nextStarted().getDataString());
		assertTrue(prefs.getBoolean("rated_pref", false));
		// Once rated, the resume swaps the rate and bonus buttons for the bonus icon.
		controller.pause().resume();
		assertEquals(View.INVISIBLE, levels.findViewById(R.id.ratepuz).getVisibility());
		assertEquals(View.INVISIBLE, levels.findViewById(R.id.bonus).getVisibility());
		assertEquals(View.VISIBLE, levels.findViewById(R.id.bonusicon).getVisibility());
	}

	@Test
	public void moreAndTheOptionsMenuOpenTheirScreens() {
		LevelsActivity levels = start("EASY");
		tap(levels, R.id.morepuz);
		assertEquals(MoreAppsListActivity.class.getName(), nextStarted().getComponent().getClassName());
		// RoboMenu gives onCreateOptionsMenu a menu to fill outside a real window; clickMenuItem
		// then goes through the activity's item handler.
		Menu menu = new RoboMenu(levels);
		assertTrue(levels.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.menu_rate));
		shadowOf(levels).clickMenuItem(R.id.menu_more_apps);
		assertEquals(MoreAppsListActivity.class.getName(), nextStarted().getComponent().getClassName());
		shadowOf(levels).clickMenuItem(R.id.menu_rate);
		assertEquals("market://details?id=telronia.illusions", nextStarted().getDataString());
	}

	@Test
	public void bonusDialogShowsEachBonusAndSubmitsTheTotalThatTheScreenShows() {
		// Like and easy each add 5 percent and one scored level of 60 rounds down to 1 percent,
		// giving 11; 90000 times 1.11 is 99900, which both the screen and the submitted board must
		// show, mode 3 being the total board.
		prefs.edit().putBoolean("fb_pref", true).putBoolean("easy_pref", true).putInt("score20", 90000).commit();
		LevelsActivity levels = start("EASY");
		tap(levels, R.id.bonus);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("5%", ((TextView) dialog.findViewById(R.id.buttonblike)).getText().toString());
		assertEquals("5%", ((TextView) dialog.findViewById(R.id.buttonscoreseasy2)).getText().toString());
		assertEquals("Rate", ((TextView) dialog.findViewById(R.id.buttonbrate)).getText().toString());
		assertEquals("Levels completed 1/60", ((TextView) dialog.findViewById(R.id.labelscorestotal)).getText().toString());
		assertEquals("1%", ((TextView) dialog.findViewById(R.id.buttonscorestotal)).getText().toString());
		assertEquals("11%", ((TextView) dialog.findViewById(R.id.buttonscorestotalfix)).getText().toString());
		dialog.findViewById(R.id.buttonscorestotalfix).performClick();
		idle();
		Intent board = nextStarted();
		assertEquals(3, board.getIntExtra("mode", -1));
		assertEquals(text(levels, R.id.MDscore2), "99900");
		assertTrue(boardLists(board, "99900"));

		tap(levels, R.id.bonus);
		// The other-game bonus first opens its own question dialog; yes there opens that game's
		// store page and stores wb_pref.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonbwb).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonRATEyeswb).performClick();
		assertEquals("market://details?id=com.example.waterbubbles", nextStarted().getDataString());
		assertTrue(prefs.getBoolean("wb_pref", false));
	}

	@Test
	public void backClosesTheScreen() {
		LevelsActivity levels = start("EASY");
		assertTrue(levels.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(levels.isFinishing());
	}
}
