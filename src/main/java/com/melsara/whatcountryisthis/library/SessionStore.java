/*
 * Keeps one user's game session in static fields and persists it as a JSON string in the app file
 * wcitdata, with a second file hsF holding a value derived from that file's modification time.
 * init must run first, since the file and system-service calls use the stored Context; it loads or
 * recreates the data, then copies it into the fields. The getters parse jsonData on each call
 * instead of reading the fields, and the setters change only the fields, so new values reach
 * jsonData and disk only through saveData. DataIntegrity decides on load whether stored data is
 * kept or replaced with defaults.
 */
package com.melsara.whatcountryisthis.library;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class SessionStore {
	private static Context context;
	
	private static int record;
	private static int bonusPoints;
	private static String userId;
	private static String userName;
	private static String country;
	
	/**
	 * Last JSON text read from or written to wcitdata; every getter reads from here.
	 */
	private static String jsonData;
	
	public static void init(Context context) {
		SessionStore.context = context;
		
		// loadData must come before the getters, which parse jsonData.
		loadData();
		userId = getUserId();
		userName = getUserName();
		country = getCountry();
		record = getRecord();
		bonusPoints = getBonusPoints();
	}
	
	public static void setUserId(String userIdIn) {
		SessionStore.userId = userIdIn;
	}
	
	public static void setUserName(String userNameIn) {
		SessionStore.userName = userNameIn;
	}
	
	public static void setRecord(int recordIn) {
		SessionStore.record = recordIn;
	}
	
	public static String getUserId() {
		return readString("id_usuario");
	}
	
	public static String getUserName() {
		return readString("nombre_usuario");
	}
	
	public static String getCountry() {
		return readString("pais");
	}
	
	public static int getRecord() {
		return readInt("record");
	}
	
	public static int getBonusPoints() {
		return readInt("bonusPoints");
	}
	
	/** Leer un string del json de los datos **/
	private static String readString(String k) {
		JSONParser parser = new JSONParser();
		String value;
		
		// The whole JSON text is parsed on each call; an absent key gives null and unparsable text
		// gives an empty string.
		try{
	        JSONObject obj1 = (JSONObject) parser.parse(jsonData);
	        value = (String) obj1.get(k);
	    } catch(ParseException e) {
	    	e.printStackTrace();
	    	value = "";
	    }
	    return value;
	}
	
	/** Leer un int del json de los datos **/
	private static int readInt(String k) {
		JSONParser parser = new JSONParser();
		int value;
		
		try{
	        JSONObject obj1 = (JSONObject) parser.parse(jsonData);
	        // json-simple parses integers as Long, so the value is unboxed as long and then
	        // narrowed to int; a value of another type, such as a string, ends in the
	        // ClassCastException branch and yields 0.
	        value = (int)(long) obj1.get(k);
	    } catch(ParseException e) {
	    	e.printStackTrace();
	    	value = 0;
	    } catch(ClassCastException e) {
	    	e.printStackTrace();
	    	value = 0;
	    }
	    return value;
	}
	
	/** crear e incluir archivo json **/
	public static void saveData() {
		// LinkedHashMap keeps the keys in insertion order in the written JSON.
		Map<String,Object> data = new LinkedHashMap<String,Object>();
		data.put("id_usuario", userId);
		data.put("nombre_usuario", userName);
		data.put("pais", country);
		data.put("record", record);
		data.put("bonusPoints", bonusPoints);
		// hsG comes from userId, record and bonusPoints joined as text, e.g. "0", 0 and 0 give
		// "000"; userName and country are not part of it.
		data.put("hsG", AppUtils.computeDataHash(userId+record+bonusPoints));
		jsonData = JSONValue.toJSONString(data);
		writeDataFile();
	}
	
	public static void writeDataFile() {
		AppUtils.log("Guardando archivos con json de datos del sistema");
		AppUtils.writeFile("wcitdata", jsonData, context);
		
		// The data file is written first so that its new lastModified time is the one folded into
		// hsF; checkFileHash repeats this computation on load.
		File dataFile = new File(context.getFilesDir().getAbsolutePath() + "/wcitdata");
		String fileHash = dataFile.exists()? AppUtils.computeFileHash(Long.toString(dataFile.lastModified())) : "";
		AppUtils.writeFile("hsF", fileHash, context);
	}
	
	public static void loadData() {
		jsonData = AppUtils.readFile("wcitdata", context);
		// A content of "0" is taken to mean the data file does not exist.
		if (!jsonData.equals("0")) {
			if (DataIntegrity.isValid()) { // Los datos no fueron adulterados
				AppUtils.log("json cargado: "+jsonData);
			} else {
				// Failing either check discards the stored values and rewrites both files with
				// defaults.
				AppUtils.log("Archivo Data hackeado o adulterado");
				createDefaultData();
			}
		} else {
			AppUtils.log("El archivo con el json de los datos del juego no existe. Se va a crear.");
			createDefaultData();
		}
	}
	
	public static void createDefaultData() {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The default country comes from the SIM's ISO country code, passed through
        // AppUtils.formatCountryCode.
        String country = tm.getSimCountryIso();
        country = AppUtils.formatCountryCode(country);
		userId = "0"; userName = ""; SessionStore.country = country; record = 0; bonusPoints = 0;
		// Saving rewrites wcitdata and hsF together, so hsF reflects the new file's modification
		// time.
		saveData();
	}
	
	/** Clase interna con la responsabilidad de detectar cambios en los datos **/
	private static class DataIntegrity {
		public static Boolean isValid() {
			if (checkDataHash() && checkFileHash()) {
				return true;
			}
			return false;
		}
		
		public static Boolean checkDataHash() {
			String hashSaved = readString("hsG");
			// Values come from jsonData, not the static fields, because this runs inside loadData
			// before init copies them.
			String hashComputed = AppUtils.computeDataHash(readString("id_usuario")+readInt("record")+readInt("bonusPoints"));
			if (hashSaved.equals(hashComputed)) {
				return true;
			}
			return false;
		}
		
		public static Boolean checkFileHash() {
			File dataFile = new File(context.getFilesDir().getAbsolutePath() + "/wcitdata");
			String hashComputed = "";
			if (dataFile.exists()) {
				// With no data file the expected value stays empty, so it matches only when hsF
				// holds an empty string.
				hashComputed = AppUtils.computeFileHash(Long.toString(dataFile.lastModified()));
			}
			String hashSaved = AppUtils.readFile("hsF", context);
			if (hashSaved.equals(hashComputed)) {
				return true;
			}
			return false;
		}
		
	}
}
