package com.project.arkenstone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * RevMobIntersitial.java
 * 
 * Esta clase es la encargada de mostrar el ad de RevMob en Intersitial
 * 
 * Básicamente carga el SDK de RevMob y lo ejecuta.
 * 
 * Si RevMob no recibe ningún ad, se marca este intersitial como no
 * disponible y se intenta mostrar otro.
 * 
 * Este intersitial es llamado por el manejador de intersiciales usando
 * la clave 1.
 * 
 */
public class RevMobIntersitial extends Activity
{
	private ProgressDialog progressDialog;
	com.revmob.a_2 ad;
	/**
	 * Read from resources in onCreate.
	 */
	String appId; //App Id que se lee del strings
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(AppResources.Layouts.leadbolt_app_wall);
		
		//Id de la app dado por RevMob
		appId=getString(AppResources.Strings.revmob_app_id);
		ad = com.revmob.a_2.a(this, appId);
		
		//Referencia a la misma activity
		final Activity activity = this;
		// create the ad listener 
		com.revmob.b_2 listener = new com.revmob.b_2() {
			
			@Override
			public void a(String message) { //onFailedToReceiveAd
				AdUtils.log("RevMob no recibió ningún ad: " + message);
				
				//se marca este intersitial como no disponible
				InterstitialManager.addFailedInterstitial(1);
				
				// Key 1 was marked failed just above, so this random pick cannot reopen RevMob. The
				// Activity reference captured above is passed here, and the screen finishes only
				// after the next interstitial has been started.
				InterstitialManager.showForcedOrRandom(activity, false, 0);
				
				finish();

			}
			
			@Override
			public void b() { //onAdDisplayed
				AdUtils.log("RevMob ad mostrado. onAdDisplayed");
			}
			
			@Override
			public void c() { //onAdDismiss
				AdUtils.log("RevMob onAdDismiss");
				// Dismissing the ad closes this screen, and so does clicking it.
				finish();
				
			}
			
			@Override
			public void d() { //onAdClicked
				AdUtils.log("RevMob onAdClicked");
				finish();	
			}

			@Override
			public void a() { //onAdReceived
				AdUtils.log("RevMob ad recibido. onAdReceived");
			}

		}; // end of the interface
		
		 ad.a(this, listener).b();
		
		 //Actualizar el progressDialog a estado visible
		showProgressDialog();
	}

	private void showProgressDialog() 
	{
		// Created on first show and reused on later calls.
		if (progressDialog == null) 
		{
			progressDialog = new ProgressDialog(this);
			
			// The dialog neither takes focus nor blocks touches outside of it
			Window window = progressDialog.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			progressDialog.setMessage("Loading...");
		}
		
		progressDialog.show();
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Every outcome finishes this screen, so the dialog goes with it.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
