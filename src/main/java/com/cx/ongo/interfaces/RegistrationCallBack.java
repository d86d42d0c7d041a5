package com.cx.ongo.interfaces;

/**
 * Receives a registration id together with a MAC id in one callback.
 */
public interface RegistrationCallBack {
	void registrationCallBack(String regId, String macId);
}
