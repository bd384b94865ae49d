/*
 * Holds the Android resource ids this code uses as int literals grouped by resource kind, passed
 * wherever an R field would go, for example to getString, setContentView or findViewById. As
 * static final constants they are copied into each calling class at compile time, so a change here
 * only takes effect once callers are recompiled, and each literal must equal the id the app's
 * built resources actually have.
 */
package com.project.arkenstone;

/** 
 * 
 * Clase utilitaria con los identificadores de los recursos de la aplicación.
 */
public final class AppResources 
{

	/**
	 * String ids read with getString; AdManager reads the MoPub unit and Amazon key, and each
	 * interstitial Activity reads its own app id, signature, unit id or URL.
	 */
	public static final class Strings 
	{	
		public static final int app_name = 0x7f060000; //R.string.app_name;
		public static final int admob_id = 0x7f060001; //R.string.admob_id;
		public static final int mopub_ad_unit = 0x7f060002; //R.string.mopub_ad_unit;
		public static final int amazon_app_key = 0x7f060003; //R.string.amazon_app_key;
		public static final int admob_intersitial_id = 0x7f060004; //R.string.admob_intersitial_id
		public static final int leadbolt_notification_section_id = 0x7f060005; //R.string.leadbolt_notification_section_id;
		public static final int chartboost_app_id = 0x7f060006; //R.string.chartboost_app_id; 
		public static final int chartboost_app_signature = 0x7f060007; //R.string.chartboost_app_signature;
		public static final int leadbolt_appwall_url = 0x7f060008; //R.string.leadbolt_appwall_url;
		public static final int revmob_app_id = 0x7f060009; //R.string.revmob_app_id;
		public static final int startapp_app_id = 0x7f06000A; //R.string.startapp_app_id;
		public static final int startapp_dev_id = 0x7f06000B; //R.string.startapp_dev_id;
	}
	
	public static final class Drawables
	{
		public static final int bkgrnd = 0x7f020007; //R.drawable.bkgrnd;
		public static final int ic_launcher = 0x7f0200c4; //R.drawable.ic_launcher;
		
		public static final int leftarrow = 0x7f0200c7; //R.drawable.leftarrow;
		public static final int rightarrow = 0x7f0200d5; //R.drawable.rightarrow;
		public static final int unleftarrow = 0x7f0200d7; //R.drawable.unleftarrow;
		public static final int unrightarrow = 0x7f0200d8; //R.drawable.unrightarrow;
		public static final int refresh = 0x7f0200d2;
		public static final int close = 0x7f02000a; //R.drawable.close
		public static final int close_button_normal = 0x7f02000b;
		public static final int close_button_pressed = 0x7f02000c;
		public static final int default_video_poster = 0x7f020014;
		
	}
	
	/**
	 * leadbolt_app_wall is the content view of all four interstitial Activities in this document,
	 * not only the web wall.
	 */
	public static final class Layouts 
	{
        public static final int leadbolt_app_wall = 0x7f03000f; //R.layout.leadbolt_app_wall;
        public static final int banner_ad = 0x7f030000; //R.layout.banner_ad; 
        public static final int video_loading_progress = 0x7f030019;
        public static final int mraid_browser = 0x7f030014;
    }
	
	/**
	 * View ids looked up under a parent: BannerManager finds its three banner views by admobview,
	 * amazonview and mopubview, and AdViewLBWall finds its WebView by adWebView.
	 */
	public static final class Ids 
	{		 
        public static final int relativeLayout1 = 0x7f08004a;
        public static final int linearLayout1 = 0x7f08004b;
        public static final int mainLayout = 0x7f080039;
        public static final int progress_indicator = 0x7f080068; //R.id.progress_indicator;
        
		public static final int admobview = 0x7f08000a;
		public static final int amazonview = 0x7f08000b;
		public static final int mopubview = 0x7f080009;
		public static final int adWebView = 0x7f08003a;
		public static final int browserBackButton = 0x7f08004c;
		public static final int browserForwardButton = 0x7f08004d;
		public static final int browserRefreshButton = 0x7f08004e;
		public static final int browserCloseButton = 0x7f08004f;
		public static final int webView = 0x7f080050;
	}
}
