/*
 * Subclass of MapActivity with no members, so it only inherits the map activity behaviour.
 */
package com.melsara.whatcountryisthis.library;

import com.amazon.geo.maps.MapActivity;

public class MapScreen extends MapActivity {
}
