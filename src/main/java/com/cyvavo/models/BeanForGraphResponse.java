package com.cyvavo.models;

import java.util.List;

/**
 * Reply of the graph calls: one row per hour, day, change or week.
 */
public class BeanForGraphResponse {

	private Response response;

	public Response getResponse() {
		return response;
	}

	public static class Response {
		private String status;
		private List<BeanForDateCountGraph> data;

		public String getStatus() {
			return status;
		}

		public List<BeanForDateCountGraph> getData() {
			return data;
		}
	}
}
