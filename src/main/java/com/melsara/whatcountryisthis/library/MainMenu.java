package com.melsara.whatcountryisthis.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.appbrain.b_2;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.project.arkenstone.AdManager;

/**
 * Launch menu that starts a game, the map, rankings or the store rating page. It also holds the
 * sound toggle that Juego reads when a game starts.
 */
public class MainMenu extends Activity {
	
	/* *************************************************************************
	 * * Variables globales
	 * *************************************************************************
	 */
	
	Context context;
	protected SoundPrefs soundPreferences;
	CountryRepository progressStore;
	ToastManager toaster;
	public static Boolean mapsAvailable = true;
	
	private AdManager adManager;
	
	/* *************************************************************************
	 * * Overrides
	 * *************************************************************************
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		context = this;
		SessionStore.init(context);

		AppUtils.packageName = getPackageName();
		// Only these two package names probe for the maps class. mapsAvailable changes only when
		// Class.forName finds it.
		if (AppUtils.packageName.equals("com.melsara.whatcountryisthis.amazon") || AppUtils.packageName.equals("com.melsara.whatcountryisthis.amazon.free")){
			try{
				Class.forName("com.amazon.geo.maps.MapView");
				mapsAvailable = false;
			}catch(Exception e){  }
		}
		
		// initialize the AdManager
		adManager = new AdManager( this, AppUtils.adTestDevices, AppUtils.adsOn );

		final View adView = findViewById(R.id.adview);
		adManager.initBanner(adView, AppUtils.bannerIds);
		adManager.setInterstitialThreshold(4);
		adManager.showInterstitial(true, 3);
		
		if (AppUtils.adsEnabled()){
			adManager.showAppWall();
			adManager.initStartAppSearch();
			adManager.showSearchBox();
		}
		
		progressStore = new CountryRepository(this);
		progressStore.open();
		
		// Inicializando las preferencias del sonido
		soundPreferences = new SoundPrefs(getApplicationContext());
		
		toaster = new ToastManager();
		
		AppUtils.initialize(this);
		
		
		/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
		 * * * *Creando el evento click para el botón Juego Nuevo * * * * *
		 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
		Button gameButton = (Button) findViewById(R.id.but_nuevo_juego);	
		gameButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MainMenu.this, Juego.class);
				startActivity(i);
			}
		});

		
		/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
		 * * * *Creando el evento click para el botón Mapa Juego * * * * *
		 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
		Button mapButton = (Button) findViewById(R.id.but_explorar_paises);
		mapButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mapIntent = new Intent(MainMenu.this, Mapa.class);
				// Builds whose package contains this suffix open MapScreen and skip the Play
				// services check. All other builds need Play services before Mapa starts.
				if (AppUtils.packageName.contains(".amazon")){ //Es una versión de Amazon
					Intent screen = new Intent(MainMenu.this, MapScreen.class);
					startActivity(screen);
				}else { //No es Amazon
					//Verificamos si se encuentra instalado GooglePlay Services para evitar crashear.
					int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
					// Any result other than SUCCESS, including an outdated version, shows the
					// install dialog instead of starting Mapa.
					if (status != ConnectionResult.SUCCESS) {  
						//Mostramos el diálogo que dirige al usuario a Google Play para que lo descargue
						CustomDialog d = new CustomDialog(context, "dialog_install_play_services");
						d.setTitle(context.getString(R.string.play_services_no_instalado_titulo));
						d.setBody(context.getString(R.string.play_services_no_instalado));
						d.show();
					} else {
						startActivity(mapIntent);
					}
				}
			}
		});
		
		/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
		 * * * *Creando el evento click para el botón Ranking * * * * *
		 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
		
		Button scoreButton = (Button) findViewById(R.id.but_rankings);
		scoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MainMenu.this, Rankings.class);
				// Rankings opens on today's period with this ranking type; both values are passed
				// as plain strings.
				Bundle bundle = new Bundle();
				bundle.putString("periodo", "hoy");
				bundle.putString("clasif_ranking", "GETRANKINGMUNDIALV2");
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		
		Button rateButton = (Button) findViewById(R.id.but_calificar);
		rateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				// The rating target depends on the exact package name. A package that matches none
				// of these branches makes the button do nothing.
				if (AppUtils.packageName.equals("com.melsara.whatcountryisthis")){ //Es una versión de Google Play
					// Obtener el nombre del package y calificar la app
					context.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getPackageName())
							));
				}
				else if (AppUtils.packageName.equals("com.melsara.whatcountryisthis.slideme")) { //Es una versión de Slideme
					// Uses the store app's own scheme when it is installed, otherwise the web
					// page.
					if (AppUtils.isPackageInstalled(context, "com.slideme.sam.manager")){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("sam://details?id=" + AppUtils.packageName));
						startActivity(intent);
					}
					else{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://slideme.org/app/" + AppUtils.packageName));
						startActivity(intent);
					}
				}
				else if (AppUtils.packageName.contains(".amazon")){ //Es una versión de Amazon
					context.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + context.getPackageName())
							));
				}
				else if (AppUtils.packageName.equals("com.melsara.whatcountryisthis.nook")){ //Es una versión de Nook
					Intent ratingIntent = new Intent();
					ratingIntent.setAction("com.bn.sdk.shop.details");
					ratingIntent.putExtra("product_details_ean", "2940147137154"); // EAN del producto
					startActivity(ratingIntent);
				}
			}
		});

		//Si es una versión de Amazon y no hay soporte para mapas, ocultamos el botón de "mapa"
		if (mapsAvailable && AppUtils.packageName.contains(".amazon")){
			// Hidden only for packages with the suffix tested above where mapsAvailable is still
			// true, meaning the probe did not find the class.
			mapButton.setVisibility(View.GONE);
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		if(item.getItemId() == R.id.menu_cambiarNombre){
			
			String nombre_usuario = SessionStore.getUserName();
			String nombre_defecto = getString(R.string.nombre_usuario_defecto);
			// Falls back to the default name when the stored one fails AppUtils.isValidName.
			nombre_usuario = AppUtils.isValidName(nombre_usuario)? nombre_usuario : nombre_defecto;
			
			// Mostrando el Alert Dialog
			// Mostrar Alert con el método nueva función creada
			CustomDialog d = new CustomDialog(context, "cambiarnombreusuario");
			d.setTitle(context.getString(R.string.cambiar_nombre_titulo));
			d.setBody(context.getString(R.string.cambiar_nombre_descrip));
			d.setNameInput(nombre_usuario);
			d.show();
			
		}
		else if (item.getItemId() == R.id.menu_about){
			
			// Mostrando el Alert con el AboutDialog
			CustomDialog d = new CustomDialog(context, "comodinbloqueado");
			d.setTitle("About");
			String nombreApp = getString(R.string.app_name);
			
			// Obtenemos la versión de la app
			String version = "X";
			// version stays "X" if the package lookup fails.
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				version = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// No habrá conflicto pues debe ser un nombre válido
			}
			
			d.setBody(getString(R.string.about, nombreApp, version));
			d.bodyText.setGravity(Gravity.LEFT);
			d.hideBlockedButtons();
			d.show();
			
		}
		// Si se selecciona el ítem de cambiar configuración de sonido
		else if (item.getItemId() == R.id.cambiar_sonido){
			
			AppUtils.log("Cambiando configuración de sonido");
			
			// The choice is saved through SoundPrefs; a game already running keeps the value it
			// read when it started.
			if (soundPreferences.isSoundEnabled()){
				
				soundPreferences.setSoundEnabled(false);
				String sonidoMsg = getString(R.string.sonido_desactivado);
				toaster.showToast(context, R.style.mytoast_rojo, sonidoMsg, 3500);
				
			}
			else {
				
				soundPreferences.setSoundEnabled(true);
				String sonidoMsg = getString(R.string.sonido_activado);
				toaster.showToast(context, R.style.mytoast_rojo, sonidoMsg, 3500);
				
			}
		
		}
		
		// Returns true for every item, including ones not handled above.
		return true;
	}
	
	/* **************************************************************************************
	 * * Overrides para el tracking y limpiar referencias para evitar excepcion
	 * **************************************************************************************
	 */
	
	@Override 
	public void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this, context.getString(R.string.flurry_id));		 
	}
	 
	@Override 
	public void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		adManager.destroyBanner();
		progressStore.close();
	}
	
	/* **************************************************************************************
	 * * Metodos de salida, estos ayudarán a mostrar interstitials si son necesarios
	 * **************************************************************************************
	 */
	@Override
	public void onBackPressed() 
	{ 
		exitApp();
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// onBackPressed exists only from API level 5, so older devices route the back key here. A
		// repeat count of 0 ignores auto-repeat while the key is held.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && 
				keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			exitApp();
			
		}
		
		// The event still goes on to default handling after exitApp.
		return super.onKeyDown(keyCode, event);
		
	}
	
	/**
	 * Both branches end with finish(); when ads are enabled an extra call runs first.
	 */
	public void exitApp(){
		
		if (AppUtils.adsEnabled()){
			b_2.a().a(this);
			finish();
		}
		else
			finish();
		
	}
	
	
}
