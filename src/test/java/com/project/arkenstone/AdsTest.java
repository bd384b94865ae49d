/*
 * Checks the ad code under Robolectric, reading what happened from the Arkenstone log tag and from
 * started activities. setUp resets InterstitialManager's static state (count, threshold 3, failed
 * set), since that state outlives each test. The tests cover four cases: the banner trying Amazon,
 * MoPub and AdMob in turn with a retry limit each; countAndShow opening an interstitial on the
 * third call; a failing interstitial screen marking itself failed and opening another; and nothing
 * showing with ads off.
 */
package com.project.arkenstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melsara.whatcountryisthis.library.AppUtils;
import com.melsara.whatcountryisthis.library.MainMenu;
import com.melsara.whatcountryisthis.start.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		Device.setUp("ar", true);
		InterstitialManager.showCount = 0;
		InterstitialManager.interstitialThreshold = 3;
		InterstitialManager.failedInterstitials.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private List<String> adLog() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Arkenstone")) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void theBannerTriesEachNetworkInOrderWithItsRetriesAndEndsHidden() throws Exception {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		Device.settle();
		String log = String.join("\n", adLog());
		// Each network logs one load start, then failures up to its limit: Amazon and AdMob two
		// retries, MoPub three, each ending with the limit message.
		String[] expected = {"Se va a cargar el Ad de Amazon", "Amazon no pudo cargar el Ad. Intentando cargar de nuevo.",
				"Amazon no pudo cargar el Ad. Intentando cargar de nuevo.", "Amazon no pudo cargar el Ad. Ya se superaron",
				"Se va a cargar el Ad de MoPub", "MoPub no pudo cargar el Ad. Intentando cargar de nuevo.",
				"MoPub no pudo cargar el Ad. Intentando cargar de nuevo.", "MoPub no pudo cargar el Ad. Intentando cargar de nuevo.",
				"MoPub no pudo cargar el Ad. Ya se superaron", "Se va a cargar el Ad de AdMob",
				"AdMob no pudo cargar el Ad. Intentando cargar de nuevo.", "AdMob no pudo cargar el Ad. Intentando cargar de nuevo.",
				"AdMob no pudo cargar el Ad. Ya se superaron"};
		int at = 0;
		for (String step : expected) {
			// Each search starts after the previous match, so the order is enforced, not just
			// presence.
			at = log.indexOf(step, at);
			assertTrue(step + " in order in\n" + log, at >= 0);
			at += step.length();
		}
		// Three load starts split the log into four pieces, so no network is tried a second time.
		assertEquals(4, log.split("Se va a cargar el Ad de").length);
		// After all three networks fail, every banner view must be GONE.
		for (int id : new int[]{AppResources.Ids.amazonview, AppResources.Ids.mopubview, AppResources.Ids.admobview}) {
			assertEquals(View.GONE, menu.findViewById(id).getVisibility());
		}
	}

	@Test
	public void countAndShowShowsAtTheThresholdAndStartsCountingAgain() {
		// Built only for its side effects; the last argument is true here and false in the test
		// with ads off.
		new AdManager(activity, AppUtils.adTestDevices, true);
		assertFalse(InterstitialManager.countAndShow(activity, true, 1));
		assertFalse(InterstitialManager.countAndShow(activity, true, 1));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// With threshold 3, the third call returns true, opens RevMobIntersitial and resets
		// showCount to 0.
		assertTrue(InterstitialManager.countAndShow(activity, true, 1));
		assertEquals(RevMobIntersitial.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, InterstitialManager.showCount);
	}

	@Test
	public void aFailingInterstitialIsMarkedFailedAndAnotherOpens() throws Exception {
		new AdManager(activity, AppUtils.adTestDevices, true);
		Class<?>[] screens = {AdViewLBWall.class, RevMobIntersitial.class, ChartBoostIntersitial.class, AdMobIntersitial.class};
		// key runs from 1 to 3, so AdViewLBWall at index 0 is never opened; the keys are the
		// screens indexes that failedInterstitials holds.
		for (int key = 1; key < 4; key++) {
			Activity screen = Robolectric.buildActivity(screens[key].asSubclass(Activity.class)).setup().get();
			Device.settle();
			assertTrue(InterstitialManager.failedInterstitials.contains(key));
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertNotEquals(screens[key].getName(), next.getComponent().getClassName());
			// The replacement must not be a screen already marked failed; indexOf gives -1 for a
			// class outside screens.
			assertFalse(InterstitialManager.failedInterstitials.contains(indexOf(screens, next.getComponent().getClassName())));
			assertTrue(screen.isFinishing());
		}
	}

	private static int indexOf(Class<?>[] screens, String name) {
		for (int i = 0; i < screens.length; i++) {
			if (screens[i].getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void withAdsOffNothingShows() throws Exception {
		new AdManager(activity, AppUtils.adTestDevices, false);
		// showCount 5 is above the threshold of 3, yet with ads off countAndShow returns true and
		// starts nothing.
		InterstitialManager.showCount = 5;
		assertTrue(InterstitialManager.countAndShow(activity, true, 1));
		assertNull(shadowOf(activity).getNextStartedActivity());
		View banner = activity.getLayoutInflater().inflate(AppResources.Layouts.banner_ad, null);
		// Even a banner set up with ads off must log no load attempt.
		new AdManager(activity, AppUtils.adTestDevices, false).initBanner(banner, AppUtils.bannerIds);
		Device.settle();
		assertFalse(String.join("\n", adLog()).contains("Se va a cargar el Ad"));
	}
}
