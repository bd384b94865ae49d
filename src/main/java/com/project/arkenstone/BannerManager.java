/*
 * Shows one banner at a time from three ad views found under a parent view, trying networks in a
 * caller-given order and falling through to the next when one keeps failing. The constructor
 * starts the chain with loadNext, which takes the next entry of order and calls the matching
 * loader; each loader installs a listener that retries on failure and otherwise hides its view and
 * calls loadNext again. retryCount is one field shared by all three listeners and is zeroed before
 * moving on, so each network starts its retries from zero. Once order is used up no further banner
 * is loaded.
 */
package com.project.arkenstone;

import android.util.Log;
import android.view.View;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.mopub.mobileads.MoPubView;

public class BannerManager 
{
	private View view;
	private MoPubView mopubView;
	private AdView admobView;
	private AdLayout amazonView;
	private String adUnitId;
	private String amazonAppKey;
	/**
	 * Default order when none is passed: 0 Amazon, then 1 MoPub, then 2 AdMob, matching the cases
	 * in loadNext.
	 */
	private int[] order = {0,1,2};
	/**
	 * Index into order of the next network to try; it only grows, so each entry is tried at most
	 * once per BannerManager.
	 */
	private int currentIndex = 0;
	private int retryCount = 0;
	public boolean enabled = true;
	
	
	public BannerManager(View view, String adUnitId, String amazonAppKey, int[] order)
	{
		this.view = view;
		mopubView = (MoPubView) view.findViewById(AppResources.Ids.mopubview);
		admobView = (AdView) view.findViewById(AppResources.Ids.admobview);
		amazonView = (AdLayout) view.findViewById(AppResources.Ids.amazonview);
		this.adUnitId = adUnitId;
		this.amazonAppKey = amazonAppKey;
		
		if(order != null)
		{
			this.order = order;
		}
		
		// Field initializers run before this body, so enabled is still true here and only
		// AdUtils.isEnabled() decides.
		if(enabled && AdUtils.isEnabled())
		{
			loadNext();
		}
		else
		{
			AdUtils.log("BannerManager: No están activados los ads.");
		}
	}
	
	public void loadNext()
	{
		if(currentIndex < order.length)
		{
			int index = order[currentIndex++];
		
			// A value outside 0 to 2 uses up its slot without loading anything or calling
			// loadNext, so the chain stops there; e.g. order {5,0} loads nothing.
			switch(index)
			{
				case 0:						
					AdUtils.log("Se va a cargar el Ad de Amazon");
					loadAmazon();
					break;	
				case 1:
					AdUtils.log("Se va a cargar el Ad de MoPub");
					loadMoPub();
					break;
				case 2:
					AdUtils.log("Se va a cargar el Ad de AdMob");
					loadAdMob();
					break;
			}
		}
	}
	
	public void loadAmazon()
	{	
		mopubView.setVisibility(View.GONE);
		admobView.setVisibility(View.GONE);
		amazonView.setVisibility(View.VISIBLE);
		
		AdRegistration.setAppKey(amazonAppKey);
		
		// A new listener is attached on each call; retries reuse the same view with fresh
		// targeting options.
		amazonView.setListener(new AmazonAdListener());
		amazonView.loadAd(new AdTargetingOptions());		
	}
	
	public void loadMoPub()
	{
		mopubView.setAdUnitId(adUnitId);
		
		// load a new ad
		mopubView.loadAd();
		mopubView.setOnAdFailedListener(new MoPubView.OnAdFailedListener() 
		{
			@Override
			public void a(MoPubView view) 
			{	
				// With limit 3 a MoPub slot gets four loads in all, the first plus three retries;
				// the fourth failure resets retryCount and moves on.
				if(retryCount < 3)
				{
					AdUtils.log("MoPub no pudo cargar el Ad. Intentando cargar de nuevo.");
					retryCount++;
					mopubView.loadAd();
				}
				else
				{
					AdUtils.log("MoPub no pudo cargar el Ad. Ya se superaron los intentos disponibles.");
					retryCount = 0;
					loadNext();
				}
				
				// Runs on both branches, so the MoPub view stays hidden during a retry until the
				// loaded handler shows it again.
				mopubView.setVisibility(View.GONE);
			}			
		});
		
		mopubView.setOnAdLoadedListener(new MoPubView.OnAdLoadedListener() 
		{
			@Override
			public void a(MoPubView view) 
			{				
				//called once the MoPub ad has loaded
				AdUtils.log("MoPub cargó el Ad Correctamente, se va a mostrar el MoPub View");
				
				admobView.setVisibility(View.GONE);
				amazonView.setVisibility(View.GONE);
				mopubView.setVisibility(View.VISIBLE);
				
				// Clearing the shared counter on success gives a later failure a full set of
				// retries.
				retryCount = 0;
			}
		});
	}
	
	public void loadAdMob()
	{
		AdUtils.log("Se va a cargar el ad de AdMob sin usar la librería de MoPub");
		
		// create an ad request and load the adView with it
		AdRequest request = new AdRequest();
		// The AdMob view is shown right after loadAd is issued, before any result; on the final
		// failure its listener hides it again.
		admobView.loadAd(request);
  
		mopubView.setVisibility(View.GONE);
		amazonView.setVisibility(View.GONE);
		admobView.setVisibility(View.VISIBLE);
	      
		admobView.setAdListener(new AdMobListener());
	}
	
	/**
	 * Each view has its own try, so one failing destroy call still lets the others run.
	 */
	public void destroy()
	{
		try{
			mopubView.destroy();
			AdUtils.log("View de MoPub fue destruido");
			
		}catch(Exception e1){
			AdUtils.log("No se pudo destruir el View de MoPub");
			e1.printStackTrace();	
		}
		
		try{
			admobView.destroy();
			AdUtils.log("View de AdMob fue destruido");
			
		}catch(Exception e1){
			AdUtils.log("No se pudo destruir el View de AdMob");
			e1.printStackTrace();
		}
		
		try{
			amazonView.destroy();
			AdUtils.log("View de Amazon fue destruido");
		
		}catch(Exception e1){
			AdUtils.log("No se pudo destruir el View de Amazon");
			e1.printStackTrace();
		}
	}
	
	public class AmazonAdListener implements com.amazon.device.ads.AdListener
	{
		/**
	     * Called once an ad loads successfully.
	     */
	    @Override
	    public void onAdLoaded(AdLayout view, AdProperties ad)
	    {
	        Log.d("Amazon Ads", ad.getAdType().toString() + " Ad loaded successfully.");
	    }
	    
	    /**
	     * Called if an ad fails to load; retries and then moves on to the next network.
	     */
	    @Override
	    public void onAdFailedToLoad(AdLayout view, AdError error)
	    {
	        Log.w("Amazon Ads", "Ad failed to load. Code: " + error.getCode() + ", Message: " + error.getMessage());
	        
	        // Limit 2 gives Amazon three loads in all, one fewer than MoPub; the shared counter is
	        // reset before loadNext so the next network starts at zero.
	        if(retryCount < 2)
			{
				AdUtils.log("Amazon no pudo cargar el Ad. Intentando cargar de nuevo.");
				retryCount++;
				amazonView.loadAd(new AdTargetingOptions());
			}
			else
			{
				AdUtils.log("Amazon no pudo cargar el Ad. Ya se superaron los intentos disponibles.");
				retryCount = 0;
				amazonView.setVisibility(View.GONE);
				
				loadNext();
			}
	    }
	    
	    /**
	     * Called when the ad expands.
	     */
	    @Override
	    public void onAdExpanded(AdLayout view)
	    {
	        Log.d("Amazon Ads", "Ad expanded.");
	    }
	    
	    /**
	     * Called when an expanded ad collapses.
	     */
	    @Override
	    public void onAdCollapsed(AdLayout view)
	    {
	        Log.d("Amazon Ads", "Ad collapsed.");
	    }         
	}
	
	public class AdMobListener implements com.google.ads.AdListener
	{
		@Override
		public void onFailedToReceiveAd(com.google.ads.Ad arg0, AdRequest.ErrorCode arg1) 
		{
			// Same limit and fall-through as the Amazon listener: three loads, then the view is
			// hidden and the next entry of order is tried.
			if(retryCount < 2)
			{
				AdUtils.log("AdMob no pudo cargar el Ad. Intentando cargar de nuevo.");
				retryCount++;
				AdRequest request = new AdRequest();
				admobView.loadAd(request);
			}
			else
			{
				AdUtils.log("AdMob no pudo cargar el Ad. Ya se superaron los intentos disponibles.");
				retryCount = 0;
				admobView.setVisibility(View.GONE);
				
				loadNext();
			}
		}

		@Override
		public void onReceiveAd(com.google.ads.Ad arg0) 
		{
			AdUtils.log("AdMob onReceiveAd");
		}

		@Override
		public void onDismissScreen(com.google.ads.Ad arg0) {}

		@Override
		public void onLeaveApplication(com.google.ads.Ad arg0) {}

		@Override
		public void onPresentScreen(com.google.ads.Ad arg0) {}
		
	}
}
