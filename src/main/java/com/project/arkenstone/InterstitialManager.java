package com.project.arkenstone;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * InterstitialManager.java
 * 
 * Clase que maneja los Intersticiales de LeadBolt, RevMob, Chartboost y AdMob.
 * 
 * Se muestra un intersitial cada vez que el número de llamadas a countAndShow
 * llega al threshold (por defecto 3). Para mostrarlo inmediatamente usar
 * threshold = 1.
 * 
 * Los intersiciales que no pudieron mostrar un ad se agregan a una lista para
 * no volver a elegirlos al azar.
 */
public class InterstitialManager {

	static public int interstitialThreshold=3; //Valor con el que se compara showCount para mostrar o no mostrar
	static public int showCount=0; //Llamadas a countAndShow desde el último intersitial mostrado
	/**
	 * Keys that failed to load an ad. Only addFailedInterstitial adds to it, and nothing in this
	 * class removes entries.
	 */
	static public ArrayList<Integer> failedInterstitials = new ArrayList<Integer>();
	static public boolean enabled = true;
	
	/**
	 * Uso:
	 * 
	 * Llamar desde la activity principal usando la siguiente linea:
	 * InterstitialManager.countAndShow(this, false, 0);
	 */
	
	/****
	 * 
	 * Claves de los intersiciales:
	 * 0. AdViewLBWall (LeadBolt)
	 * 1. RevMobIntersitial
	 * 2. ChartBoostIntersitial
	 * 3. AdMobIntersitial
	 */
	public static void showForcedOrRandom(final Activity activity, Boolean force, int key){
		
		// canShowAds is checked first. With force set, the failed list and the random pick are
		// both bypassed.
		if(AdUtils.canShowAds(activity)){
		
			if(force)
			{
				showInterstitial(activity, key);
			}
			else
			{
				// size()-1 < 3 means fewer than 4 keys have failed; once all four have, nothing is
				// shown. key is ignored on this path.
				if(failedInterstitials.size()-1 < 3){
					
					Integer interstitialId = null;
					
					Boolean passed = false;
					// Math.random() * 4 truncates to 0 to 3; e.g. 0.99 gives 3.96, so key 3. Draws
					// repeat until a key not in failedInterstitials comes up.
					while( (!passed) && (failedInterstitials.size()-1 < 3) ){
						
						//Randomize it between 0 and 3
						interstitialId = 0 + (int) (Math.random() * ((3 - 0) + 1));
						//Check if the random has been used
						passed = !failedInterstitials.contains(interstitialId);
						
					}
					
					if(interstitialId != null) showInterstitial(activity, interstitialId.intValue());
				}
			}
		}
    }
	
	public static Boolean countAndShow(Activity a, Boolean force, int key)
	{
		// Counted on every call, even when ads are disabled. Only showInterstitial resets it, so
		// with ads off every later call returns true.
		++showCount;
		
		Boolean result = false;
		
		// With the default threshold of 3, the third call shows an ad. Any threshold of 1 or less
		// shows one on every call.
		if(showCount >= interstitialThreshold)
		{
			showForcedOrRandom(a, force, key);
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Mostrar el intersitial que se le pase por parametro
	 * 
	 * @param a
	 * @param key
	 */
	public static void showInterstitial(Activity a, int key)
	{
		if(enabled && AdUtils.isEnabled())
		{
			// Reset before the switch, so an unknown key also restarts the count.
			showCount=0; //Se reinicia este contador para volver a mostrar un ad una vez se llegue a interstitialThreshold
			
			switch(key){
			
			case 0:
				showLeadBoltInterstitial(a);
				break;
				
			case 1:
				showRevMobInterstitial(a);
				break;
				
			case 2:
				showChartBoostInterstitial(a);
				break;
				
			case 3:
				showAdMobInterstitial(a);
				break;
				
			default:
				AdUtils.log("El intersitial con constante: " + key + " no está definido");
			}
		}
	}
	
	public static void showLeadBoltInterstitial(Activity a)
	{
		AdUtils.log("Ejecutando Intersitial de Leadboalt");
		a.startActivity( new Intent(a, AdViewLBWall.class) );
	}
	
	public static void showRevMobInterstitial(Activity a)
	{
		AdUtils.log("Ejecutando Intersitial de Revmob");
		a.startActivity( new Intent(a, RevMobIntersitial.class) );
	}
	
	/**
	 * Muestra el intersitial de Chartboost
	 * 
	 * @param a
	 */
	public static void showChartBoostInterstitial(Activity a)
	{
		AdUtils.log("Ejecutando Intersitial de Chartboost");
		a.startActivity( new Intent(a, ChartBoostIntersitial.class) );
	}
	
	public static void showAdMobInterstitial(Activity a)
	{
		AdUtils.log("Ejecutando Intersitial de Admob");
		a.startActivity( new Intent(a, AdMobIntersitial.class) );
	}
	
	/**
	 * Agrega la clave a la lista de intersiciales que no pudieron mostrar
	 * un ad, para que no se vuelvan a elegir al azar.
	 */
	public static void addFailedInterstitial(int i){
		
		AdUtils.log("Agregando el intersitial clave: " + i + ", a la lista de Intersitial sin poder mostrar");
		
		// Duplicates are ignored, so each key counts once toward the limit of four.
		if(!failedInterstitials.contains(i)) failedInterstitials.add(i);
	}
	
}
