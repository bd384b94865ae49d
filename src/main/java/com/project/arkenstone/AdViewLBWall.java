/*
 * Shows the web page named by the app-wall URL string in a full-screen WebView, with a
 * non-blocking progress dialog over it until the first page finishes. onCreate wires a
 * WebViewClient whose callbacks share the static pageLoaded flag and the dialog: onPageFinished
 * dismisses the dialog and sets the flag, while onReceivedError closes the screen only while the
 * flag is still false. Links whose scheme is not http are passed to whatever Activity handles
 * them, and the screen closes after each such hand-off.
 */
package com.project.arkenstone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class AdViewLBWall extends Activity 
{
	private ProgressDialog progressDialog;
	/**
	 * Reset by each new screen. Once a page has finished loading, onReceivedError no longer
	 * closes the screen.
	 */
	private static boolean pageLoaded=false;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layouts.leadbolt_app_wall);
        // The flag is static, so it keeps the previous screen's true value until cleared here; it
        // has to be false before loadUrl or an error on the first load would be ignored.
        pageLoaded=false;
        WebView adWebView = (WebView) findViewById(AppResources.Ids.adWebView);

        // Links that are not http are opened outside of the WebView
        adWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) 
            {
                boolean result = true;
                
                Log.d("AdViewLBWall", "URL: " + url);

                // The prefix test also matches https, so both load inside the WebView; anything
                // else, such as a mailto: link, is handed out.
                if (url.startsWith("http"))
                {
                    result = false;
                }
                else
                {
                    Intent i;

                    try
                    {
                        // Whether another app accepts the ACTION_VIEW intent or startActivity
                        // throws, the screen finishes; only the failing case also shows a toast.
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        AdViewLBWall.this.startActivity(i);
                        AdViewLBWall.this.finish();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(AdViewLBWall.this, "Not supported on your device.", Toast.LENGTH_LONG).show();
                        AdViewLBWall.this.finish();
                    }
                }

                // Returning true stops the WebView from loading the URL itself; false lets it load
                // normally.
                return result;
            }
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) 
			{
				Log.i("AdViewLBWall", "WebView failed to load. Error code:" + errorCode);
				
				// After the first onPageFinished, later errors leave the screen open and the page
				// as it is.
				if(!pageLoaded)
				{
					view.setVisibility(View.INVISIBLE);
					dismissProgressDialog();
					super.onReceivedError(view, errorCode, description, failingUrl);
					finish();
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d("AdViewLBWall", "WebView onPageFinished");
				dismissProgressDialog();
				pageLoaded=true;
				
			}
        }); 
        
        String url = getString(AppResources.Strings.leadbolt_appwall_url);
        

        //=============== setup the WebView ==================
        WebSettings webSettings = adWebView.getSettings();

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        
        // transparent background
        adWebView.setBackgroundColor(0x00000000);
        
        adWebView.getSettings().setBuiltInZoomControls(true);
        // Starts at 100 percent scale; with wide viewport and overview mode the page lays out at
        // its own width and is zoomed out to fit.
        adWebView.setInitialScale(100);
        adWebView.getSettings().setLoadWithOverviewMode(true);
        adWebView.getSettings().setUseWideViewPort(true);

        adWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); 
        
        adWebView.loadUrl(url);
        // The dialog is shown after loadUrl has started; onPageFinished, onReceivedError or
        // onPause dismisses it.
        showProgressDialog();
    }
	
	private void showProgressDialog() 
	{
		// Built once per Activity and reused on later calls.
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
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Hides the dialog when the screen leaves the foreground; the isShowing check keeps a
		// later onPageFinished from dismissing it twice.
		dismissProgressDialog();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
