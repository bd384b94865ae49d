/*
 * Wraps the SQLite database paises.db, which holds the country and city reference data and the
 * history of games and shares. onCreate builds four tables and fills paises and ciudades from
 * tab-separated assets only when the database does not exist yet. open must be called before any
 * other public method, since every query uses the database it stores. Countries come back as maps
 * keyed by the names in COUNTRY_COLUMNS, which readCountry reads by position.
 */
package com.melsara.whatcountryisthis.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's SQLite database: countries and cities, loaded from the assets countries.tsv and
 * cities.tsv when the database is created, and the games and shares played.
 */
public class CountryRepository extends SQLiteOpenHelper {

	/**
	 * One column order shared by the paises table, the fields of countries.tsv and readCountry,
	 * which reads cursor columns by index.
	 */
	private static final String[] COUNTRY_COLUMNS = {"codigo", "nombre", "capital", "poblacion", "continente",
			"fronteras", "idiomas", "area", "moneda", "formato_codigo_postal"};

	private Context context;
	/**
	 * Null until open is called.
	 */
	private SQLiteDatabase db;

	public CountryRepository(Context context) {
		super(context, "paises.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE paises (codigo TEXT PRIMARY KEY, nombre TEXT, capital TEXT, poblacion INTEGER, continente TEXT,"
				+ " fronteras TEXT, idiomas TEXT, area INTEGER, moneda TEXT, formato_codigo_postal TEXT)");
		db.execSQL("CREATE TABLE ciudades (codigo TEXT, nombre TEXT, poblacion INTEGER)");
		db.execSQL("CREATE TABLE juegos (id INTEGER PRIMARY KEY AUTOINCREMENT, puntos INTEGER DEFAULT 0, terminado INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE compartidos (id INTEGER PRIMARY KEY AUTOINCREMENT, fecha INTEGER)");
		// Filling happens inside onCreate, so the assets are read only once, when the database is
		// first created.
		loadAsset(db, "countries.tsv", "paises", COUNTRY_COLUMNS);
		loadAsset(db, "cities.tsv", "ciudades", new String[]{"codigo", "nombre", "poblacion"});
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Each line of the asset is one row, its tab-separated fields in the order of columns. */
	private void loadAsset(SQLiteDatabase db, String asset, String table, String[] columns) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), "UTF-8"));
			for (String line; (line = reader.readLine()) != null; ) {
				// The -1 limit keeps trailing empty fields, so a line ending in a tab still yields
				// its empty last field; each line needs at least as many fields as columns, and
				// extra ones are ignored.
				String[] fields = line.split("\t", -1);
				ContentValues row = new ContentValues();
				for (int i = 0; i < columns.length; i++) {
					// Every value goes in as text; SQLite's INTEGER affinity stores numeric text
					// in poblacion and area as numbers.
					row.put(columns[i], fields[i]);
				}
				db.insert(table, null, row);
			}
			reader.close();
		} catch (IOException e) {
			// An unreadable asset aborts database creation instead of leaving half-filled tables
			// behind.
			throw new IllegalStateException("Country data " + asset + " can't be read", e);
		}
	}

	public void open() {
		db = getWritableDatabase();
	}

	/** Starts a new game and gives its id. */
	public int nextGameId() {
		// An empty row needs the null-column hack, so SQLite receives an insert with puntos set to
		// NULL: puntos stays NULL until saveScore while terminado takes its default 0; the new
		// rowid is the game id, or -1 if the insert fails.
		return (int) db.insert("juegos", "puntos", new ContentValues());
	}

	public void saveScore(int correct, int gameId) {
		ContentValues values = new ContentValues();
		values.put("puntos", correct);
		// An id with no row updates nothing and reports no error.
		db.update("juegos", values, "id = ?", new String[]{String.valueOf(gameId)});
	}

	/** Marks the game finished. */
	public void trackGame(int gameId) {
		ContentValues values = new ContentValues();
		values.put("terminado", 1);
		db.update("juegos", values, "id = ?", new String[]{String.valueOf(gameId)});
	}

	public void trackShare() {
		ContentValues values = new ContentValues();
		values.put("fecha", System.currentTimeMillis());
		db.insert("compartidos", null, values);
	}

	/** number different countries at random; a true flag keeps only countries with that value. */
	public ArrayList<Map<String, String>> getCountries(int number, Boolean borders, Boolean languages, Boolean area, Boolean currency) {
		// The always-true start lets each filter be appended with AND; "-" marks a missing value
		// in the data, and area uses 0 instead.
		String where = "1 = 1";
		if (borders) where += " AND fronteras <> '-'";
		if (languages) where += " AND idiomas <> '-'";
		if (area) where += " AND area > 0";
		if (currency) where += " AND moneda <> '-'";
		// Ordering by RANDOM() with the limit picks number rows without repeats, as codigo is the
		// key: getCountries(4, true, false, false, false) runs WHERE 1 = 1 AND fronteras <> '-'
		// ORDER BY RANDOM() LIMIT 4, and fewer rows come back when fewer match.
		Cursor cursor = db.query("paises", COUNTRY_COLUMNS, where, null, null, null, "RANDOM()", String.valueOf(number));
		ArrayList<Map<String, String>> countries = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			countries.add(readCountry(cursor));
		}
		cursor.close();
		return countries;
	}

	/** The country's cities as "name;;population", most populous first. */
	public ArrayList<String> getCities(String code) {
		Cursor cursor = db.rawQuery("SELECT nombre, poblacion FROM ciudades WHERE codigo = ? ORDER BY poblacion DESC", new String[]{code});
		ArrayList<String> cities = new ArrayList<String>();
		while (cursor.moveToNext()) {
			// A row ("Rosario", 1000) gives "Rosario;;1000"; callers split on ";;".
			cities.add(cursor.getString(0) + ";;" + cursor.getString(1));
		}
		cursor.close();
		return cities;
	}

	public String getCountryName(String code) {
		// A code not in the data gives null, through the empty map.
		return getCountryData(code).get("nombre");
	}

	/** Every field of one country; empty when the code is not in the data. */
	public Map<String, String> getCountryData(String code) {
		Cursor cursor = db.query("paises", COUNTRY_COLUMNS, "codigo = ?", new String[]{code}, null, null, null);
		Map<String, String> country = cursor.moveToFirst() ? readCountry(cursor) : new HashMap<String, String>();
		cursor.close();
		return country;
	}

	private Map<String, String> readCountry(Cursor cursor) {
		Map<String, String> country = new HashMap<String, String>();
		for (int i = 0; i < COUNTRY_COLUMNS.length; i++) {
			country.put(COUNTRY_COLUMNS[i], cursor.getString(i));
		}
		return country;
	}
}
