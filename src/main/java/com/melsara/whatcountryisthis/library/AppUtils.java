/*
 * Holds process-wide static state and small helpers: the package name copied by initialize, ad
 * switches, text checks, continent names looked up from a string array, hex digests, private file
 * reads and writes, and a lazily loaded table of addresses. No Context is kept here; every method
 * that needs one takes it as an argument, so initialize must run before packageName is read.
 */
package com.melsara.whatcountryisthis.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

/**
 * Static helpers shared by the screens: the ad settings of this build, name checks, private
 * files, integrity hashes and the addresses behind the hidden strings.
 */
public class AppUtils {

	/**
	 * Empty until initialize copies the running package's name; MainMenuTest overwrites it
	 * directly to act as another build.
	 */
	public static String packageName = "";
	/** Test devices handed to AdManager. */
	public static String[] adTestDevices = new String[0];
	/** Ads on in this build. */
	public static Boolean adsOn = true;
	/** Banner networks in order: 0 Amazon, 1 MoPub, 2 AdMob. */
	public static int[] bannerIds = {0, 1, 2};

	/** Continent values of the country data, in the order of the nombres_continentes array. */
	private static final String[] continentCodes = {"AF", "AN", "AS", "EU", "NA", "OC", "SA"};
	/**
	 * Null until the first resolveEndpoint call loads it, then kept for the life of the process.
	 */
	private static Properties endpoints;

	public static Boolean adsEnabled() {
		return adsOn;
	}

	public static void initialize(Context context) {
		packageName = context.getPackageName();
	}

	public static void log(String message) {
		Log.v("WCIT", message);
	}

	/**
	 * Whitespace counts as nothing here, so "  " is not a valid name though hasValue accepts it.
	 */
	public static boolean isValidName(String name) {
		return name != null && name.trim().length() > 0;
	}

	public static boolean hasValue(String value) {
		return value != null && value.length() > 0;
	}

	public static boolean isPackageInstalled(Context context, String name) {
		try {
			context.getPackageManager().getPackageInfo(name, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getContinentName(Context context, String continent) {
		int id = context.getResources().getIdentifier("nombres_continentes", "array", context.getPackageName());
		// continent must be one of continentCodes, because its position there picks the string:
		// "EU" is at index 3 and gives the fourth entry of nombres_continentes.
		return context.getResources().getStringArray(id)[Arrays.asList(continentCodes).indexOf(continent)];
	}

	public static String formatCountryCode(String simCountry) {
		// Locale.US keeps the result the same whatever the device's locale, so "ar" always becomes
		// "AR".
		return simCountry.toUpperCase(Locale.US);
	}

	public static String computeDataHash(String data) {
		return digest("SHA-256", data);
	}

	public static String computeFileHash(String fileTime) {
		return digest("SHA-1", fileTime);
	}

	private static String digest(String algorithm, String text) {
		try {
			byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			// BigInteger(1, …) reads the bytes as a positive number, and the width of twice the
			// byte count keeps leading zeros, so a SHA-256 digest is always 64 hex characters and
			// a SHA-1 digest 40.
			return String.format("%0" + (hash.length * 2) + "x", new BigInteger(1, hash));
		} catch (NoSuchAlgorithmException | IOException e) {
			// SHA-256, SHA-1 and UTF-8 are required of every Java platform, so the checked
			// exceptions are wrapped instead of declared.
			throw new IllegalStateException(e);
		}
	}

	public static void writeFile(String name, String data, Context context) {
		try {
			// MODE_PRIVATE replaces any earlier content of the file; a failure is printed and the
			// write is skipped without telling the caller.
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The file's text, or "0" when the file does not exist. */
	public static String readFile(String name, Context context) {
		File file = new File(context.getFilesDir(), name);
		try {
			return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "0";
		} catch (IOException e) {
			e.printStackTrace();
			// A read error also gives "0", so callers cannot tell a missing file, an unreadable
			// one and one holding "0" apart.
			return "0";
		}
	}

	/** The address that endpoints.properties gives for a hidden string; nothing is decoded. */
	public static synchronized String resolveEndpoint(String hidden) {
		if (endpoints == null) {
			endpoints = new Properties();
			try {
				// synchronized makes concurrent first calls load the table only once; if loading
				// fails the table stays empty and every lookup gives null.
				endpoints.load(AppUtils.class.getResourceAsStream("/endpoints.properties"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return endpoints.getProperty(hidden);
	}
}
