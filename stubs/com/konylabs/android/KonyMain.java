// Stand-in for the Kony host app's main Activity, which the host app brings: only what NFCMain calls.
package com.konylabs.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.konylabs.ffi.ActivityResultListener;

public class KonyMain extends Activity {

	private static KonyMain activityContext;
	private final SparseArray<ActivityResultListener> listeners = new SparseArray<ActivityResultListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
	}

	public static KonyMain getActivityContext() {
		return activityContext;
	}

	public void registerActivityResultListener(int requestCode, ActivityResultListener listener) {
		listeners.put(requestCode, listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ActivityResultListener listener = listeners.get(requestCode);
		if (listener != null) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

}
