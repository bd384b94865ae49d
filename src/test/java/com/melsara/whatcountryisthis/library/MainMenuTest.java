/*
 * Builds MainMenu on a device with or without Play services and checks where each button and menu
 * item leads: the started intent's class, action and extras, the install dialog, the name and
 * about dialogs, the sound switch and the back key. click returns the intent that the click
 * started, or null when none was started.
 */
package com.melsara.whatcountryisthis.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melsara.whatcountryisthis.start.Device;
import com.project.arkenstone.InterstitialManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() {
		InterstitialManager.showCount = 0;
		// mapsAvailable is static; setting it before each test keeps a value left by an earlier
		// test from carrying over.
		MainMenu.mapsAvailable = true;
	}

	private MainMenu open(boolean playServices) throws Exception {
		// Device state is set before the activity is built, so the menu starts on that device.
		Device.setUp("ar", playServices);
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		Device.settle();
		return menu;
	}

	private Intent click(MainMenu menu, int id) {
		menu.findViewById(id).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void eachButtonStartsItsScreen() throws Exception {
		MainMenu menu = open(true);
		assertEquals(Juego.class.getName(), click(menu, R.id.but_nuevo_juego).getComponent().getClassName());
		assertEquals(Mapa.class.getName(), click(menu, R.id.but_explorar_paises).getComponent().getClassName());

		Intent rankings = click(menu, R.id.but_rankings);
		assertEquals(Rankings.class.getName(), rankings.getComponent().getClassName());
		assertEquals("hoy", rankings.getStringExtra("periodo"));
		assertEquals("GETRANKINGMUNDIALV2", rankings.getStringExtra("clasif_ranking"));

		Intent rate = click(menu, R.id.but_calificar);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.melsara.whatcountryisthis", rate.getDataString());
	}

	@Test
	public void exploreWithoutPlayServicesOffersTheInstall() throws Exception {
		MainMenu menu = open(false);
		// Without Play services no screen starts; a dialog offers the install instead.
		assertEquals(null, click(menu, R.id.but_explorar_paises));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(menu.getString(R.string.play_services_no_instalado), ((TextView) dialog.findViewById(R.id.alertdialog_texto)).getText().toString());

		dialog.findViewById(R.id.but_install_play_services).performClick();
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=com.google.android.gms", store.getDataString());
		// The install button also dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void optionsMenuChangesTheNameShowsAboutAndFlipsTheSound() throws Exception {
		MainMenu menu = open(true);
		shadowOf(menu).clickMenuItem(R.id.menu_cambiarNombre);
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) nameDialog.findViewById(R.id.TxtNombre);
		// The name dialog starts with the default user name when none has been saved.
		assertEquals(menu.getString(R.string.nombre_usuario_defecto), name.getText().toString());
		name.setText("Ana");
		nameDialog.findViewById(R.id.alertdialog_OkButton).performClick();
		SessionStore.init(menu);
		assertEquals("Ana", SessionStore.getUserName());

		shadowOf(menu).clickMenuItem(R.id.menu_about);
		String about = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_texto)).getText().toString();
		// The about text must hold the app name and the version string "1.0".
		assertTrue(about, about.contains(menu.getString(R.string.app_name)) && about.contains("1.0"));

		SoundPrefs sound = new SoundPrefs(menu);
		// Sound starts enabled on a fresh device, and the menu item flips the same stored setting
		// that SoundPrefs reads.
		assertTrue(sound.isSoundEnabled());
		shadowOf(menu).clickMenuItem(R.id.cambiar_sonido);
		assertFalse(sound.isSoundEnabled());
		// The confirmation is a custom toast shown as a dialog, so its text is read from the
		// latest dialog.
		String toast = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mytoast_text)).getText().toString();
		assertEquals(menu.getString(R.string.sonido_desactivado), toast);
	}

	@Test
	public void backFinishesTheMenu() throws Exception {
		MainMenu menu = open(true);
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void amazonBuildsOpenTheEmptyMapScreen() throws Exception {
		MainMenu menu = open(true);
		// Set after the menu was built, so the explore button reads the package name at click
		// time; this name leads to MapScreen, which must open without finishing.
		AppUtils.packageName = "com.melsara.whatcountryisthis.amazon";
		Intent screen = click(menu, R.id.but_explorar_paises);
		assertEquals(MapScreen.class.getName(), screen.getComponent().getClassName());
		assertFalse(Robolectric.buildActivity(MapScreen.class, screen).setup().get().isFinishing());
	}
}
