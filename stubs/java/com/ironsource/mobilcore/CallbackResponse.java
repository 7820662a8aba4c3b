/*
 * Stand-in for the MobileCore ad SDK's callback (it can't be had here).
 */
package com.ironsource.mobilcore;

public interface CallbackResponse {
	enum TYPE {
		CLOSED
	}

	void onConfirmation(TYPE type);
}
