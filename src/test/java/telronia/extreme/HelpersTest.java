/*
 * Checks two helpers against stored state: the bonus percent built from preference flags and level
 * scores, and the lock rules kept in a levels.json file. Robolectric gives each test a fresh
 * application, so every test starts with empty preferences and no files.
 */
package telronia.extreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telronia.extreme.helpers.Helper;
import telronia.extreme.helpers.LevelHelper;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void bonusAddsEachFlagAndTheLevelPercent() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		SharedPreferences.Editor editor = prefs.edit();
		for (String flag : new String[] {"rated", "wb", "fb", "easy", "medium", "hard", "sleasy", "slmedium", "slhard"}) {
			editor.putBoolean(flag + "_pref", true);
		}
		// Levels 0 to 29 get a positive score and level 30 a zero, so 30 of 60 count as done: 50
		// percent, which leaves 100 of the 150 to the nine flags.
		for (int i = 0; i < 30; i++) {
			editor.putInt("score" + i, 1);
		}
		editor.putInt("score30", 0).commit();
		assertEquals(150, Helper.calcolabonus(prefs, app));
		assertEquals(50, prefs.getInt("levperc_pref", 0));
	}

	@Test
	public void onlyTheFirstLevelOfEachBlockStartsOpenUntilUnlocked() throws Exception {
		// Numbers here are one-based; only the first level of each block of ten opens without an
		// unlock, and unlocking 2 leaves 3 shut.
		for (int level : new int[] {1, 11, 21, 31, 41, 51}) {
			assertFalse(LevelHelper.isLevelLocked(app, level));
		}
		assertTrue(LevelHelper.isLevelLocked(app, 2));
		LevelHelper.unlockLevel(app, 2);
		assertFalse(LevelHelper.isLevelLocked(app, 2));
		assertTrue(LevelHelper.isLevelLocked(app, 3));
	}

	@Test
	public void aLevelsFileThatCannotBeReadLocksAllButTheFirstLevels() throws Exception {
		// A cut-off JSON object makes the file unreadable, yet the block starters such as 11 still
		// open and 2 stays locked.
		OutputStream out = app.openFileOutput("levels.json", Context.MODE_PRIVATE);
		out.write("{level2:".getBytes());
		out.close();
		assertTrue(LevelHelper.isLevelLocked(app, 2));
		assertFalse(LevelHelper.isLevelLocked(app, 11));
	}
}
