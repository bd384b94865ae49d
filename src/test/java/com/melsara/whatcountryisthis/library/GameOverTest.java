/*
 * Builds GameOver with the extras of a finished game and checks what follows: the name dialog, the
 * score upload and the ranks it returns, a service answer that is not a number, and the share and
 * navigation buttons. Each test settles after building and clicking so that background requests
 * have finished before the views are read.
 */
package com.melsara.whatcountryisthis.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsara.whatcountryisthis.start.Device;
import com.project.arkenstone.InterstitialManager;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Needs the stand-in server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

	private GameOver gameOver;

	@Before
	public void setUp() throws Exception {
		// showCount is static and outlives a test, so it is reset so that each test starts from
		// zero.
		InterstitialManager.showCount = 0;
		Device.setUp("ar", true);
	}

	private void open(int score) throws Exception {
		// recordActual 0 makes any positive score a new record; the score argument fills
		// respuestasCorrectas.
		Intent intent = new Intent().putExtra("respuestasCorrectas", score).putExtra("recordActual", 0)
				.putExtra("tiempoRestanteAcumulado", 10).putExtra("perdioPor", "timesup").putExtra("idJuego", 1);
		gameOver = Robolectric.buildActivity(GameOver.class, intent).setup().get();
		Device.settle();
	}

	private String text(int id) {
		return ((TextView) gameOver.findViewById(id)).getText().toString();
	}

	@Test
	public void aNewUserNamesThemselvesThenTheScoreIsUploadedAndRanked() throws Exception {
		open(100000);
		assertEquals("100000", text(R.id.tv_respuestas_correctas));
		SessionStore.init(gameOver);
		assertEquals(100000, SessionStore.getRecord());

		// The dialog shown on opening asks the new user for a name.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.TxtNombre)).setText("Champion");
		dialog.findViewById(R.id.alertdialog_OkButton).performClick();
		Device.settle();

		SessionStore.init(gameOver);
		assertEquals("Champion", SessionStore.getUserName());
		// A positive id shows that the user was registered from the server's answer.
		assertTrue(Integer.parseInt(SessionStore.getUserId()) > 0);
		assertEquals("1", text(R.id.tv_posicion_mundial));
		assertEquals("1", text(R.id.tv_posicion_nacional));
		assertEquals(View.GONE, gameOver.findViewById(R.id.ProgressPosicionMundial).getVisibility());
		assertEquals(View.GONE, gameOver.findViewById(R.id.but_explorar).getVisibility());
	}

	@Test
	public void answersThatAreNotNumbersLeaveTheRanksAtZeroAndTheUserUnregistered() throws Exception {
		// the API's address answers with JSON: the geocoder's, for a point at sea
		String api = "ea17afca9ec0534bfb894edb1d07a27e6d186931fd935e3b92bf52bc01c44ed827bace5c633393a33fa8d5f9ad95bbb8b50a356bad217208db70dcf7e89daf0e";
		// The first call loads the static endpoints table, so the reflected field is not null.
		AppUtils.resolveEndpoint(api);
		Field field = AppUtils.class.getDeclaredField("endpoints");
		field.setAccessible(true);
		Properties endpoints = (Properties) field.get(null);
		String address = endpoints.getProperty(api);
		// The key keeps its place but points at a local address; the finally block restores the
		// old value because the table is shared by every later test.
		endpoints.setProperty(api, "http://localhost/maps/api/geocode/json?latlng=30,-40");
		try {
			open(5);
			ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_OkButton).performClick();
			Device.settle();
		} finally {
			endpoints.setProperty(api, address);
		}
		assertEquals("0", text(R.id.tv_posicion_mundial));
		assertEquals("0", text(R.id.tv_posicion_nacional));
		SessionStore.init(gameOver);
		assertEquals("0", SessionStore.getUserId());
	}

	@Test
	public void shareCarriesTheScoreAndTheButtonsLeadOn() throws Exception {
		open(0);
		// A score of 0 leaves the world rank at "-".
		assertEquals("-", text(R.id.tv_posicion_mundial));
		gameOver.findViewById(R.id.but_compartir_record).performClick();
		Intent chooser = shadowOf(gameOver).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent, whose text carries the score, the app name and the
		// store link.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(gameOver.getString(R.string.text_compartir, 0, gameOver.getString(R.string.app_name),
				"http://play.google.com/store/apps/details?id=com.melsara.whatcountryisthis"), share.getStringExtra(Intent.EXTRA_TEXT));

		gameOver.findViewById(R.id.but_volver_a_jugar).performClick();
		assertEquals(Juego.class.getName(), shadowOf(gameOver).getNextStartedActivity().getComponent().getClassName());
		gameOver.findViewById(R.id.but_menu_principal).performClick();
		assertEquals(MainMenu.class.getName(), shadowOf(gameOver).getNextStartedActivity().getComponent().getClassName());
	}
}
