/*
 * Stores an on/off sound flag in a private SharedPreferences file, reading true when it has never
 * been set.
 */
package com.melsara.whatcountryisthis.library;

import android.content.Context;
import android.content.SharedPreferences;

public class SoundPrefs {
	private SharedPreferences prefs;
	/**
	 * Created once in the constructor and reused; setSoundEnabled commits synchronously after each
	 * write.
	 */
	private SharedPreferences.Editor prefsEditor;
	
	public SoundPrefs(Context context){
		
	   prefs = context.getSharedPreferences("com.melsara.worldintelligencecontestPrefs", Context.MODE_PRIVATE);
	   this.prefsEditor = prefs.edit();
	}
	
	public Boolean isSoundEnabled(){
		return this.prefs.getBoolean("sonidoActivado", true);
	}
	
	public void setSoundEnabled(Boolean enabled){
		this.prefsEditor.putBoolean("sonidoActivado", enabled);
		this.prefsEditor.commit();
	}

}
