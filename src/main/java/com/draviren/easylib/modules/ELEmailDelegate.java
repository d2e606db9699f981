package com.draviren.easylib.modules;

import android.content.Intent;

/**
 * Starts the mail and SMS intents that ELEmailController builds; the launcher Activity implements
 * it.
 */
public interface ELEmailDelegate {
	void openEmailDialog(Intent intent);

	void openEmailDialogWithAttachment(Intent intent);
}
