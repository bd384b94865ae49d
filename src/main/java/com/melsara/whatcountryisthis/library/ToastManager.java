/*
 * Shows short toast-like messages as timed, non-modal dialogs near the bottom of the screen, one
 * at a time. All dialogs created by one manager share its ready flag and queue. A dialog shown
 * while another is visible waits in the queue. When the visible one's timer fires, it dismisses
 * itself, sets ready again and shows the oldest queued dialog.
 */
package com.melsara.whatcountryisthis.library;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

public class ToastManager {

	/**
	 * Dialogs waiting to be shown, oldest first.
	 */
	public ArrayList<ToastDialog> queue = new ArrayList<ToastDialog>();
	/**
	 * True when no dialog from this manager is on screen.
	 */
	public Boolean ready = true;
	
	public void showToast(Context context, int theme, String text, int duration)
	{
		ToastDialog mt = new ToastDialog(context, theme, text, duration);
		mt.show();
	}
	
	private class ToastDialog extends Dialog
	{
		private int duration = 1000;
		private Context context;
		
		public ToastDialog(Context context, int theme, String text, int duration) 
		{
			super(context, theme);
			
			configure(context, text, duration);
		}
		
		
		private void configure (Context context, String text, int duration)
		{
			this.context = context;
			this.duration = duration;
			
			this.setContentView(R.layout.mytoast);
			
			this.setMessage(text);
	        
	        Window window = getWindow();
	        
	        // NOT_FOCUSABLE leaves key input with the window underneath.
	        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

	        // this enables outside touch to go through
	        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
	        
	        this.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
	        
	        // calc height relative to the display resolution
	        int heightPixels= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 60, context.getResources().getDisplayMetrics());
	        
	        WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();

	        wmlp.gravity = Gravity.BOTTOM;
	        // With bottom gravity, y raises the dialog this many pixels above the bottom edge.
	        wmlp.y= heightPixels;   //y position

	        this.getWindow().setAttributes(wmlp);
	        
	        // The back key cannot close it, so only the timer dismisses it.
	        this.setCancelable(false);
		}
		
		
		
		private void setMessage(String text)
		{
			((TextView)this.findViewById(R.id.mytoast_text)).setText(text);
		}

		
		@Override
		public void show ()
		{
			if (ready)
			{			
				super.show();
				
				ready = false;
				
				(new Handler()).postDelayed(new Runnable(){
			           public void run() {
				           try {  
				        	   dismiss();				        	   
				        	   ready = true; 
				        	   
				        	   if (queue.size()>0)
				        	   {
				        		   // The queued dialog is shown before it is removed; ready is
				        		   // already true, so it displays rather than re-queuing itself.
				        		   queue.get(0).show();
				        		   queue.remove(0);				        		   
				        	   }
				        	   
				           } catch (Exception e) {
				        	   e.printStackTrace();
				           }
			           };
			       }, this.duration);
			}
			else
			{
				queue.add(this);
			}
		}
	}
}
