/*
 * Wraps the badge list inside a response object that also carries a status string. Either getter
 * returns null if its value was never set.
 */
package com.cyvavo.models;

import java.util.List;

/**
 * Reply of showbadge: the account's badges.
 */
public class BeanForBadgeResponse {

	private Response response;

	public Response getResponse() {
		return response;
	}

	public static class Response {
		private String status;
		private List<BeanForBadgeDetails> data;

		public String getStatus() {
			return status;
		}

		public List<BeanForBadgeDetails> getData() {
			return data;
		}
	}
}
