package telronia.extreme.helpers;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class LevelHelper {
	private static final String LOG_TAG = "LevelHelper";

	private static final String LEVELS_FILE = "levels.json";

	/**
	 * Determines if the level is locked.
	 * 
	 * @param context
	 *            The current context.
	 * @param level
	 *            The level to check.
	 * @return True if locked. False otherwise.
	 */
	public static boolean isLevelLocked(Context context, int level) {
		try {
			
			
			// If the levels file doesn't exist create a new one
			if (!context.getFileStreamPath(LEVELS_FILE).exists()) {
				JSONObject json = new JSONObject();
				saveLevelsFile(context, json);
			}

			// The first level of each block of ten is always unlocked
			if (level == 1 || level == 51 || level ==11 ||
					level ==21 ||
					level ==31  ||level ==41){
				return false;
			} else {
				// Check if levels file contains the state of this level. If
				// not-found return "true" (yeah, it's locked!).
				JSONObject json = new JSONObject(readToEnd(context.openFileInput(LEVELS_FILE)));
				// A level with no entry counts as locked; unlockLevel stores false under
				// "level<n>".
				return json.optBoolean("level" + level, true);
			}
		} catch (Exception e) {
			Log.e(context.getPackageName(), "Error reading level state", e);
		}

		// Any read or parse error counts as locked.
		return true;
	}

	/**
	 * Unlocks the level.
	 * 
	 * @param context
	 *            The current context.
	 * @param level
	 *            The level to unlock.
	 * @throws Exception
	 *             Throws an exeption if something goes wrong.
	 */
	public static void unlockLevel(Context context, int level) throws Exception {
		// Rewrites the whole file with the new key added, starting from an empty one when no
		// levels file exists yet.
		JSONObject json = context.getFileStreamPath(LEVELS_FILE).exists() ? new JSONObject(readToEnd(context.openFileInput(LEVELS_FILE))) : new JSONObject();
		json.put("level" + level, false);
		OutputStream writer = context.openFileOutput(LEVELS_FILE, Context.MODE_PRIVATE);
		writer.write(json.toString().getBytes());
		writer.close();
	}

	/**
	 * Writes the given json to the levels.json file.
	 * 
	 * @param context
	 *            The current context.
	 * @param json
	 *            The json object to write.
	 */
	private static void saveLevelsFile(Context context, JSONObject json) throws Exception {
		OutputStream writer = context.openFileOutput(LEVELS_FILE, Context.MODE_PRIVATE);
		writer.write(json.toString().getBytes());
		writer.close();
	}

	/**
	 * Returns null on a read error, which makes the JSONObject constructor throw in the callers.
	 * Each chunk is decoded with the default charset.
	 */
	private static String readToEnd(InputStream inStream) {
		try {
			StringBuilder stringBuilder = new StringBuilder(8192);
			byte[] buffer = new byte[1024];
			int r;

			while ((r = inStream.read(buffer)) != -1) {
				stringBuilder.append(new String(buffer, 0, r));
			}

			inStream.close();

			return stringBuilder.toString();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Error reading from InputStream", ex);
		}

		return null;
	}
}
