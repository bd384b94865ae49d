/*
 * Checks a round trip through f.Stub.asInterface: the delegate answers each call from its
 * argument, the test calls it through the returned object and compares the results, then repeats
 * with nulls set. The returned object is expected not to be the delegate itself.
 */
package com.google.android.gms.maps.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.android.gms.internal.av;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The proxy and an implementation of the stub agree on each transaction, null cases included. */
@RunWith(RobolectricTestRunner.class)
public class ProjectionDelegateTest {

	/**
	 * Four corners at latitude ±1 and longitude ±2, compared by equality after the round trip.
	 */
	private static final VisibleRegion REGION = new VisibleRegion(new LatLng(-1, -2), new LatLng(-1, 2), new LatLng(1, -2), new LatLng(1, 2));
	private final av screenPoint = new av.Stub() { };
	private boolean nulls;

	/** Answers each call by its argument, or null when nulls is set. */
	private final f.Stub delegate = new f.Stub() {
		public LatLng a(av wrapper) {
			// Passing screenPoint gives (10, 20) and any other argument (0, 20), so the result
			// shows which object arrived.
			return nulls ? null : new LatLng(wrapper == screenPoint ? 10 : 0, 20);
		}

		public VisibleRegion a() {
			return nulls ? null : REGION;
		}

		public av a(LatLng latLng) {
			// Only a latitude of 10 maps back to screenPoint, so assertSame checks that the very
			// same instance comes back.
			return nulls ? null : latLng.latitude == 10 ? screenPoint : null;
		}

		public android.os.IBinder asBinder() {
			return this;
		}
	};

	@Test
	public void proxyAndStubAgreeOnEachTransaction() throws Exception {
		f proxy = f.Stub.asInterface(delegate);
		assertNotSame(delegate, proxy);
		assertEquals(new LatLng(10, 20), proxy.a(screenPoint));
		assertEquals(REGION, proxy.a());
		assertSame(screenPoint, proxy.a(new LatLng(10, 20)));

		nulls = true;
		assertNull(proxy.a((av) null));
		assertNull(proxy.a());
		assertNull(proxy.a((LatLng) null));
		assertNull(f.Stub.asInterface(null));
	}
}
