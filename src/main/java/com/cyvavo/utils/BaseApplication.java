package com.cyvavo.utils;

import android.app.Application;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * The application, and the client of the backend's web api.
 */
public class BaseApplication extends Application {

	/**
	 * Address of the backend's web api; the system property "solnerix.server" points it elsewhere.
	 */
	public static String getServerUrl() {
		return System.getProperty("solnerix.server", "http://adminpanel.babyapp.example/index.php/api/web/");
	}

	/**
	 * Posts the pairs form-encoded in UTF-8 to the api method; the reply body, or null on failure.
	 */
	public String sendDataByPost(String method, List<NameValuePair> nameValuePairs) {
		try {
			HttpPost httpPost = new HttpPost(getServerUrl() + method);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			return execute(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets the api method; the reply body, or null on failure.
	 */
	public String sendDataByGet(String method) {
		try {
			return execute(new HttpGet(getServerUrl() + method));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private String execute(HttpUriRequest request) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(request);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
