/*
 * Checks NFCMain against the three device states set by NFCExample.host. CheckNFCSupport and
 * NFCStatus are expected to return 0, 1 and 2 for none, on and off, and only NFCStatus with NFC
 * off may open wireless settings with a toast. The Read tests drive the full path through
 * NFCExample's helpers. ReadNFC must enable foreground dispatch for discovered tags while resumed
 * and disable it after a tag arrives. The callback is then expected to receive the tag ID in
 * lowercase hex, or null.
 */
package com.zenrorix.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;

import com.konylabs.android.KonyMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NFCMainTest {

	/**
	 * Ordered so each index equals the status code the methods are expected to return.
	 */
	private static final String[] STATES = { "none", "on", "off" };

	@Test
	public void checkNFCSupportGivesNoneOnOffAndStartsNothing() {
		for (int status = 0; status < 3; status++) {
			KonyMain host = NFCExample.host(STATES[status]);
			assertEquals(status, new NFCMain().CheckNFCSupport());
			assertNull(shadowOf(host).getNextStartedActivity());
		}
		// Checked once after the loop, so a toast shown in any of the three states fails the test.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void nfcStatusOpensWirelessSettingsWithAToastOnlyWhenOff() {
		for (int status = 0; status < 3; status++) {
			KonyMain host = NFCExample.host(STATES[status]);
			assertEquals(status, new NFCMain().NFCStatus());
			Intent started = shadowOf(host).getNextStartedActivity();
			// Statuses 0 and 1 (none and on) must start nothing.
			if (status < 2) {
				assertNull(started);
				assertNull(ShadowToast.getLatestToast());
			} else {
				assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started.getAction());
				// Flags are compared exactly, so any extra flag on the settings intent fails.
				assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.getFlags());
				assertEquals("Please activate NFC and press Back to return to the application!", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void readHandsTheTagIdAsLowercaseHexWhileDispatchingInTheForeground() {
		KonyMain host = NFCExample.host("on");
		// A one-slot array lets the lambda store the arguments it receives, since captured locals
		// must be effectively final.
		final Object[][] handed = new Object[1][];
		new NFCMain().Read(args -> handed[0] = args);
		ActivityController<ReadNFC> reader = NFCExample.startReadNFC(host);
		ShadowNfcAdapter nfc = shadowOf(reader.get().mNfcAdapter);
		assertSame(reader.get(), nfc.getEnabledActivity());
		assertEquals(1, nfc.getFilters().length);
		assertEquals(NfcAdapter.ACTION_TAG_DISCOVERED, nfc.getFilters()[0].getAction(0));
		assertNull(nfc.getDisabledActivity());
		// 0xA1 and 0xFF are negative as bytes, and 0x04 and 0x0F need a leading zero, so
		// "04a10fff" checks unsigned two-digit output for every byte.
		NFCExample.finishReadNFC(host, reader, new byte[] { 0x04, (byte) 0xA1, 0x0F, (byte) 0xFF });
		// Pausing to deliver the tag intent is expected to have disabled dispatch on the same
		// activity.
		assertSame(reader.get(), nfc.getDisabledActivity());
		assertEquals("04a10fff", handed[0][0]);
	}

	@Test
	public void readHandsNullWhenReadNFCEndsWithoutATag() {
		for (String state : new String[] { "none", "on" }) {
			KonyMain host = NFCExample.host(state);
			final Object[][] handed = new Object[1][];
			new NFCMain().Read(args -> handed[0] = args);
			ActivityController<ReadNFC> reader = NFCExample.startReadNFC(host);
			if ("none".equals(state)) {
				// With no hardware ReadNFC finishes during onCreate, so startReadNFC left it
				// unresumed.
				assertTrue(reader.get().isFinishing());
				assertEquals("NFC is not available", ShadowToast.getTextOfLatestToast());
			} else {
				reader.get().onBackPressed();
			}
			NFCExample.finishReadNFC(host, reader, null);
			// Either way the callback is called with a null first argument.
			assertNull(handed[0][0]);
		}
	}

}
