/*
 * Checks the Rankings screen against a ranking server reached over HTTP. upload creates a user and
 * saves a score with form posts, open builds the screen from period and ranking-type extras, and
 * names flattens the list adapter into "name country points #position" strings for matching. The
 * tests cover three cases: world and national lists with their order and filtering, the restart a
 * filter button does, and the error view shown after a failed load.
 */
package com.melsara.whatcountryisthis.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsara.whatcountryisthis.start.Device;
import com.project.arkenstone.InterstitialManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Needs the stand-in server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class RankingsTest {

	@Before
	public void setUp() throws Exception {
		// showCount is static, so it is reset before each test.
		InterstitialManager.showCount = 0;
		Device.setUp("ar", true);
	}

	/** A score uploaded as GameOver does it, by a new user of that country. */
	private static void upload(String name, String country, int score) throws Exception {
		String api = AppUtils.resolveEndpoint("ea17afca9ec0534bfb894edb1d07a27e6d186931fd935e3b92bf52bc01c44ed827bace5c633393a33fa8d5f9ad95bbb8b50a356bad217208db70dcf7e89daf0e");
		// CREARUSUARIO returns the new user's id, which GUARDARRECORD then takes as field a, with
		// name, score and d set to 1; the server must answer true.
		String id = post(api, "do", "CREARUSUARIO", "nombreUsuario", name, "paisUsuario", country);
		assertEquals("true", post(api, "do", "GUARDARRECORD", "a", id, "b", name, "c", String.valueOf(score), "d", "1"));
	}

	private static String post(String url, String... fields) throws Exception {
		HttpPost post = new HttpPost(url);
		List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
		// fields alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException
		// when reading the last value.
		for (int i = 0; i < fields.length; i += 2) {
			form.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		post.setEntity(new UrlEncodedFormEntity(form));
		// BasicResponseHandler returns the body as a string and throws HttpResponseException for a
		// status of 300 or above.
		return new DefaultHttpClient().execute(post, new BasicResponseHandler());
	}

	private Rankings open(String period, String type) throws Exception {
		// The extras periodo and clasif_ranking choose the period and the ranking type that the
		// screen loads.
		Intent intent = new Intent().putExtra("periodo", period).putExtra("clasif_ranking", type);
		Rankings rankings = Robolectric.buildActivity(Rankings.class, intent).setup().get();
		Device.settle();
		return rankings;
	}

	private List<String> names(Rankings rankings) {
		ListView list = (ListView) rankings.findViewById(R.id.ListViewId);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Rankings.RankingEntry entry = (Rankings.RankingEntry) list.getAdapter().getItem(i);
			names.add(entry.userName + " " + entry.country + " " + entry.points + " #" + entry.position);
		}
		return names;
	}

	@Test
	public void listsTheUploadedScoresAndFiltersTheNationalOne() throws Exception {
		// Two users of different countries; 90002 beats 90001, so the FR user must be listed
		// first.
		upload("Lucía Pérez", "AR", 90001);
		upload("Parisienne", "FR", 90002);

		Rankings world = open("hoy", "GETRANKINGMUNDIALV2");
		List<String> names = names(world);
		assertTrue(names.toString(), entryOf(names, "Lucía Pérez").startsWith("Lucía Pérez AR 90001 #"));
		// highest first
		assertTrue(names.toString(), names.indexOf(entryOf(names, "Parisienne")) < names.indexOf(entryOf(names, "Lucía Pérez")));
		ListView list = (ListView) world.findViewById(R.id.ListViewId);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, world.findViewById(R.id.error_carga_de_datos).getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		// The first row's position reads 1, so positions count from one.
		assertEquals("1", ((TextView) row.findViewById(R.id.texto_posicion)).getText().toString());

		// The all-time national ranking keeps the AR user and drops the FR one, matching the AR
		// country that Device.setUp gives.
		List<String> national = names(open("siempre", "GETRANKINGNACIONALV2"));
		assertTrue(national.toString(), entryOf(national, "Lucía Pérez") != null);
		assertTrue(national.toString(), entryOf(national, "Parisienne") == null);
	}

	private static String entryOf(List<String> names, String name) {
		for (String entry : names) {
			// The trailing space keeps a name from matching a longer one that starts with it, e.g.
			// "Ana" against "Anabel".
			if (entry.startsWith(name + " ")) {
				return entry;
			}
		}
		return null;
	}

	@Test
	public void eachFilterRestartsTheScreenWithItsExtras() throws Exception {
		Rankings rankings = open("semana", "GETRANKINGMUNDIALV2");
		// From the weekly world ranking, the national button must start Rankings again with period
		// hoy, not semana, and finish this screen.
		rankings.findViewById(R.id.but_nacional).performClick();
		Intent next = shadowOf(rankings).getNextStartedActivity();
		assertEquals("hoy", next.getStringExtra("periodo"));
		assertEquals("GETRANKINGNACIONALV2", next.getStringExtra("clasif_ranking"));
		assertTrue(rankings.isFinishing());
	}

	@Test
	public void aFailedLoadShowsTheErrorText() throws Exception {
		// An unknown ranking type must fail the load: error text visible, list gone, loadSucceeded
		// false.
		Rankings rankings = open("hoy", "GETRANKINGDESCONOCIDO");
		assertEquals(View.VISIBLE, rankings.findViewById(R.id.error_carga_de_datos).getVisibility());
		assertEquals(View.GONE, rankings.findViewById(R.id.ListViewId).getVisibility());
		assertFalse(rankings.loadSucceeded);
	}
}
