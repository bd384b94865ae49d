/*
 * Prepares the Robolectric device before an activity is built and waits for its work afterwards.
 * setUp gives the telephony service a SIM country, can install a package under the Play services
 * name so package lookups find it, and registers every raw resource with ShadowMediaPlayer. settle
 * is called after each action so that looper tasks and AsyncTask work have finished before the
 * screen is read.
 */
package com.melsara.whatcountryisthis.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.melsara.whatcountryisthis.library.R;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's part under Robolectric, for the start and the tests: the SIM, Play services, the
 * playable sounds, and waiting for the main looper and background work.
 */
public final class Device {

	public static void setUp(String simCountry, boolean playServices) throws IllegalAccessException {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(simCountry);
		if (playServices) {
			PackageInfo gms = new PackageInfo();
			gms.packageName = "com.google.android.gms";
			shadowOf(app.getPackageManager()).installPackage(gms);
		}
		for (Field sound : R.raw.class.getFields()) {
			// The data source must match the android.resource URI that the app builds from the
			// package and raw id; each sound gets a 100 ms duration and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound.getInt(null)),
					new ShadowMediaPlayer.MediaInfo(100, 0));
		}
	}

	/** Runs the main looper until it and the AsyncTask threads have had nothing to do for a while. */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Stops after five quiet rounds in a row, so at least 100 ms of sleep with nothing
		// running, or after 500 rounds, about ten seconds, even if work remains.
		for (int quiet = 0, rounds = 0; quiet < 5 && rounds < 500; rounds++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(20);
		}
	}
}
