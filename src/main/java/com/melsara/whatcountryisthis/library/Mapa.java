/*
 * Shows a map where each tap sends the tapped coordinates to the Google Geocoding web service on a
 * background task, then drops a titled marker at that point and fills a paged view with the
 * repository's data for the returned short name. A tap runs onMapClick, which starts a
 * GeocodeTask. The task's constructor shows a progress dialog, doInBackground fetches and parses
 * the JSON, and onPostExecute dismisses the dialog and calls placeMarker and showCountryData. The
 * activity holds the single current marker and the CountryRepository, which the lifecycle methods
 * open and close; ads and a Flurry session follow the same lifecycle.
 */
package com.melsara.whatcountryisthis.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.project.arkenstone.AdManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Mapa extends FragmentActivity {

    /**
     * Taken from the map fragment in onCreate; every marker and the click listener go through it.
     */
    GoogleMap map;
    /**
     * The only marker on the map; placeMarker removes it before adding the next one, so at most
     * one is shown at a time.
     */
    Marker marker;

    CountryRepository countryData;

    /**
     * The activity itself, kept so the inner task and the adapter have a Context for the dialog
     * and for the pager.
     */
    Context context;

	private AdManager adHelper;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.mapa);

        
        this.context = this;


		adHelper = new AdManager(this,
				AppUtils.adTestDevices, AppUtils.adsOn);
		
		View adView = findViewById(R.id.adview);

		adHelper.initBanner(adView, AppUtils.bannerIds);
		adHelper.showInterstitial(true, 3);

        countryData = new CountryRepository(this);
        // Opened here and in onStart, closed in onStop. showCountryData reads from it, so it must be
        // open when a lookup finishes.
        countryData.open();

        AppUtils.initialize(this);
        
        SupportMapFragment f = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        map = f.getMap();
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point)  {
                // Shows the previous tap's info window again while the new lookup runs;
                // placeMarker later replaces that marker.
                if (marker != null) {
                    marker.showInfoWindow();
                }
                // The coordinates travel as strings because they are spliced into the request URL
                // and parsed back to doubles in placeMarker, e.g. a tap at 40.4168, -3.7038 gives
                // "latlng=40.4168,-3.7038".
                String latitude = String.valueOf(point.latitude);
                String longitude = String.valueOf(point.longitude);

                AppUtils.log("Coordenadas obtenidas: " + latitude + ", " + longitude);

                // Each tap starts its own task and its own dialog; nothing here cancels a task
                // that is still running.
                new GeocodeTask(latitude, longitude).execute();
            }

        });
    }
    
    /**
     * One reverse lookup per instance: latitude and longitude are its inputs, shortName and
     * longName are filled on the background thread and read in onPostExecute, and errorStatus
     * holds any status that is not "OK".
     */
    private class GeocodeTask extends AsyncTask<Void, Void, Boolean> {
    	
        String shortName = "";
        String longName = "";
        private String latitude;
        private String longitude;

        /**
         * Stays empty on success and on network or parse failures; it is only set when the service
         * answers with a status other than "OK".
         */
        private String errorStatus = "";
		private ProgressDialog progressDialog;

        public GeocodeTask(String latitude, String longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
			
			// Shown on the UI thread, since the task is built in onMapClick before execute; the
			// last two arguments make it indeterminate and cancelable.
			progressDialog = ProgressDialog.show(context, "", getString(R.string.cargando), true, true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean isOk = false;
			AppUtils.log("Obteniendo coordenados del punto tocado desde la API de Google");

            HttpClient httpclient = new DefaultHttpClient();
            // The coordinates go in the query string, so this POST carries no body.
            HttpPost httppost = new HttpPost("http://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=false");

            try {
                // Execute HTTP Post Request
                String json_string = "";
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                json_string = httpclient.execute(httppost, responseHandler);
                JSONParser json_reader = new JSONParser();
                JSONObject json_data = (JSONObject) json_reader.parse(json_string);
                String estadoRequest =  (String) json_data.get("status");
				
				AppUtils.log("Estado Request: "+estadoRequest);

                // isOk becomes true only for the status "OK"; any other status, such as
                // "ZERO_RESULTS", is stored in errorStatus and the task returns false.
                if (estadoRequest.equals("OK")) {
                    isOk = true;
					
					AppUtils.log("El estadoResquest fue exitoso, se va a iterar entre los address_components para obtener el país tocado");
                    JSONArray resultsJsonArray = (JSONArray) json_data.get("results");
                    Iterator<?> jsonIterator = resultsJsonArray.iterator();
                    int i = 0;
                    JSONObject addressComponentsJsonObject = null;
                    // The loop walks every result and keeps only the last one, while i counts them
                    // for the log; with three results, the third supplies the names.
                    while(jsonIterator.hasNext()) {
                        addressComponentsJsonObject = (JSONObject) jsonIterator.next();
                        i++;
                    }
					AppUtils.log("Fin iteración Se recorrieron: "+i+ " items");

                    // The kept result's first address component supplies both names; shortName
                    // is the lookup key for the repository.
                    JSONArray addressComponents = (JSONArray) addressComponentsJsonObject.get("address_components");
                    JSONObject firstComponent = (JSONObject) addressComponents.get(0);

                    shortName = (String) firstComponent.get("short_name");
                    longName = (String) firstComponent.get("long_name");
					
					AppUtils.log("País obtenido de Google: "+longName +" - "+shortName);
                }
                else{
                    errorStatus = estadoRequest;
                }
            }
            catch (ClientProtocolException e) {
                e.printStackTrace();
				Log.v("TEST", "Error obteniendo datos del json de Google Maps API");
                isOk = false;
            }
            catch (IOException e) {
                e.printStackTrace();
				Log.v("TEST", "Error obteniendo datos del json de Google Maps API");
                isOk = false;
            }
            catch (ParseException e) {
                e.printStackTrace();
                isOk = false;
            }
            return  isOk;
        }

        @Override
        protected void onPostExecute(Boolean isOk) {
			
			// The dialog is dismissed only if it is still showing, because the user can cancel it
			// first.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

            // On success the marker goes in first and the pager is rebuilt second, both from
            // fields set in doInBackground.
            if (isOk) {
                placeMarker(latitude, longitude, longName);
                showCountryData(shortName);
            }
            else {
                // No failure status changes the screen, so the map and the pager keep the previous
                // country.
                if (errorStatus.equals("ZERO_RESULTS")){
                    // no country at the tapped point; nothing is shown
                }
            }
        }
    }

    /**
     * Pulls the country's data map and its cities from the repository, which must be open. It
     * builds a new adapter on every call, reveals the pager on the first call, resets the
     * indicator and sets the title from the "nombre" entry.
     */
    public void showCountryData(String countryCode) {
        Map<String, String> countryInfo = countryData.getCountryData(countryCode);

        ViewPager myPager = (ViewPager) findViewById(R.id.pagerDatosPaises);
        myPager.setAdapter(new CountryPagerAdapter(context, countryInfo, countryData.getCities(countryCode), countryData));
        // si es la primera vez que se muestra el ViewPager, ocultar el textView que pide seleccionar un pais

        if (myPager.getVisibility() == View.GONE) {
            // On the first lookup the prompt text is swapped for the pager; after that the pager
            // stays visible and this branch is skipped.
            findViewById(R.id.tv_seleccionar_un_pais).setVisibility(View.GONE);
            myPager.setVisibility(View.VISIBLE);
        }

        CirclePageIndicator cpi = (CirclePageIndicator) findViewById(R.id.pagerIndicator);
        cpi.setViewPager(myPager);
        // The indicator goes back to the first page because the adapter was just replaced.
        cpi.setCurrentItem(0);
		
		((TextView) findViewById(R.id.tv_titulo_pais)).setText(countryInfo.get("nombre"));
    }


    /**
     * Parses the coordinate strings back to doubles, removes the previous marker, adds one titled
     * with the long name and opens its info window at once.
     */
    public void placeMarker(String latitude, String longitude, String pais){
        if (marker != null)
            marker.remove();
        marker = map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude))).title(pais));
        marker.showInfoWindow();
    }
	
	@Override
	public void onStart()
	{
	    super.onStart();
	    // Flurry Agent starting session
	    FlurryAgent.onStartSession(this, context.getString(R.string.flurry_id));
	    // Reopens the repository that onStop closed when the screen comes back.
	    countryData.open();
	}
	 
	@Override
	public void onStop()
	{
	    super.onStop();
	    // Flurry Agent ends session
	    FlurryAgent.onEndSession(this);
        // Closes the repository opened in onCreate and onStart.
        countryData.close();
	}
	
	@Override
    public void onDestroy() {
       // Releases the banner that initBanner set up in onCreate.
       super.onDestroy();
       adHelper.destroyBanner();
    }
}
