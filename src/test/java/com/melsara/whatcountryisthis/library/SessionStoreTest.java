/*
 * Checks SessionStore persistence. init loads the data file for the context, setters change the
 * values and saveData writes them, so a later init reads them back. If the saved text in wcitdata
 * is edited outside SessionStore, init falls back to the defaults: record 0 and user id "0".
 */
package com.melsara.whatcountryisthis.library;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melsara.whatcountryisthis.start.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		Device.setUp("ar", true);
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void savedDataIsReadBackByTheNextInit() {
		SessionStore.init(context);
		// With nothing saved yet, init gives country AR and user id "0".
		assertEquals("AR", SessionStore.getCountry());
		assertEquals("0", SessionStore.getUserId());
		SessionStore.setUserId("42");
		SessionStore.setUserName("Ana");
		SessionStore.setRecord(7);
		SessionStore.saveData();

		// A second init must read the values back from the file.
		SessionStore.init(context);
		assertEquals("42", SessionStore.getUserId());
		assertEquals("Ana", SessionStore.getUserName());
		assertEquals(7, SessionStore.getRecord());
	}

	@Test
	public void aDataFileChangedBehindItsBackGoesBackToDefaults() {
		SessionStore.init(context);
		SessionStore.setRecord(7);
		SessionStore.saveData();
		String data = AppUtils.readFile("wcitdata", context);
		// The saved text is expected to hold "record":7; rewriting it to 900 changes only that
		// value, yet init must drop all saved values.
		AppUtils.writeFile("wcitdata", data.replace("\"record\":7", "\"record\":900"), context);

		SessionStore.init(context);
		assertEquals(0, SessionStore.getRecord());
		assertEquals("0", SessionStore.getUserId());
	}
}
