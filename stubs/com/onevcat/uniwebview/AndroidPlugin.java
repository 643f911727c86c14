/*
 * Stand-in for UniWebView's activity (com.onevcat.uniwebview.AndroidPlugin), which the game's
 * build brings: a plain Activity, so that CustomActivity starts.
 */
package com.onevcat.uniwebview;

import android.app.Activity;

public class AndroidPlugin extends Activity {
}
