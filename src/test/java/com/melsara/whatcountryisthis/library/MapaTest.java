/*
 * Builds Mapa on a simulated device, taps its map view at given coordinates and checks the country
 * panel: the title, six data pages and the flag. It also checks that a tap after returning to the
 * screen still works and that a tap at sea changes nothing. Every tap and page change is settled
 * before views are read, so the work it starts has finished.
 */
package com.melsara.whatcountryisthis.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.melsara.whatcountryisthis.start.Device;
import com.project.arkenstone.InterstitialManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Needs the stand-in server of stubs/server (the geocoder) and stubs/hosts. */
@RunWith(RobolectricTestRunner.class)
public class MapaTest {

	private ActivityController<Mapa> controller;
	private Mapa mapa;

	@Before
	public void setUp() throws Exception {
		InterstitialManager.showCount = 0;
		Device.setUp("ar", true);
		controller = Robolectric.buildActivity(Mapa.class).setup();
		mapa = controller.get();
		Device.settle();
	}

	/** A tap on the map view at that point, by the view's linear projection. */
	private void tap(double latitude, double longitude) throws Exception {
		View map = mapa.findViewById(R.id.map);
		// Longitude -180..180 maps to 0..width and latitude 90..-90 to 0..height; on a 360 by 180
		// view, (-34.6, -64.0) lands at x 116, y 124.6.
		float x = (float) ((longitude + 180) / 360 * map.getWidth()), y = (float) ((90 - latitude) / 180 * map.getHeight());
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		Device.settle();
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView) {
			// Each text is followed by "|", so together with the one before it an exact text shows
			// as "|AR|".
			out.append(((TextView) view).getText()).append('|');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
	}

	@Test
	public void aTappedCountryShowsItsDataOnSixPages() throws Exception {
		tap(-34.6, -64.0);
		assertEquals("Argentina", ((TextView) mapa.findViewById(R.id.tv_titulo_pais)).getText().toString());
		ViewPager pager = (ViewPager) mapa.findViewById(R.id.pagerDatosPaises);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(View.GONE, mapa.findViewById(R.id.tv_seleccionar_un_pais).getVisibility());
		assertEquals(6, pager.getAdapter().getCount());

		StringBuilder shown = new StringBuilder();
		for (int page = 0; page < 6; page++) {
			// ViewPager keeps only pages near the current one, so each page is shown and settled
			// before its texts are collected.
			pager.setCurrentItem(page, false);
			Device.settle();
			texts(pager, shown);
		}
		for (String expected : new String[]{"|AR|", "|Buenos Aires|", "|South America|", "|Spanish", "|Chile|", " km2|", "|Córdoba|"}) {
			assertTrue(expected + " in " + shown, shown.toString().contains(expected));
		}
		// A number of four or more digits with comma grouping, such as "|1,234|", must appear
		// between bars.
		assertTrue(shown.toString(), shown.toString().matches(".*\\|\\d{1,3}(,\\d{3})+\\|.*"));
		ImageView flag = (ImageView) pager.findViewById(R.id.iv_bandera);
		assertEquals(R.drawable.flag_ar, shadowOf(flag.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aTapAfterComingBackShowsTheCountry() throws Exception {
		// Takes the screen through leaving and coming back before the tap, so the map must still
		// answer touches after a restart.
		controller.pause().stop().restart().resume();
		tap(-34.6, -64.0);
		assertEquals("Argentina", ((TextView) mapa.findViewById(R.id.tv_titulo_pais)).getText().toString());
	}

	@Test
	public void withoutCountryDataTheOnePageIsBuilt() {
		ViewPager pager = (ViewPager) mapa.findViewById(R.id.pagerDatosPaises);
		// A null first argument and an empty city list must still build page 0 without an
		// exception.
		assertTrue(new CountryPagerAdapter(mapa, null, new ArrayList<String>(), mapa.countryData).instantiateItem(pager, 0) instanceof View);
	}

	@Test
	public void aTapAtSeaChangesNothing() throws Exception {
		tap(30, -40);
		assertEquals(View.GONE, mapa.findViewById(R.id.pagerDatosPaises).getVisibility());
		assertEquals(View.VISIBLE, mapa.findViewById(R.id.tv_seleccionar_un_pais).getVisibility());
	}
}
