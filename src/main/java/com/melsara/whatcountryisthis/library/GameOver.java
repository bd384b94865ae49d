/*
 * Drives the end-of-game screen. It reads the score and game id from the launching Intent, logs
 * the game in the local repository, stores a new personal best, and wires the share, replay, map
 * and menu buttons. When there is a score to report, it starts three AsyncTasks that post to the
 * same endpoint: one saves the record, registering the user first when the stored id is "0", and
 * two fetch the world and national rank. Each rank task replaces its progress bar with the number.
 * A user without a positive id is first shown a name dialog, and the tasks start only when it is
 * dismissed. The fields record, userId and userName are read by those background tasks and, for
 * userId, written by them.
 */
package com.melsara.whatcountryisthis.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import com.flurry.android.FlurryAgent;
import com.project.arkenstone.AdManager;

public class GameOver extends Activity {

	Context context;
	/**
	 * Static, so the value read in onCreate stays for the whole process, not just this activity
	 * instance.
	 */
	static Boolean soundEnabled = true;
	MediaPlayer player;
	
	CountryRepository tracker;
	/**
	 * Holds the previous best from the Intent only until the comparison in onCreate; after that it
	 * holds this game's score, which is what all the server requests send.
	 */
	int record = 0;
	/**
	 * Set to 1 when this game beat the previous best; sent as field "d" when the record is saved.
	 */
	int newRecordFlag = 0;
	String lastMessage = "";

	ProgressBar worldRankProgress;
	TextView worldRankView;

	ProgressBar nationalRankProgress;
	TextView nationalRankView;

	TextView correctAnswersView;

	String userName;
	/**
	 * Kept as a string. SaveRecordTask compares it with "0" and may overwrite it with the id
	 * returned by createUser.
	 */
	String userId;
	Boolean isNewRecord = false;

	/**
	 * Static, so the share listener reads whatever score was stored when it is clicked.
	 */
	static int correctAnswers = 0;
	
	private AdManager adManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gameover);

		context = this;
		
		AppUtils.packageName = getPackageName();
		
		adManager = new AdManager(this, AppUtils.adTestDevices, AppUtils.adsOn);										        
		View bannerView = findViewById(R.id.adview);
		adManager.initBanner(bannerView, AppUtils.bannerIds);				
		adManager.showInterstitial(true, 3);	
		
		// Must run before any of the SessionStore reads and writes below.
		SessionStore.init(context);
		SoundPrefs prefs = new SoundPrefs(getApplicationContext());
		soundEnabled = prefs.isSoundEnabled();
		tracker = new CountryRepository(this);
		// Opened here and closed in onDestroy, so tracker stays usable for the activity's whole
		// life, including the share button.
		tracker.open();

		Bundle extras = getIntent().getExtras();

		// The launching activity must supply these keys; a missing int key reads as 0.
		correctAnswers = extras.getInt("respuestasCorrectas");
		record = extras.getInt("recordActual");
		int tiempo = extras.getInt("tiempoRestanteAcumulado");
		String perdioPor = extras.getString("perdioPor");
		int idJuego = extras.getInt("idJuego");

		tracker.trackGame(idJuego);

		// Only a strictly higher score counts. For example, with a previous best of 12, a score of
		// 15 stores 15 and sets the flag to 1, while a score of 12 changes nothing. The sound
		// plays only when sound is enabled.
		if (correctAnswers > record) {
			if (soundEnabled) {
				isNewRecord = true;
				player = MediaPlayer.create(context, R.raw.new_record);
				player.start();
				AppUtils.log("Reproduciendo sonido de inicio de nuevo record");
			}
			SessionStore.setRecord(correctAnswers);
			SessionStore.saveData();
			
			newRecordFlag = 1;
		}
		// Runs whether or not this is a new best. For example, with a previous best of 20 and a
		// score of 8, the value 8 is saved and ranked.
		record = correctAnswers;

		correctAnswersView = (TextView) findViewById(R.id.tv_respuestas_correctas);
		correctAnswersView.setText(Integer.toString(correctAnswers));

		Button compartirButton = (Button) findViewById(R.id.but_compartir_record);

		compartirButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.subject_compartir, context.getString(R.string.app_name)));
				
				// This default download link is replaced below for specific store builds, which
				// are matched by exact package name.
				String linkDescarga = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
				
				if (AppUtils.packageName.equals("com.melsara.whatcountryisthis.slideme")) {
					linkDescarga = "http://slideme.org/app/" + context.getPackageName();
			  } else if (AppUtils.packageName.equals("com.melsara.whatcountryisthis.nook")) {
					linkDescarga = "http://search.barnesandnoble.com/books/e/2940147137154";			
			  } else if (AppUtils.packageName.equals("com.melsara.whatcountryisthis.amazon") || AppUtils.packageName.equals("com.melsara.whatcountryisthis.amazon.free")) {
					linkDescarga = "http://www.amazon.com/gp/mas/dl/android?p=" + context.getPackageName();
				}
					
				shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.text_compartir, correctAnswers, context.getString(R.string.app_name), linkDescarga));
				String shareTitle = context.getString(R.string.titulo_compartir);

				// The share is counted before the chooser opens, so it counts even if the user
				// then cancels the chooser.
				tracker.trackShare();

				startActivity(Intent.createChooser(shareIntent, shareTitle));
			}
		});

		Button volverAJugarButton = (Button) findViewById(R.id.but_volver_a_jugar);
		volverAJugarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish removes this screen, so pressing back from the next screen does not
				// return to it.
				Intent newJuego = new Intent(GameOver.this, Juego.class);
				startActivity(newJuego);
				finish();
			}
		});

		Button upgradesButton = (Button) findViewById(R.id.but_upgrades);
		upgradesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		Button exploreButton = (Button) findViewById(R.id.but_explorar);
		exploreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newMapa = new Intent(GameOver.this, Mapa.class);
				
				// Only this exact package name switches to MapScreen; every other build opens
				// Mapa.
				if (AppUtils.packageName.equals("com.melsara.whatcountryisthis.amazon"))
					newMapa = new Intent(GameOver.this, MapScreen.class);
				
				startActivity(newMapa);
				finish();
			}
		});

		Button menuButton = (Button) findViewById(R.id.but_menu_principal);
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newMenu = new Intent(GameOver.this, MainMenu.class);
				startActivity(newMenu);
				finish();
			}
		});

		// Creando barra de progreso y progreso para las posiciones
		worldRankProgress = (ProgressBar) findViewById(R.id.ProgressPosicionMundial);
		worldRankView = (TextView) findViewById(R.id.tv_posicion_mundial);
		nationalRankProgress = (ProgressBar) findViewById(R.id.ProgressPosicionNacional);
		nationalRankView = (TextView) findViewById(R.id.tv_posicion_nacional);

		// 1. Obtener el nombre de usuario
		// 2. Si es el primer uso pedir el nombre de usuario
		userId = SessionStore.getUserId();
		userName = SessionStore.getUserName();
		
		AppUtils.log("El id del usuario " + userName + " es: " + userId);

		// A user without a positive id who scored is asked for a name first, so the save sends the
		// chosen name. For example, id "0" with score 5 opens the dialog, while id "0" with score
		// 0 falls to the else branch and shows dashes.
		if ((Integer.parseInt(userId) <= 0) && (correctAnswers > 0)) {
			// Obteniendo nombre del usuario para poder cargar el record
			final String userPref = getString(R.string.nombre_usuario_defecto);
			// Keeps the stored name when AppUtils accepts it; otherwise the default name from
			// resources is offered.
			final String nombreDefectoUsuario = (AppUtils.isValidName(userName) == true) ? userName : userPref;

			final CustomDialog dialog = new CustomDialog(context, "cambiarnombreusuario");

			dialog.setTitle(context.getString(R.string.cambiar_nombre_titulo));
			dialog.setBody(context.getString(R.string.cambiar_nombre_descrip));

			dialog.setNameInput(nombreDefectoUsuario);
			dialog.show();

			dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
				public void onDismiss(android.content.DialogInterface dialog) {
					// Read again after the dialog closes, so the tasks send the name as stored at
					// that point rather than the one read before the dialog.
					userName = SessionStore.getUserName();

					new SaveRecordTask().execute();
					new WorldRankTask().execute();
					new NationalRankTask().execute();
				}
			});
		} else {
			// Ordenar en posición nacional y mundial
			// Ordenar registro via Post
			if (record > 0) {
				new SaveRecordTask().execute();
				new WorldRankTask().execute();
				new NationalRankTask().execute();
			} else {
				worldRankProgress.setVisibility(View.GONE);
				worldRankView.setVisibility(View.VISIBLE);
				worldRankView.setText("-");
				nationalRankProgress.setVisibility(View.GONE);
				nationalRankView.setVisibility(View.VISIBLE);
				nationalRankView.setText("-");
			}
		}

		// Ocultando find more
		if (MainMenu.mapsAvailable == true) {
			exploreButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Posts this game's score. The result is true only when the response body equals "true"; on
	 * false, onPostExecute shows a toast.
	 */
	private class SaveRecordTask extends AsyncTask<Void, Void, Boolean> {
		protected Boolean saveRecord(Void... v) {
			Boolean resultado = false;
			Log.v("TEST", "Cargando el nuevo record en la BD online");

			// Only the exact string "0" triggers registration here. createUser returns "0" when it
			// fails, and the record is then posted with id "0".
			if (userId.equals("0")) {
				Log.v("TEST", "Se debe registrar el usuario en la BD mundial");

				userId = createUser();
			}

			// The id and name are copied once, after any registration, so all the form fields come
			// from the same moment.
			String userIdAux = userId;
			String userNameAux = userName;

			HttpClient cliente = new DefaultHttpClient();
			// Every request in this class uses the same resolved endpoint; the "do" parameter
			// selects the server action.
			String url = AppUtils
					.resolveEndpoint("ea17afca9ec0534bfb894edb1d07a27e6d186931fd935e3b92bf52bc01c44ed827bace5c633393a33fa8d5f9ad95bbb8b50a356bad217208db70dcf7e89daf0e")
					.trim();
			HttpPost posting = new HttpPost(url);

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
				nameValuePairs.add(new BasicNameValuePair("do", "GUARDARRECORD"));
				nameValuePairs.add(new BasicNameValuePair("a", userIdAux));
				nameValuePairs.add(new BasicNameValuePair("b", userNameAux));
				nameValuePairs.add(new BasicNameValuePair("c", Integer.toString(record)));
				nameValuePairs.add(new BasicNameValuePair("d", Integer.toString(newRecordFlag)));
				posting.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				ResponseHandler<String> rh = new BasicResponseHandler();
				// BasicResponseHandler returns the body as a string and throws an
				// HttpResponseException, which is a ClientProtocolException, for status codes of
				// 300 and above.
				String s = cliente.execute(posting, rh);

				Log.v("TEST", "El resultado de la carga del record fue " + s);

				// The match is exact, so a body such as "true " with a trailing space counts as a
				// failure.
				resultado = (s.equals("true")) ? true : false;

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Log.v("TEST", "No se pudo carga el record.");
				resultado = false;
			} catch (IOException e) {
				e.printStackTrace();
				Log.v("TEST", "No se pudo carga el record.");
				resultado = false;
			}

			return resultado;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return saveRecord(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showSaveError(result);
		}

		/**
		 * Runs on the UI thread through onPostExecute, so it may build the Toast directly.
		 */
		protected void showSaveError(Boolean result) {
			if (result == false) {
				CharSequence text = context.getString(R.string.problema_cargar_record);
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(getApplicationContext(), text, duration);
				toast.show();
			}
		}
	}

	private class WorldRankTask extends AsyncTask<Void, Void, Integer> {
		protected Integer fetchWorldRank(Void... v) {
			// Stays 0 when the request fails or the answer is not a number, so the screen then shows
			// "0" as the rank.
			int rank = 0;

			Log.v("TEST", "Obteniendo la posición en el Ranking Mundial");

			HttpClient cliente = new DefaultHttpClient();
			String url = AppUtils
					.resolveEndpoint("ea17afca9ec0534bfb894edb1d07a27e6d186931fd935e3b92bf52bc01c44ed827bace5c633393a33fa8d5f9ad95bbb8b50a356bad217208db70dcf7e89daf0e")
					.trim();
			HttpPost posting = new HttpPost(url);

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("do", "GETPOSICIONMUNDIAL"));
				nameValuePairs.add(new BasicNameValuePair("recordUsuario", Integer.toString(record)));
				posting.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				ResponseHandler<String> rh = new BasicResponseHandler();
				String s = cliente.execute(posting, rh);

				// For example, a body of "137" gives a rank of 137.
				rank = Integer.parseInt(s);

				Log.v("TEST", "La posición mundial del usuario es " + rank);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Log.v("TEST", "No se pudo carga la posicion mundial.");
			} catch (IOException | NumberFormatException e) {
				e.printStackTrace();
				Log.v("TEST", "No se pudo carga la posicion mundial.");
			}

			return rank;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return fetchWorldRank(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			showWorldRank(result);
		}

		/**
		 * The rank is shown in place of the spinner, which is hidden; a failed request shows "0".
		 */
		protected void showWorldRank(Integer rank) {
			worldRankView.setText(String.valueOf(rank));
			worldRankProgress.setVisibility(View.GONE);
			worldRankView.setVisibility(View.VISIBLE);
		}
	}

	private class NationalRankTask extends AsyncTask<Void, Void, Integer> {
		protected Integer fetchNationalRank(Void... v) {
			// Stays 0 when the request fails or the answer is not a number, so the screen then shows
			// "0" as the rank.
			int rank = 0;

			Log.v("TEST", "Obteniendo la posición en el Ranking Nacional");

			// Read on the background thread and sent as pais_ranking, so the server ranks the
			// score only against that country.
			String paisUsuario = SessionStore.getCountry();

			HttpClient cliente = new DefaultHttpClient();
			String url = AppUtils
					.resolveEndpoint("ea17afca9ec0534bfb894edb1d07a27e6d186931fd935e3b92bf52bc01c44ed827bace5c633393a33fa8d5f9ad95bbb8b50a356bad217208db70dcf7e89daf0e")
					.trim();
			HttpPost posting = new HttpPost(url);

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("do", "GETPOSICIONNACIONAL"));
				nameValuePairs.add(new BasicNameValuePair("recordUsuario", Integer.toString(record)));
				nameValuePairs.add(new BasicNameValuePair("pais_ranking", paisUsuario));
				
				AppUtils.log("Obtendo reanking del pais : " + paisUsuario + " + para puntos = " + record);
				
				posting.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				ResponseHandler<String> rh = new BasicResponseHandler();
				String s = cliente.execute(posting, rh);

				rank = Integer.parseInt(s);

				Log.v("TEST", "La posición nacional del usuario es " + rank);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Log.v("TEST", "No se pudo carga la posicion nacional.");
			} catch (IOException | NumberFormatException e) {
				e.printStackTrace();
				Log.v("TEST", "No se pudo carga la posicion nacional.");
			}

			return rank;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return fetchNationalRank(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			showNationalRank(result);
		}

		protected void showNationalRank(Integer rank) {
			nationalRankView.setText(String.valueOf(rank));
			nationalRankProgress.setVisibility(View.GONE);
			nationalRankView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Registers the user with the online database. It runs on SaveRecordTask's background thread.
	 * It returns "0" on any network or HTTP error or an answer that is not a number, and then the
	 * stored id stays unchanged, so the next game over tries registration again.
	 */
	public String createUser() {
		String paisUsuario = SessionStore.getCountry();
		String nombreUsuario = userName;

		// Registrando usuario en la BD online
		HttpClient clienteNuevoUsuario = new DefaultHttpClient();

		String url = AppUtils
				.resolveEndpoint("ea17afca9ec0534bfb894edb1d07a27e6d186931fd935e3b92bf52bc01c44ed827bace5c633393a33fa8d5f9ad95bbb8b50a356bad217208db70dcf7e89daf0e")
				.trim();
		HttpPost posting = new HttpPost(url);

		String nuevoIdUsuario = "0";

		Log.v("TEST", "Creando nuevo usuairo en la BD online");

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("do", "CREARUSUARIO"));
			nameValuePairs.add(new BasicNameValuePair("nombreUsuario", nombreUsuario));
			nameValuePairs.add(new BasicNameValuePair("paisUsuario", paisUsuario));
			posting.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			Log.v("TEST", "Enviando " + nombreUsuario + paisUsuario);

			ResponseHandler<String> rh = new BasicResponseHandler();
			String s = clienteNuevoUsuario.execute(posting, rh);

			Log.v("TEST", "El id_mundial del usuario creado es " + s);

			// Actualizando el usuario local, pero solo si se pudo cargar el
			// registro
			SessionStore.setUserId(String.valueOf(Integer.parseInt(s)));
			SessionStore.saveData();

			// The raw body is returned, not the normalized value, so in the example above userId
			// becomes "0042" for this save.
			nuevoIdUsuario = s;

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			AppUtils.log("Problemas con la conexión al llamar a la url de la api");
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
			AppUtils.log("Problemas con la conexión al llamar a la url de la api");
		}
		return nuevoIdUsuario;
	}
	
	@Override
	public void onStart()
	{
	   super.onStart();	   
	   // Opens an analytics session keyed by a string resource; onStop ends it.
	   FlurryAgent.onStartSession(this, context.getString(R.string.flurry_id));
	}

	@Override
	public void onStop()
	{
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	}
	
	@Override 
    public void onDestroy()
	{
        super.onDestroy();
        // The banner, the new-record sound and the database are released together with the
        // activity.
        adManager.destroyBanner();
        // player exists only if the new-record sound was played.
        if (player != null) {
        	player.release();
        }
        tracker.close();
	}		
}
