// Stand-in for the Amazon Maps base activity: a plain Activity, so a subclass opens as an empty screen.
package com.amazon.geo.maps;

import android.app.Activity;

public class MapActivity extends Activity {
}
