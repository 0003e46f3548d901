package telronia.extreme;

public class Utilita {

	/**
	 * Ad unit ids by kind, for a tablet or a phone. The ids are placeholders.
	 */
	public static String adsplitgetcode(String kind, Boolean tablet) {
		// Only BANNER has ids; any other kind returns null.
		if (kind.compareTo("BANNER") == 0) {
			if (tablet) {
				return "00000000000000000000000000000001";
			}
			return "00000000000000000000000000000000";
		}
		return null;
	}
}
