// Stand-in for adcenix's "more apps" list, an ad service that is not rebuilt: a plain, empty
// screen.
package com.adcenix;

import android.app.Activity;

public class MoreAppsListActivity extends Activity {
}
