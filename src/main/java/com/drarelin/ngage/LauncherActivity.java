/*
 * Runs as the app's entry Activity: onCreate gives UtilHelper this Activity and the prefs name
 * first, then sets up the config singleton, the network helper and the email delegate, and last
 * the analytics and ad helpers. The ad helper's onCreate hook is forwarded right after its init,
 * so it is ready once onCreate returns.
 */
package com.drarelin.ngage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draviren.analytics.GoogleAnalyticsHelper;
import com.draviren.analytics.SuperSonicAdHelper;
import com.draviren.easylib.modules.ELEmailController;
import com.draviren.easylib.modules.ELEmailDelegate;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.UtilHelper;
import com.draviren.easylib.network.ELJNetworkHelper;
import com.ralvino.analytics.GaAnalyticsHelper;

/**
 * The app's start: hands this Activity to the game-side helpers and loads the game config, then
 * starts the mail and SMS intents they build.
 */
public class LauncherActivity extends Activity implements ELEmailDelegate {
	private static final String PREFS_NAME = "ngage_prefs";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilHelper.init(this, PREFS_NAME);
		GameConfig.getInstance().init(this);
		GameConfig.getInstance().configure("game_config.json");
		ELJNetworkHelper.init(this);
		ELEmailController.setDelegate(this);
		GoogleAnalyticsHelper.getInstance().init(this);
		GaAnalyticsHelper.getInstance().init(this);
		SuperSonicAdHelper.getInstance().init(this);
		SuperSonicAdHelper.getInstance().onCreate();
	}

	@Override
	public void openEmailDialog(Intent intent) {
		// A null title leaves the chooser with the system's default heading; both delegate methods
		// start their intent the same way, with or without an attachment.
		startActivity(Intent.createChooser(intent, null));
	}

	@Override
	public void openEmailDialogWithAttachment(Intent intent) {
		startActivity(Intent.createChooser(intent, null));
	}
}
