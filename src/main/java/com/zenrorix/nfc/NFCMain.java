package com.zenrorix.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.konylabs.android.KonyMain;
import com.konylabs.ffi.ActivityResultListener;
import com.konylabs.vm.Function;

public class NFCMain  {

	public KonyMain context = KonyMain.getActivityContext();
	public static String TAG = "NFCFFI";
	public static Function cb;

	/**
	 * Returns 0 when the device has no NFC adapter, 1 when NFC is on and 2 when it is off. For 2
	 * it also opens wireless settings and shows a toast, returning before the user acts. An
	 * exception from isEnabled counts as off.
	 */
	public int NFCStatus() {
		NfcAdapter NFCAdapter = NfcAdapter.getDefaultAdapter(context);
		int nfcstatus = 0;
		Log.d(TAG, "Inside Function NFCStatus");
		if (NFCAdapter != null) {
			boolean isNfcEnabled = false;
			try {
				isNfcEnabled = NFCAdapter.isEnabled();
			} catch (Exception exception) {

			}
			// --- If returns TRUE NFC available and enabled ---//
			if (isNfcEnabled) {
				nfcstatus = 1;
				// --- NFC available and disabled ---//
			} else {
				// --- Navigates to NFC setting page and asks customer to
				// activate that. ---//
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				// --- Info message ---//
				Toast.makeText(context,"Please activate NFC and press Back to return to the application!",Toast.LENGTH_LONG).show();
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// --- Return to application will not be started from settings
				// page without back button ---//
				context.startActivity(intent);
				nfcstatus = 2;

			}
		}
		Log.d(TAG, "NFC status is " + nfcstatus);
		return nfcstatus;
	}

	/**
	 * Same 0/1/2 codes as NFCStatus, but without opening settings or showing anything.
	 */
	public int CheckNFCSupport() {
		NfcAdapter NFCAdapter = NfcAdapter.getDefaultAdapter(context);
		int nfcstatus = 0;
		Log.d(TAG, "Inside Function CheckNFCSupport");
		if (NFCAdapter != null) {
			boolean isNfcEnabled = false;
			try {
				isNfcEnabled = NFCAdapter.isEnabled();
			} catch (Exception exception) {
			}
			// --- If returns TRUE NFC is supported and enabled. ---//
			if (isNfcEnabled) {
				nfcstatus = 1;
				// --- NFC supported but disabled. ---//

			} else {
				// --- Supports NFC but switched off. ---//
				nfcstatus = 2;

			}
		}
		Log.d(TAG,"CheckNFCSupport=> NFC status is " + nfcstatus);
		return nfcstatus;
	}

	public void Read(Function callback) {
		Log.d(TAG, "Inside Function Read");
		// Static field, so a second Read before the first result arrives replaces the callback
		// that result reaches.
		cb = callback;
		// Registered before starting the activity under request code 2; the same code must be used
		// in startActivityForResult and checked in onActivityResult.
		context.registerActivityResultListener(2, new ResultListener());
		Intent i = new Intent(context, ReadNFC.class);
		context.startActivityForResult(i, 2);
	}

	private class ResultListener implements ActivityResultListener {
		private String mChipSN;

		public ResultListener() {
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.d(TAG, "Inside the  onActivityResult");
			Log.d(TAG, "requestCode " + requestCode);
			Log.d(TAG, "data " + data);
			if (requestCode == 2) {
				try {
					// ReadNFC stores the hex tag ID under the "MESSAGE" key; both sides must use
					// the same key.
					mChipSN = data == null ? null : data.getStringExtra("MESSAGE");
					cb.execute(new Object[] { mChipSN });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
