package com.project.arkenstone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

/**
 * AdMobIntersitial.java
 * 
 * Esta clase es la encargada de mostrar el ad de AdMob en Intersitial.
 * Carga el intersitial de AdMob, lo muestra una vez recibido y cierra
 * esta Activity.
 * 
 * Este intersitial es llamado por el manejador de intersiciales usando
 * la clave 3.
 * 
 */
public class AdMobIntersitial extends Activity implements AdListener
{
	/**
	 * Created on first show and reused on later calls.
	 */
	private ProgressDialog progressDialog;
	private InterstitialAd interstitial;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// Reuses the leadbolt_app_wall layout as this screen's content; nothing in it is accessed
		// here.
		setContentView(AppResources.Layouts.leadbolt_app_wall);
				
		String admobIntersitialKey = getString(AppResources.Strings.admob_intersitial_id);
		interstitial = new InterstitialAd(this, admobIntersitialKey);
		AdRequest adRequest = new AdRequest();
		interstitial.loadAd(adRequest);
		
		// Esta Activity escucha los eventos del intersitial de AdMob.
		interstitial.setAdListener(this);
		
		/**
		 * Despliega una barra de progreso mientras se carga el ad
		 */
		showProgressDialog();
    }
	
	//***************************************************************************
	// AdMob listener
	@Override
	public void onReceiveAd(Ad arg0)
	{
		AdUtils.log("AdMob Intersitial Recibido");
		
		 
		// Only its own interstitial is handled. The dialog is dismissed before finish() so it is
		// not left attached to a window that is closing.
		if (arg0 == interstitial) {
		      interstitial.show();
		      dismissProgressDialog();
		      finish();
		}
		 
	}


	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) 
	{
		AdUtils.log("AdMob Intersitial no recibió ningún ad: " + arg1);
		
		// Key 3 is marked failed before showForcedOrRandom, so the random pick that follows can no
		// longer choose AdMob and reopen this screen.
		InterstitialManager.addFailedInterstitial(3);
		
	    // Intentar mostrar otro intersitial
		InterstitialManager.showForcedOrRandom(this, false, 0);
		// finish() runs after showForcedOrRandom, so the next interstitial is started from an
		// Activity that is still live; the dialog goes first, as in onReceiveAd.
		dismissProgressDialog();
		finish();
	}
	
	@Override
	public void onPresentScreen(Ad ad) {
		AdUtils.log("AdMob Intersitial onPresentScreen");
	}
	
	@Override
	public void onDismissScreen(Ad ad) {
		AdUtils.log("AdMob Intersitial onDismissScreen");
	}
	
	@Override
	public void onLeaveApplication(Ad ad) {
		AdUtils.log("AdMob Intersitial onLeaveApplication");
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
			// dismiss() can throw if the dialog's window is already detached, e.g. while the
			// Activity is finishing; that case is only logged.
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
}
