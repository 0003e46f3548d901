/*
 * Constants used by Helper: the analytics tracker id, the parts of the start page-view name, the
 * folder name for saved images, and two Long values.
 */
package telronia.extreme.helpers;

public interface VConstants {
	public static final String analyticstrackerid = "UA-00000000-0";
	public static final String appstarted = "PUZZLEMANIA_5.0_";
	public static final String appsubtype = "Illusions";
	public static final String sloopskr = "sKDalukMpllL6sYGm84ENRHcygH1sr8tqgdlcfdcAmRQzy98m8e/qA==";
	public static final String fbpageTARGET = "https://www.facebook.com/pages/ExamplePage/000000000000000";
	
	public static final Long ANIM1000 = 1000L;
	public static final Long NOANIM = 1L;
}
