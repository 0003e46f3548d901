/*
 * Plays puzzle levels through Robolectric the way a user would: open starts a level and waits out
 * its preview, tap sends touches to the centre of a board cell, and solve taps pairs of cells
 * until the board's own mPlaces array reads in order. Private board and activity fields are read
 * by reflection through field, so these tests depend on the names mPlaces, mColumns, mPartWidth,
 * mPartHeight and mSoundPool. Each test then checks the move counter, the result overlay, stored
 * scores, unlocks and started intents.
 */
package telronia.extreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telronia.extreme.MenuActivityTest.idle;
import static telronia.extreme.MenuActivityTest.nextStarted;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.adcenix.MoreAppsListActivity;
import com.mopub.mobileads.MoPubView;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import telronia.extreme.helpers.LevelHelper;
import telronia.illusions.R;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// With the tutorial off, its overlay does not cover the board at start; the tutorial test
		// turns it back on.
		prefs.edit().putBoolean("tuto_pref", false).commit();
	}

	/** Opens the level as the level list does (zero-based) and waits out the preview. */
	private PuzzleActivity open(int level) {
		Intent intent = new Intent(app, PuzzleActivity.class).putExtra("level", level);
		PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
		idle();
		return puzzle;
	}

	private static Object field(Object object, String name) {
		try {
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static PuzzleView board(PuzzleActivity puzzle) {
		return (PuzzleView) puzzle.findViewById(R.id.puzzle_view);
	}

	private static int[] places(PuzzleActivity puzzle) {
		// The copy keeps a snapshot that later swaps on the board cannot change.
		return ((int[]) field(board(puzzle), "mPlaces")).clone();
	}

	private static void tap(PuzzleView board, int cell) {
		int columns = (Integer) field(board, "mColumns");
		int width = (Integer) field(board, "mPartWidth");
		int height = (Integer) field(board, "mPartHeight");
		// Taps land in the middle of the cell: with 3 columns and 100 by 80 tiles, cell 5 is
		// column 2, row 1, so x is 250 and y is 120, which the board divides back into cell 5.
		float x = (cell % columns) * width + width / 2f;
		float y = (cell / columns) * height + height / 2f;
		long now = SystemClock.uptimeMillis();
		// The board acts only on the down event; the up just ends the gesture.
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static boolean solved(int[] places) {
		for (int i = 0; i < places.length; i++) {
			if (places[i] != i) {
				return false;
			}
		}
		return true;
	}

	/** Puts every tile in its place with taps, as a player would; returns the swaps made. */
	private static int solve(PuzzleActivity puzzle) {
		PuzzleView board = board(puzzle);
		int swaps = 0;
		// For each cell in order, finds where that cell's tile now lies and swaps it in with two
		// taps. Earlier cells already hold their tiles, so the tile is found after the cell and
		// each swap fixes one cell for good; n tiles need at most n - 1 swaps, and places is read
		// again after each one.
		for (int cell = 0; cell < places(puzzle).length; cell++) {
			int[] places = places(puzzle);
			if (places[cell] != cell) {
				int from = 0;
				while (places[from] != cell) {
					from++;
				}
				tap(board, from);
				tap(board, cell);
				swaps++;
			}
		}
		return swaps;
	}

	private static String text(PuzzleActivity puzzle, int id) {
		return ((TextView) puzzle.findViewById(id)).getText().toString();
	}

	private static void click(PuzzleActivity puzzle, int id) {
		puzzle.findViewById(id).performClick();
		idle();
	}

	@Test
	public void openingALevelShowsItsNumberThePreviewAndThenTheShuffledBoard() {
		// Extra 30 starts a second set, so the label restarts at 1 while 29 shows 30; the preview
		// covers the board until idle runs its delay, and this level's board is 2 by 2.
		Intent intent = new Intent(app, PuzzleActivity.class).putExtra("level", 30);
		PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
		assertEquals("Level: 1", text(puzzle, R.id.levelView));
		assertEquals("Moves: 0", text(puzzle, R.id.movesView));
		assertEquals(View.VISIBLE, puzzle.findViewById(R.id.preview).getVisibility());
		idle();
		assertEquals(View.GONE, puzzle.findViewById(R.id.preview).getVisibility());
		assertEquals(2, field(board(puzzle), "mColumns"));
		assertEquals(4, places(puzzle).length);
		assertFalse(solved(places(puzzle)));
		assertEquals("Level: 30", text(open(29), R.id.levelView));
	}

	@Test
	public void eachLevelHasItsGridSize() {
		// open takes zero-based levels, so these are levels 2, 16, 56 and 60.
		assertEquals(3, field(board(open(1)), "mColumns"));
		assertEquals(5, field(board(open(15)), "mColumns"));
		assertEquals(6, field(board(open(55)), "mColumns"));
		assertEquals(7, field(board(open(59)), "mColumns"));
	}

	@Test
	public void tutorialShowsOverTheBoardAndTheThirdTapSwitchesItOff() {
		prefs.edit().putBoolean("tuto_pref", true).commit();
		PuzzleActivity puzzle = open(0);
		assertEquals(View.VISIBLE, puzzle.findViewById(R.id.tutolayout).getVisibility());
		assertEquals(View.VISIBLE, puzzle.findViewById(R.id.menubuttspuz).getVisibility());
		// Each tap hides the overlay, but the preference stays set until the third tap clears it.
		for (int tap = 1; tap <= 3; tap++) {
			assertTrue(prefs.getBoolean("tuto_pref", false));
			puzzle.findViewById(R.id.tutolayout).performClick();
			assertEquals(View.INVISIBLE, puzzle.findViewById(R.id.tutolayout).getVisibility());
		}
		assertFalse(prefs.getBoolean("tuto_pref", true));
	}

	@Test
	public void eachSwapCountsAMoveAndPlaysItsSound() {
		PuzzleActivity puzzle = open(15);
		int[] places = places(puzzle);
		// If cells 0 and 1 hold each other's tiles, swapping them might complete the board and
		// report a finish instead of a swap, so cell 2 is used then.
		int other = places[0] == 1 && places[1] == 0 ? 2 : 1;
		// Tapping one cell twice selects and deselects it, so nothing moves and no move is
		// counted.
		tap(board(puzzle), 0);
		tap(board(puzzle), 0);
		assertEquals(places[0], places(puzzle)[0]);
		tap(board(puzzle), 0);
		assertEquals("Moves: 0", text(puzzle, R.id.movesView));
		tap(board(puzzle), other);
		assertEquals("Moves: 1", text(puzzle, R.id.movesView));
		assertEquals(places[other], places(puzzle)[0]);
		assertTrue(shadowOf((SoundPool) field(puzzle, "mSoundPool")).wasResourcePlayed(R.raw.swap));
	}

	@Test
	public void solvingShowsTheResultStoresTheBestAndUnlocksTheNextLevel() {
		PuzzleActivity puzzle = open(0);
		// The last swap of solve finishes the game, which shows the overlay and the result window.
		int swaps = solve(puzzle);
		assertEquals(View.VISIBLE, puzzle.findViewById(R.id.overlaywindow).getVisibility());
		assertEquals(View.VISIBLE, puzzle.findViewById(R.id.congratswindow).getVisibility());
		int best = prefs.getInt("score0", 0);
		assertTrue(best > 0);
		assertEquals("Score " + best, text(puzzle, R.id.SCORElab));
		assertEquals(String.valueOf(swaps), text(puzzle, R.id.MOVESlab));
		assertEquals(puzzle.getString(R.string.newbest), text(puzzle, R.id.BESTlab));
		assertFalse(LevelHelper.isLevelLocked(app, 2));
		assertEquals("Level 2  unlocked!", text(puzzle, R.id.messaggino));
		// The two top values are bests read from the leaderboard; with an empty board they show 0,
		// as a later test checks.
		assertEquals("1500000", text(puzzle, R.id.besttottop));
		assertEquals("250000", text(puzzle, R.id.bestmodetod));
		assertEquals(String.valueOf(best), text(puzzle, R.id.bestmodeyou));
		// one level of 60 done: a 1% bonus
		assertEquals(String.valueOf(best + best / 100), text(puzzle, R.id.besttotyou));
		// A finished board ignores touches, so these taps leave it solved.
		tap(board(puzzle), 0);
		tap(board(puzzle), 1);
		assertTrue(solved(places(puzzle)));
	}

	@Test
	public void aSolveBelowTheStoredBestKeepsIt() {
		// A very high stored best on zero-based 31, the second set's level 2, outlasts the solve;
		// the message names level 3 of the second set.
		prefs.edit().putInt("score31", 9999999).commit();
		PuzzleActivity puzzle = open(31);
		solve(puzzle);
		assertEquals(9999999, prefs.getInt("score31", 0));
		assertEquals("Your best: 9999999", text(puzzle, R.id.BESTlab));
		assertEquals("Level 3 (second set) unlocked!", text(puzzle, R.id.messaggino));
	}

	@Test
	public void finishingTheEasySetStoresItsFlagOnceAndMenuHandsTheTutorialOn() {
		PuzzleActivity puzzle = open(9);
		solve(puzzle);
		assertTrue(prefs.getBoolean("easy_pref", false));
		assertEquals(puzzle.getString(R.string.unlockseconde), text(puzzle, R.id.messaggino));
		// The menu button hands 1 to the level list's tutorial and closes the screen; a second
		// solve of the same level leaves the message out.
		click(puzzle, R.id.buttmenu);
		assertEquals(1, prefs.getInt("modular_pref", 0));
		assertTrue(puzzle.isFinishing());
		puzzle = open(9);
		solve(puzzle);
		assertNotEquals(puzzle.getString(R.string.unlockseconde), text(puzzle, R.id.messaggino));
	}

	@Test
	public void anEmptyLeaderboardShowsItsBestAsZeroAndTheLevelStillFinishes() {
		// BOARD is a static list shared by every test in the run, so its scores are copied first
		// and put back in finally even when an assertion fails.
		List<Score> scores = new ArrayList<Score>(ScoresController.BOARD);
		ScoresController.BOARD.clear();
		try {
			PuzzleActivity puzzle = open(0);
			solve(puzzle);
			assertEquals(View.VISIBLE, puzzle.findViewById(R.id.congratswindow).getVisibility());
			assertEquals("0", text(puzzle, R.id.besttottop));
			assertEquals("0", text(puzzle, R.id.bestmodetod));
		} finally {
			ScoresController.BOARD.addAll(scores);
		}
	}

	@Test
	public void retryReshufflesAndCountsLikeAFreshBoard() {
		PuzzleActivity puzzle = open(9);
		solve(puzzle);
		// Retry hides the overlay, reshuffles into an unsolved board and zeroes the counter, so
		// the next solve counts only its own swaps.
		click(puzzle, R.id.buttretry);
		assertEquals(View.INVISIBLE, puzzle.findViewById(R.id.overlaywindow).getVisibility());
		assertFalse(solved(places(puzzle)));
		assertEquals("Moves: 0", text(puzzle, R.id.movesView));
		int swaps = solve(puzzle);
		assertEquals(String.valueOf(swaps), text(puzzle, R.id.MOVESlab));
		assertEquals("Moves: " + swaps, text(puzzle, R.id.movesView));
	}

	@Test
	public void aRetryAfterAPauseTimesOnlyTheNewBoard() throws InterruptedException {
		Intent intent = new Intent(app, PuzzleActivity.class).putExtra("level", 0);
		ActivityController<PuzzleActivity> controller = Robolectric.buildActivity(PuzzleActivity.class, intent).setup();
		idle();
		// The real-time sleep puts more than a second on the first board before the pause; after
		// retry and solve the time label must still begin with zero hours and minutes.
		Thread.sleep(1100);
		controller.pause().resume();
		click(controller.get(), R.id.buttretry2);
		solve(controller.get());
		assertTrue(text(controller.get(), R.id.TIMElab).startsWith("00:00:"));
	}

	@Test
	public void chartsSubmitTheWorldAndTheTotalAndHideLeavesTheBoard() {
		PuzzleActivity puzzle = open(0);
		solve(puzzle);
		// Level 0 is in easy, so its world chart opens mode 0; the total chart opens mode 3.
		click(puzzle, R.id.bestmodecharts);
		Intent board = nextStarted();
		assertEquals(LeaderboardsScreenActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(0, board.getIntExtra("mode", -1));
		click(puzzle, R.id.besttotcharts);
		assertEquals(3, nextStarted().getIntExtra("mode", -1));
		click(puzzle, R.id.nascondiscores);
		assertEquals(View.INVISIBLE, puzzle.findViewById(R.id.overlaywindow).getVisibility());
		assertTrue(puzzle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(puzzle.isFinishing());
	}

	@Test
	public void inGameMenuRetriesSavesAndShowsThePictureThatBackClosesFirst() {
		PuzzleActivity puzzle = open(0);
		click(puzzle, R.id.menuView);
		assertEquals(View.VISIBLE, puzzle.findViewById(R.id.menubuttspuz).getVisibility());
		click(puzzle, R.id.savepic2);
		// The saved picture is named by the one-based level, 1.jpg for level 0.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "PuzzleMania/Illusions/1.jpg").length() > 0);
		click(puzzle, R.id.picpicButt2);
		assertEquals(View.VISIBLE, puzzle.findViewById(R.id.picpicView2).getVisibility());
		// While the picture is shown, back only hides it and the screen stays open.
		assertTrue(puzzle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.INVISIBLE, puzzle.findViewById(R.id.picpicView2).getVisibility());
		assertFalse(puzzle.isFinishing());
		tap(board(puzzle), 0);
		tap(board(puzzle), 1);
		click(puzzle, R.id.menuView);
		// After one swap, the menu's retry hides the menu and zeroes the counter.
		click(puzzle, R.id.buttretry2);
		assertEquals(View.INVISIBLE, puzzle.findViewById(R.id.menubuttspuz).getVisibility());
		assertEquals("Moves: 0", text(puzzle, R.id.movesView));
	}

	@Test
	public void optionsMenuSavesPreviewsResetsAndOpensMoreApps() {
		PuzzleActivity puzzle = open(1);
		Menu menu = new RoboMenu(puzzle);
		assertTrue(puzzle.onCreateOptionsMenu(menu));
		assertEquals(4, menu.size());
		// For zero-based level 1 the save writes 2.jpg; the preview item hides the picture the
		// button showed, and reset zeroes the counter after a swap.
		shadowOf(puzzle).clickMenuItem(R.id.menu_puzzle_save);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "PuzzleMania/Illusions/2.jpg").exists());
		puzzle.findViewById(R.id.picpicButt2).performClick();
		shadowOf(puzzle).clickMenuItem(R.id.menu_puzzle_preview);
		assertEquals(View.INVISIBLE, puzzle.findViewById(R.id.picpicView2).getVisibility());
		tap(board(puzzle), 0);
		tap(board(puzzle), 1);
		shadowOf(puzzle).clickMenuItem(R.id.menu_puzzle_reset);
		assertEquals("Moves: 0", text(puzzle, R.id.movesView));
		shadowOf(puzzle).clickMenuItem(R.id.menu_puzzle_more);
		assertEquals(MoreAppsListActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void bannerGetsItsAdUnitFromUtilita() {
		PuzzleActivity puzzle = open(0);
		// The test expects the phone banner unit, the one Utilita returns with the tablet flag
		// false.
		assertEquals(Utilita.adsplitgetcode("BANNER", false), ((MoPubView) puzzle.findViewById(R.id.mopubadview)).getAdUnitId());
	}
}
