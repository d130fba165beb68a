/*
 * Activity that, once created, only hands control to the game's main screen through
 * BRUtils.toGameMain.
 */
package com.welvolor.android.platform;

import android.app.Activity;
import android.os.Bundle;

import com.welvolor.android.utils.BRUtils;

public class ProxyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BRUtils.toGameMain(this);
	}
}
