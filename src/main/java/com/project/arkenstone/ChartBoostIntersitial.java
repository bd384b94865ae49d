package com.project.arkenstone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

/**
 * ChartBoostIntersitial.java
 * 
 * Esta clase es la encargada de mostrar el ad de ChartBoost en Intersitial
 * 
 * Básicamente carga el SDK de Chartboost y lo ejecuta.
 * 
 * Si Chartboost no puede cargar su ad, se marca este intersitial como no
 * disponible y se intenta mostrar otro.
 * 
 * Este intersitial es llamado por el manejador de intersiciales usando
 * la clave 2.
 * 
 */
public class ChartBoostIntersitial extends Activity 
{
	private ProgressDialog progressDialog;
	private Chartboost chartboost;
	/**
	 * Set by didClickInterstitial. onResume then closes this screen when the user returns from the
	 * ad's target. It is still false on the first onResume after onCreate.
	 */
	private Boolean clicked = false;
	private ChartboostDelegate delegate = new ChartboostDelegate() {
		
		@Override
		public boolean shouldRequestInterstitial(String location) {
			Log.i("Chartboost", "SHOULD REQUEST INSTERSTITIAL '" + location + "'?");
			// Requests and displays are always allowed, so whether an ad appears depends only on
			// the Chartboost SDK.
			return true;
		}
		
		@Override
		public boolean shouldDisplayInterstitial(String location) {
			Log.i("Chartboost", "SHOULD DISPLAY INTERSTITIAL '" + location + "'?");
			return true;
		}
		
		@Override
		public void didShowInterstitial(String location) {
			Log.i("Chartboost", "INTERSTITIAL '" + location + "' SHOWN");
			AdUtils.log("Chartboost: mostró su ad Intersitial. Ocultando Progress dialog.");
			dismissProgressDialog();
		}
		
		@Override
		public void didFailToLoadInterstitial(String location) {
			Log.i("Chartboost", "INTERSTITIAL '" + location + "' REQUEST FAILED");
			// The dialog is dismissed first. Key 2 is then marked failed before showForcedOrRandom,
			// so the random pick cannot choose Chartboost and reopen this screen. finish() runs only
			// after the next interstitial has been started.
			dismissProgressDialog();
			AdUtils.log("ChartBoost no recibió ningún ad.");
			
			// No funcionó Chartboost, se marca como no disponible
			InterstitialManager.addFailedInterstitial(2);
			
			// Intentar mostrar otro intersitial
			InterstitialManager.showForcedOrRandom(ChartBoostIntersitial.this, false, 0);
			finish();
		}
		
		@Override
		public void didDismissInterstitial(String location) {
			// Caches the next interstitial for the same location as soon as one is dismissed, so a
			// later showInterstitial can use it.
			chartboost.cacheInterstitial(location);
			Log.i("Chartboost", "INTERSTITIAL '" + location + "' DISMISSED");
		}
		
		@Override
		public void didCloseInterstitial(String location) {
			Log.i("Chartboost", "INSTERSTITIAL '" + location + "' CLOSED");
        	AdUtils.log("Chartboost: Se cerró el ad intersitial. Cerrando la Activity de Chartboost");
        	ChartBoostIntersitial.this.finish();
		}
		
		@Override
		public void didClickInterstitial(String location) {
			Log.i("Chartboost", "DID CLICK INTERSTITIAL '" + location + "'");
			AdUtils.log("Chartboost: Se hizo click sobre el ad Intersitial de Chartboost.");
			
			//Se marca el boolean para que al regresar del click (onResume) se cierre esta activity.
			clicked=true;
			
		}
		
		@Override
		public void didCacheInterstitial(String location) {
			Log.i("Chartboost", "INTERSTITIAL '" + location + "' CACHED");
		}
		
		//**************************************************************
		// Métodos de MoreApps, estos muestran el aviso de otras aplicaciones
		// en la página
		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}
		
		@Override
		public boolean shouldDisplayMoreApps() {
			Log.i("Chartboost", "SHOULD DISPLAY MORE APPS?");
			return true;
		}
		
		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}
		
		@Override
		public void didFailToLoadMoreApps() {
			Log.i("Chartboost", "MORE APPS REQUEST FAILED");
		}
		
		@Override
		public void didDismissMoreApps() {
			Log.i("Chartboost", "MORE APPS DISMISSED");
		}
		
		@Override
		public void didCloseMoreApps() {
			Log.i("Chartboost", "MORE APPS CLOSED");
		}
		
		@Override
		public void didClickMoreApps() {
			Log.i("Chartboost", "MORE APPS CLICKED");
		}
		
		@Override
		public void didCacheMoreApps() {
			Log.i("Chartboost", "MORE APPS CACHED");
		}
		
		@Override
		public void didShowMoreApps() {
			Log.i("Chartboost", "MORE APPS SHOWED");
		}

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}
	};
		
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(AppResources.Layouts.leadbolt_app_wall);
		
		//Llamar a Chartboost para que muestre el intersitial
		//*************************************************************************************
		chartboost = Chartboost.sharedChartboost();
		
		//AppId de ChartBoost, leyendo del strings.xml
		String chartboostAppId = getString(AppResources.Strings.chartboost_app_id);
		//ChartBoost Signature, leyendo del strings.xml
		String chartboostSignature = getString(AppResources.Strings.chartboost_app_signature);
		
		// The delegate is registered here, ahead of startSession and showInterstitial, so their
		// callbacks reach this Activity.
		chartboost.onCreate(this, chartboostAppId, chartboostSignature, delegate);
		chartboost.startSession();
		// The dialog is shown after the request. didShowInterstitial and didFailToLoadInterstitial
		// are the callbacks that hide it.
		chartboost.showInterstitial();	
		//Mostrar el progressDialog
		showProgressDialog();
	}
	
	private void showProgressDialog() 
	{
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

	private void dismissProgressDialog() 
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			// dismiss() can throw if the window is already detached, e.g. during finish; that case
			// is only logged.
			try 
			{
				progressDialog.dismiss();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart(){
		// Lifecycle calls are forwarded to the shared Chartboost instance, which was bound to this
		// Activity in onCreate.
		super.onStart();
		// Notify Chartboost that the Activity became visible
		chartboost.onStart(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AdUtils.log("Chartboost: Ejecutando onResume");
		//Verificar si ya se dio click al intersitial de Chartboost
		if(clicked)
		{
			AdUtils.log("Chartboost: Se hizo click en el Ad Intersitial y se está regresando del click. Se va a cerrar la Activity de Chartboost");
			finish();
		}
	}
	
    @Override
    protected void onStop() {
        super.onStop();
        // Notify Chartboost that the Activity stopped
        chartboost.onStop(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        chartboost.onDestroy(this);
    }
    
    @Override
    public void onBackPressed() {
        // Give Chartboost a chance to handle the back button event
        if (chartboost.onBackPressed()) {
            // Chartboost handled the event, close this Activity
        	finish();
        } else {
            // If Chartboost did not handle it, continue with normal processing by
            // calling onBackPressed() in the super class.
            super.onBackPressed();
            // Both branches end in finish(). When super has already finished the Activity, this
            // second call has no further effect.
            finish();
        }
    }

}
