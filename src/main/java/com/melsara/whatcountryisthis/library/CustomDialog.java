/*
 * Builds a styled, title-less dialog from a layout resource chosen by name, then wires the views
 * that only some layouts contain. The ok button, title and body must exist in every layout,
 * because they are looked up unconditionally. Other view fields stay null unless the chosen layout
 * sets them. The setter methods rely on this, so each may only be called on a dialog built with a
 * matching layout. The layout name is kept so that onClick can tell which action the ok button
 * should run.
 */
package com.melsara.whatcountryisthis.library;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Clase personalizada de Dialog para adaptar al layout de la APP
 * 
 *
 */
public class CustomDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Layout-specific fields are filled only by the constructor branch that matches the layout
	 * name, and stay null for every other layout.
	 */
	TextView titleText;
	TextView bodyText;
	Button okButton;
	String layoutName= "";
	EditText nameInput;
	Button getPointsButton;
	Button unlockExtrasButton;
	Button confirmExtraButton;
	ImageView photo;
	ImageView extraLogo;
	Context context;
	//Percentage answer bars
	ProgressBar progressA;
	ProgressBar progressB;
	ProgressBar progressC;
	ProgressBar progressD;

	TextView percentA;
	TextView percentB;
	TextView percentC;
	TextView percentD;

	public CustomDialog(Context context, String layout)
	{
		super(context, R.style.custom_alertdialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context= context;
		Log.v("TEST","Creando dialogo personalizado");

		//El layout "comodinbloqueadoSinExtras" es igual que el "comodinbloqueado" pero sin el boton extra
		Boolean noExtras= false;
		// "comodinbloqueadoSinExtras" is an alias that loads the "comodinbloqueado" layout and
		// sets noExtras, which later hides the extras button.
		if (layout.equals("comodinbloqueadoSinExtras"))
		{
			noExtras= true;
			layout= "comodinbloqueado";
		}

		// Resolves the layout name at runtime, so the string must match a layout resource file in
		// the app package.
		int layoutID = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
		Log.v("TEST","El layout es el del "+layout+" = "+layoutID);
		setContentView(layoutID);

		// The name is stored after aliasing, so onClick sees "comodinbloqueado" rather than the
		// alias.
		layoutName= layout;

		// Every layout must contain these three IDs; a missing ok button throws a
		// NullPointerException here.
		okButton = (Button)this.findViewById(R.id.alertdialog_OkButton);
		okButton.setOnClickListener(this);

		titleText= (TextView)this.findViewById(R.id.alertdialog_titulo);
		bodyText= (TextView)this.findViewById(R.id.alertdialog_texto);

		//Preparar elementos especificos segun layout
		//-----------------------------------
		if (layout.equals("consejodeunamigo"))
		{
			photo= (ImageView)this.findViewById(R.id.consejodeuncontacto_foto);
		}
		//-----------------------------------
		else if (layout.equals("respuestasdeotros"))
		{
			progressA = (ProgressBar)this.findViewById(R.id.progressA);
			progressB = (ProgressBar)this.findViewById(R.id.progressB);
			progressC = (ProgressBar)this.findViewById(R.id.progressC);
			progressD = (ProgressBar)this.findViewById(R.id.progressD);

			percentA = (TextView)this.findViewById(R.id.porcentajeA);
			percentB = (TextView)this.findViewById(R.id.porcentajeB);
			percentC = (TextView)this.findViewById(R.id.porcentajeC);
			percentD = (TextView)this.findViewById(R.id.porcentajeD);
		}
		//-----------------------------------
		else if (layout.equals("cambiarnombreusuario"))
		{
			nameInput = (EditText)this.findViewById(R.id.TxtNombre);

			// For the rename dialog, the ok button saves the name, which is handled in onClick.
			okButton.setText(this.context.getString(R.string.texto_boton_guardarUsuario));
		}
		//-----------------------------------
		else if (layout.equals("comodinbloqueado"))
		{
			getPointsButton= (Button)this.findViewById(R.id.comodinbloqueado_butObtenerPuntos);
			// This listener and the two below are empty, so these buttons do nothing when pressed.
			getPointsButton.setOnClickListener(new View.OnClickListener(){
    			public void onClick (View v)
    			{
    			}
    		});

			unlockExtrasButton= (Button)this.findViewById(R.id.comodinbloqueado_butDesbloquearExtras);
			if (noExtras)
			{
				unlockExtrasButton.setVisibility(View.GONE);
			}
			else
			{
				unlockExtrasButton.setOnClickListener(new View.OnClickListener(){
					public void onClick (View v)
					{
					}
				});
			}
		}
		//-----------------------------------
		else if (layout.equals("confirmarextra"))
		{
			confirmExtraButton= (Button)this.findViewById(R.id.alertdialog_confirmarExtra);
			confirmExtraButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {


				}
			});

			extraLogo= (ImageView)this.findViewById(R.id.logo_extra);

		}
		//-----------------------------------
		else if (layout.equals("desbloqueandoextra"))
		{
			extraLogo= (ImageView)this.findViewById(R.id.logo_extra);

		}
		//-----------------------------------
		else if (layout.equals("comprarrespuesta"))
		{

		}
		//-----------------------------------
		else if (layout.equals("promoversionpro"))
		{


		}
		else if (layout.equals("dialog_install_play_services"))
		{
			Button butInstall= (Button)this.findViewById(R.id.but_install_play_services);

			butInstall.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final String appPackageName = "com.google.android.gms";
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
					// NO_HISTORY keeps the store page off the back stack once the user leaves it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					CustomDialog.this.context.startActivity(intent);
					// Dismisses the dialog right after launching the store page.
					dismiss();
				}
			});
		}
		//-----------------------------------
	}

	public void onClick(View v) {
		if (v==okButton)
		{
			// Only the rename layout saves anything; for every layout the ok button then closes
			// the dialog.
			if (layoutName.equals("cambiarnombreusuario"))
			{
				// SessionStore is initialised with this context before the name is set and saved,
				// in that order.
				SessionStore.init(context);
				SessionStore.setUserName(nameInput.getText().toString());
				SessionStore.saveData();
			}
			this.dismiss();
		}
	}

	public void setTitle(String title)
	{
		this.titleText.setText(title);
	}

	public void setBody(String body)
	{
		this.bodyText.setText(body);
	}

	/**
	 * nameInput is set only for "cambiarnombreusuario"; calling this on any other layout throws a
	 * NullPointerException.
	 */
	public void setNameInput(String name)
	{
		this.nameInput.setText(name);
	}

	/**
	 * Both buttons exist only in the "comodinbloqueado" layout, including its alias.
	 */
	public void hideBlockedButtons()
	{
		this.getPointsButton.setVisibility(View.GONE);
		this.unlockExtrasButton.setVisibility(View.GONE);
	}
}
