// Stand-in for the Kony host app's activity result callback, which the host app brings.
package com.konylabs.ffi;

import android.content.Intent;

public interface ActivityResultListener {

	void onActivityResult(int requestCode, int resultCode, Intent data);

}
