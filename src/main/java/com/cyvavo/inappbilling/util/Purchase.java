/*
 * Parses the purchase JSON once, at construction, into sku, token and developer payload, and keeps
 * the raw string for toString. Malformed JSON throws JSONException to the caller.
 */
package com.cyvavo.inappbilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it (its JSON purchase data).
 */
public class Purchase {

	String mItemType;
	String mOriginalJson;
	String mSku;
	String mToken;
	String mDeveloperPayload;

	public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// optString returns "" for a missing key, so none of these three fields is ever null.
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		// Uses "token" if present, then "purchaseToken", and "" if the JSON has neither.
		mToken = o.optString("token", o.optString("purchaseToken"));
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
