/*
 * Activity that waits for an NFC tag while it is in the foreground and hands back the tag's ID.
 * onCreate builds a single-top pending intent. onResume enables foreground dispatch for
 * tag-discovered intents, and onPause disables it. A scanned tag therefore arrives through
 * onNewIntent on this same instance, which hex-encodes the ID, returns it under the MESSAGE extra
 * with result code 2, and finishes.
 */
package com.zenrorix.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class ReadNFC extends Activity {
	private boolean mResumed = false;
	PendingIntent mNfcPendingIntent;
	NfcAdapter mNfcAdapter;
	IntentFilter mNdefExchangeFilters[], mWriteTagFilters[];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("ReadNFC", "Inside Oncreate");
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter == null) {
			Toast.makeText(this, "NFC is not available", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Single-top makes the dispatched tag intent reach onNewIntent of this running activity
		// instead of starting a new copy.
		Intent i1 = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mNfcPendingIntent = PendingIntent.getActivity(this, 0, i1, 0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
		Log.d("ReadNFC", "Inside onResume");
		enableForegroundMode();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mResumed = false;
		Log.d("ReadNFC", "Inside onPause");
		disableForegroundMode();
	}

	@Override
	public void onNewIntent(Intent intent) {
		byte[] myID = null;
		Log.d("ReadNFC", "Inside onNewIntent");
		String action = intent.getAction();
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (tag != null) {
				myID = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);

			}
		}
		// --- Tag ID as lowercase hex string ---//
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i <= (myID.length - 1); i++) {
			// Adding 0x100 forces three hex digits so substring(1) keeps a zero-padded pair: 0x0A
			// gives 10a then 0a, and byte -1 masks to 255, giving 1ff then ff.
			sb.append(Integer.toString((myID[i] & 0xff) + 0x100, 16).substring(1));
		}
		Intent sendSNIntent = new Intent();
		sendSNIntent.putExtra("MESSAGE", sb.toString());
		Log.d("onNewIntent", sb.toString());
		setResult(2,sendSNIntent);
		finish();
	}

	public void enableForegroundMode() {
		IntentFilter ndefDetected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		try {
			ndefDetected.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
		}
		mNdefExchangeFilters = new IntentFilter[] { ndefDetected };
		IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		mWriteTagFilters = new IntentFilter[] { tagDetected };
		// Null tech lists means no technology filtering is applied.
		mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mWriteTagFilters, null);
	}

	public void disableForegroundMode() {
		// Foreground dispatch may only stay active while the activity is resumed, so this runs
		// from onPause.
		mNfcAdapter.disableForegroundDispatch(this);
	}

}
