/*
 * Runs NFCMain once under Robolectric, with KonyMain standing in as the host, and prints what it
 * returns, toasts and starts for the chosen device state and tag. host must run first, because it
 * sets up the shadowed NFC hardware and creates the KonyMain activity. run then calls
 * CheckNFCSupport, NFCStatus and Read in that order. Read is expected to start ReadNFC, which
 * startReadNFC builds from the host's queued intent. finishReadNFC then feeds ReadNFC a tag and
 * passes its result back to the host, so the callback given to Read can fire.
 */
package com.zenrorix.nfc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.konylabs.android.KonyMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the Kony host and Android around NFCMain, with the device set by -Dnfc (none,
 * off or on) and the tag's ID by -Dtag (hex bytes).
 */
@RunWith(RobolectricTestRunner.class)
public class NFCExample {

	/** Sets the device's NFC to none, off or on and creates the host's main activity. */
	static KonyMain host(String nfc) {
		// Any value other than "none", including a misspelling, counts as hardware present; only
		// "on" enables it, so "off" and unknown values both leave NFC disabled.
		boolean exists = !"none".equals(nfc);
		ShadowNfcAdapter.setNfcHardwareExists(exists);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, exists);
		if (exists) {
			shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled("on".equals(nfc));
		}
		// setup runs the whole launch up to resume, and KonyMain's onCreate stores each new host
		// as the activity context, replacing the previous one.
		return Robolectric.buildActivity(KonyMain.class).setup().get();
	}

	/** Starts ReadNFC from the intent that Read started; one that finished in onCreate is not resumed. */
	static ActivityController<ReadNFC> startReadNFC(KonyMain host) {
		// peek leaves the intent queued, so finishReadNFC can still take it later to hand the
		// result back.
		ActivityController<ReadNFC> reader = Robolectric.buildActivity(ReadNFC.class, shadowOf(host).peekNextStartedActivity()).create();
		// A ReadNFC that finished during onCreate is returned unstarted, as Android would not
		// resume it.
		return reader.get().isFinishing() ? reader : reader.start().resume();
	}

	/** The device hands ReadNFC the tag (none when null), then its result goes back to the host. */
	static void finishReadNFC(KonyMain host, ActivityController<ReadNFC> reader, byte[] id) {
		// With a null id no tag intent is sent, so the result is whatever ReadNFC set when it
		// finished or was backed out.
		if (id != null) {
			reader.pause().newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
					.putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag()).putExtra(NfcAdapter.EXTRA_ID, id));
		}
		// receiveResult matches the taken intent to its request code and calls the host's
		// onActivityResult, which dispatches to the listener registered under that code.
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), shadowOf(reader.get()).getResultCode(),
				shadowOf(reader.get()).getResultIntent());
	}

	@Test
	public void run() {
		// NFC defaults to "on"; tag has no default, so no tag is delivered unless -Dtag is set.
		String nfc = System.getProperty("nfc", "on");
		String tag = System.getProperty("tag");
		KonyMain host = host(nfc);
		NFCMain main = new NFCMain();
		System.out.println("CheckNFCSupport: " + main.CheckNFCSupport());
		System.out.println("NFCStatus: " + main.NFCStatus());
		// Taking this intent also drains it, so startReadNFC afterwards peeks the ReadNFC intent
		// rather than the settings one.
		Intent settings = shadowOf(host).getNextStartedActivity();
		if (settings != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			System.out.println("Started: " + settings.getAction());
		}
		main.Read(args -> System.out.println("Read: " + args[0]));
		ActivityController<ReadNFC> reader = startReadNFC(host);
		if (reader.get().isFinishing()) {
			System.out.println("ReadNFC: " + ShadowToast.getTextOfLatestToast());
			finishReadNFC(host, reader, null);
		} else if (tag != null && "on".equals(nfc)) {
			// Each two hex digits become one byte, so "04A1" gives {0x04, (byte) 0xA1}; an odd
			// trailing digit is dropped by the integer division.
			byte[] id = new byte[tag.length() / 2];
			for (int i = 0; i < id.length; i++) {
				id[i] = (byte) Integer.parseInt(tag.substring(2 * i, 2 * i + 2), 16);
			}
			finishReadNFC(host, reader, id);
		} else {
			// Without a tag or with NFC not on, Back ends ReadNFC with no tag so the callback
			// still receives a result.
			reader.get().onBackPressed();
			finishReadNFC(host, reader, null);
		}
	}

}
