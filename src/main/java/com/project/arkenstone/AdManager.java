package com.project.arkenstone;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.appbrain.b_2;
import com.searchboxsdk.android.StartAppSearch;

public class AdManager {

	Context context;
	public BannerManager bannerManager;

	public AdManager(Context context, String[] testDevicesList, Boolean enabled)
	{
		// The next three fields are static in AdUtils, so every AdManager shares them and the last
		// one constructed wins.
		this.context = context;
		AdUtils.testDevices = testDevicesList;
		AdUtils.enabled = enabled;
		AdUtils.packageName = this.context.getPackageName(); 
	}
	
	public void initBanner(View parentView, int[] preferenceOrder){
		bannerManager = new BannerManager(parentView, context.getString(AppResources.Strings.mopub_ad_unit), context.getString(AppResources.Strings.amazon_app_key), preferenceOrder);
	}
	
	public void initStartAppSearch(){
		// context must be an Activity here, in showSearchBox and in showInterstitial, or the cast
		// throws ClassCastException.
		StartAppSearch.init((Activity)context);
	}
	
	public void showSearchBox(){
		StartAppSearch.showSearchBox((Activity)context);
	}
	
	public void showAppWall()
	{	
		b_2.b(context); 
	}
	
	/**
	 * @param force - Si está en true se intenta mostrar el intersitial de la clave dada; si no, uno elegido al azar
	 * @param key - Clave del intersitial: 0 LeadBolt, 1 RevMob, 2 Chartboost, 3 AdMob
	 * @return true si se llegó al threshold y se intentó mostrar un intersitial
	 */
	public Boolean showInterstitial(Boolean force, int key)
	{	
		// Returns true once the call count reaches the threshold, even when ads are disabled and
		// nothing opens.
		return InterstitialManager.countAndShow((Activity)context, force, key);
	}
	
	public void setInterstitialThreshold(int threshold)
	{
		InterstitialManager.interstitialThreshold = threshold;
	}
	
	/**
	 * Destruye las vistas de los banners.
	 */
	public void destroyBanner(){
		try{
			// If initBanner was never called, bannerManager is null; the resulting
			// NullPointerException is caught and only logged.
			bannerManager.destroy();
		}catch(Exception e1){
			AdUtils.log("No se pudo destruir el View de BannerManager");
			e1.printStackTrace();	
		}
	}
}
