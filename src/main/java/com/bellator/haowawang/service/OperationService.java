/*
 * IntentService whose worker thread, named "OperationService" by the no-argument constructor,
 * receives intents and does nothing with them.
 */
package com.bellator.haowawang.service;

import android.app.IntentService;
import android.content.Intent;

public class OperationService extends IntentService {

	public OperationService() {
		this("OperationService");
	}

	public OperationService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}
}
