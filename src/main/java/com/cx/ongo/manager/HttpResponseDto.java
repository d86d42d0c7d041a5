/*
 * Carries one HTTP result as body text plus status code; the network methods report failure as 400
 * or 0 with a null body.
 */
package com.cx.ongo.manager;

public class HttpResponseDto {

	public String mResponse;
	public int mResponseCode;

	public String getmResponse() {
		return mResponse;
	}

	public void setmResponse(String mResponse) {
		this.mResponse = mResponse;
	}

	public int getmResponseCode() {
		return mResponseCode;
	}

	public void setmResponseCode(int mResponseCode) {
		this.mResponseCode = mResponseCode;
	}

}
