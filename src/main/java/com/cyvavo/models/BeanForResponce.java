/*
 * One shape for several replies. Each reply carries a status, and user_id, baby_id, babydata and
 * data are filled only when that reply includes them; otherwise they stay null. Every leaf value
 * is a string.
 */
package com.cyvavo.models;

import java.util.List;

/**
 * Reply of the account, content, badge-save and purchase calls: {"response":{"status":..., ...}}.
 */
public class BeanForResponce {

	private Response response;

	public Response getResponse() {
		return response;
	}

	public static class Response {
		private String status;
		private String user_id;
		/**
		 * A list at this level, but a single string inside Data.
		 */
		private List<String> baby_id;
		private List<Babydata> babydata;
		private Data data;

		public String getStatus() {
			return status;
		}

		public String getUser_id() {
			return user_id;
		}

		public List<String> getBaby_id() {
			return baby_id;
		}

		public List<Babydata> getBabydata() {
			return babydata;
		}

		public Data getData() {
			return data;
		}
	}

	/**
	 * One entry per baby; weight_flag is its only field.
	 */
	public static class Babydata {
		private String weight_flag;

		public String getWeight_flag() {
			return weight_flag;
		}
	}

	/**
	 * The account record: profile fields, language and settings flags, baby count and id, the four
	 * subscription fields, content and end date, all kept as strings.
	 */
	public static class Data {
		private String user_id, name, email, password, language, flag, bluetooth, baby_count, baby_id;
		private String subscription_type_1, subscription_type_2, subscription_type_3, subscription_type_4;
		private String content, end_date;

		public String getUser_id() {
			return user_id;
		}

		public String getName() {
			return name;
		}

		public String getEmail() {
			return email;
		}

		public String getPassword() {
			return password;
		}

		public String getLanguage() {
			return language;
		}

		public String getFlag() {
			return flag;
		}

		public String getBluetooth() {
			return bluetooth;
		}

		public String getBaby_count() {
			return baby_count;
		}

		public String getBaby_id() {
			return baby_id;
		}

		public String getSubscription_type_1() {
			return subscription_type_1;
		}

		public String getSubscription_type_2() {
			return subscription_type_2;
		}

		public String getSubscription_type_3() {
			return subscription_type_3;
		}

		public String getSubscription_type_4() {
			return subscription_type_4;
		}

		public String getContent() {
			return content;
		}

		public String getEnd_date() {
			return end_date;
		}
	}
}
