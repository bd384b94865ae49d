/*
 * Shows a leaderboard whose period and scope come from the intent extras "periodo" and
 * "clasif_ranking". onCreate reads them, highlights the matching buttons and starts
 * RankingLoadTask. On a background thread the task POSTs form fields to the endpoint and parses
 * the JSON "results" array into RankingEntry rows; back on the UI thread it either fills the
 * ListView or shows the error text. Each period or scope button relaunches this same activity with
 * new extras and finishes the current one, instead of reloading in place. The loadSucceeded flag
 * carries the outcome from fetchRankings, on the background thread, to showRankings.
 */
package com.melsara.whatcountryisthis.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.project.arkenstone.AdManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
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
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Rankings extends Activity {
	Context context;
	Activity activity;
	ArrayList<RankingEntry> entries = new ArrayList<RankingEntry>();
	
	/**
	 * The buttons on this screen set it to "hoy", "semana", "mes" or "siempre"; it is sent to the
	 * server as the periodo field.
	 */
	String period;
	/**
	 * The buttons set it to "GETRANKINGMUNDIALV2" or "GETRANKINGNACIONALV2"; it is sent to the
	 * server as the do field.
	 */
	String rankingType;
	
	private AdManager adHelper;	
	boolean loadFinished = false;
	/**
	 * Stays false unless fetchRankings gets through the whole results array without an exception;
	 * showRankings reads it to choose between the list and the error text.
	 */
	boolean loadSucceeded = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rankings);
		
		context = this;
		activity = this;
		// Initialised before fetchRankings reads the stored country and before showRankings reads
		// the user id.
		SessionStore.init(context);

		adHelper = new AdManager(this,
				AppUtils.adTestDevices, AppUtils.adsOn);
		
		View adView = findViewById(R.id.adview);

		adHelper.initBanner(adView, AppUtils.bannerIds);
		adHelper.showInterstitial(true, 3);

		AppUtils.initialize(this);
		
		// Both extras are required, since the equals calls below dereference period and
		// rankingType.
		Bundle bundle = this.getIntent().getExtras();
		period = bundle.getString("periodo");
		rankingType = bundle.getString("clasif_ranking");
		
		Button but_hoy = (Button) findViewById(R.id.but_hoy);
		// The period buttons keep the current rankingType and change only the period; finish()
		// stops the old ranking from staying on the back stack.
		but_hoy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Rankings.this, Rankings.class);
                Bundle data = new Bundle();
                data.putString("periodo", "hoy");
                data.putString("clasif_ranking", rankingType);
                intent.putExtras(data);
                startActivity(intent);
                finish();
            }
        });

		Button but_semanal = (Button) findViewById(R.id.but_semanal);
		but_semanal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Rankings.this, Rankings.class);
                Bundle data = new Bundle();
                data.putString("periodo", "semana");
                data.putString("clasif_ranking", rankingType);
                intent.putExtras(data);
                startActivity(intent);
                finish();
            }
        });
		
		Button but_mensual = (Button) findViewById(R.id.but_mensual);
		but_mensual.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Rankings.this, Rankings.class);
                Bundle data = new Bundle();
                data.putString("periodo", "mes");
                data.putString("clasif_ranking", rankingType);
                intent.putExtras(data);
                startActivity(intent);
                finish();
            }
        });
		
		Button but_siempre = (Button) findViewById(R.id.but_siempre);
		but_siempre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Rankings.this, Rankings.class);
                Bundle data = new Bundle();
                data.putString("periodo", "siempre");
                data.putString("clasif_ranking", rankingType);
                intent.putExtras(data);
                startActivity(intent);
                finish();
            }
        });
		
		
		// The scope buttons switch rankingType and reset the period to "hoy".
		Button but_mundial = (Button) findViewById(R.id.but_mundial);
		but_mundial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Rankings.this, Rankings.class);
                Bundle data = new Bundle();
                data.putString("periodo", "hoy");
                data.putString("clasif_ranking", "GETRANKINGMUNDIALV2");
                intent.putExtras(data);
                startActivity(intent);
                finish();
            }
        });
		
		Button but_nacional = (Button) findViewById(R.id.but_nacional);
		but_nacional.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Rankings.this, Rankings.class);
                Bundle data = new Bundle();
                data.putString("periodo", "hoy");
                data.putString("clasif_ranking", "GETRANKINGNACIONALV2");
                intent.putExtras(data);
                startActivity(intent);
                finish();
            }
        });
		
		

		// If the period matches none of the four values, no period button is highlighted; the same
		// holds for the scope buttons below.
		if (period.equals("hoy"))
			but_hoy.setBackgroundResource(R.drawable.boton_bg_pressed);
		else if (period.equals("semana"))
			but_semanal.setBackgroundResource(R.drawable.boton_bg_pressed);
		else if (period.equals("mes"))
			but_mensual.setBackgroundResource(R.drawable.boton_bg_pressed);
		else if (period.equals("siempre"))
			but_siempre.setBackgroundResource(R.drawable.boton_bg_pressed);

		if (rankingType.equals("GETRANKINGMUNDIALV2"))
			but_mundial.setBackgroundResource(R.drawable.boton_bg_pressed);
		else if (rankingType.equals("GETRANKINGNACIONALV2"))
			but_nacional.setBackgroundResource(R.drawable.boton_bg_pressed);


		// The load starts only after the buttons are set up; the list stays hidden behind the
		// progress layout until showRankings runs.
		new RankingLoadTask().execute();
	}


	/**
	 * doInBackground reaches fetchRankings through fetchInBackground, and onPostExecute hands the
	 * returned list to showRankings on the UI thread.
	 */
	private class RankingLoadTask extends AsyncTask<Void, Void, ArrayList<RankingEntry>> {

		@Override
		protected ArrayList<RankingEntry> doInBackground(Void... voids) {
			return fetchInBackground();
		}

		@Override
		protected void onPostExecute(ArrayList<RankingEntry> data) {
			showRankings(data);
		}


		protected ArrayList<RankingEntry> fetchInBackground() {
			Log.v("TEST", "Ejecutando AsyncTask para obtener el ranking de competidores");
			return fetchRankings();
		}

		/**
		 * The progress layout is hidden and the list shown first, then the loadSucceeded check
		 * decides the final state. On success the adapter receives the rows and the stored user
		 * id.
		 */
		protected void showRankings(ArrayList<RankingEntry> entries) {
			Log.v("TEST", "cambiando layouts");
			ListView listView = (ListView) findViewById(R.id.ListViewId);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.LayoutConProgressBar);
	
			layout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			Log.v("TEST", "layouts cambiados :)");

			loadFinished = true;

			TextView textView = (TextView) findViewById(R.id.error_carga_de_datos);

			// On failure the passed rows are ignored, even if some were parsed before the
			// exception.
			if (!loadSucceeded) {
				listView.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
			}
			else {
				listView.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);

				String userId = SessionStore.getUserId();
				RankingAdapter adapter = new RankingAdapter(activity, R.layout.listitem, entries, userId);
				listView.setAdapter(adapter);

			}
		}
	}

	/**
	 * Returns a possibly empty list and never throws for network or parse failures; the outcome
	 * goes into loadSucceeded. It posts three form fields: do set to rankingType, periodo set to
	 * period, and pais_del_ranking set to the stored country.
	 */
	public ArrayList<RankingEntry> fetchRankings() {
		Log.v("TEST", "Entrando en getRanking Competidores");

		HttpClient httpclient = new DefaultHttpClient();
		String url = "ea17afca9ec0534bfb894edb1d07a27e6d186931fd935e3b92bf52bc01c44ed827bace5c633393a33fa8d5f9ad95bbb8b50a356bad217208db70dcf7e89daf0e";
		// The endpoint comes from AppUtils.resolveEndpoint of the stored string, trimmed before use.
		HttpPost httppost = new HttpPost(AppUtils.resolveEndpoint(url).trim());

		// Stays "" if the request throws, which the check below treats as a failure.
		String data = "";
		String pais = SessionStore.getCountry();

		try {
			AppUtils.log("Obteniendo Ranking para: " + rankingType + ", del periodo: " + period + ", usando como pais: " + pais);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			nameValuePairs.add(new BasicNameValuePair("do", rankingType));
			nameValuePairs.add(new BasicNameValuePair("periodo", period));
			nameValuePairs.add(new BasicNameValuePair("pais_del_ranking", pais));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			data = httpclient.execute(httppost, responseHandler);
			
			Log.v("TEST", "Se obtuvieron los datos del ranking mundial internet");
			AppUtils.log(data);
		} 
		catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.v("TEST", "No se pudo carga el ranking mundial.");
		}
		catch (IOException e) {
			e.printStackTrace();
			Log.v("TEST", "No se pudo carga el ranking mundial.");
		}

		ArrayList<RankingEntry> entries = new ArrayList<RankingEntry>();	

		// A body of "", or the literal text "null", counts as a failure without any parsing.
		if (data != null && !data.equals("null") && !data.equals("")) {
			JSONParser json_reader = new JSONParser();
			JSONObject json_data = null;
			
			// If parsing fails, json_data stays null. The get below then throws and is caught,
			// leaving dataJsonArray null, so the iterator call throws, the outer catch runs and
			// loadSucceeded ends up false.
			try {
				json_data = (JSONObject) json_reader.parse(data);
			} 
			catch (Exception ex) {
				Log.v("TEST", "Exception: " + ex.getMessage());
			}
			
			JSONArray dataJsonArray = null;
			
			try {
				dataJsonArray = (JSONArray) json_data.get("results");
			} 
			catch (Exception ex) {
				Log.v("TEST", "Exception: " + ex.getMessage());
			}
			
			Log.v("TEST", "Empezamos a agarrar cada puntuación");

			try {
				Iterator<?> jsonIterator = dataJsonArray.iterator();
				int i = 0;

				// Positions come from the item's order in the array, starting at 1, not from a
				// server field.
				int rankingNumber = 1;
				while (jsonIterator.hasNext()) {
					JSONObject jsonObject = (JSONObject) jsonIterator.next();
					i++;
					AppUtils.log("Iteracion: " + i);
					String pais_encontrado = jsonObject.get("pais").toString();

					// Every item must have pais, puntos, nombre_usuario and id_usuario; if one is
					// missing, toString on null throws, the catch below sets loadSucceeded to
					// false, and the rows added so far are not shown.
					entries.add(new RankingEntry(Integer.toString(rankingNumber), jsonObject.get("puntos").toString(),jsonObject.get("nombre_usuario").toString(),pais_encontrado, jsonObject.get("id_usuario").toString()));

					rankingNumber ++;
				}

				// An empty results array also counts as success and yields an empty list.
				loadSucceeded = true;

			} catch (Exception e) {
				e.printStackTrace();
				loadSucceeded = false;
			}


		} else {
			loadSucceeded = false;
		}

		Log.v("TEST", "Devolviendo los resultados del Ranking");
		return entries;
	}


	@Override
	public void onStart() {
		super.onStart();
		// Flurry Agent starting session
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	 
	@Override
	public void onStop()
	{
	    super.onStop();
	    // Flurry Agent ends session
	    FlurryAgent.onEndSession(this);
	}
		
	@Override
    public void onDestroy() {
       super.onDestroy();
       adHelper.destroyBanner();
    }

	
	@Override
	public void onPause() {
		super.onPause();
	}



	/**
	 * A row of the list. Every field is a string built with toString on the JSON value, and
	 * position is 1-based, so the top row is "1".
	 */
	public class RankingEntry {
		public String position;
		public String points;
		public String userName;
		public String country;
		public String userId;
		
		public RankingEntry(String position, String points, String userName, String country, String userId) {
			this.position = position;
			this.points = points;
			this.userName = userName;
			this.country = country;
			this.userId = userId;
		}
	}
}
