/*
 * Nests the reply as response, then a data list of Hero entries. Each Hero holds three Members
 * groups, and each group has one string per family role. Every value is a string, so callers parse
 * any number themselves.
 */
package com.cyvavo.models;

import java.util.List;

/**
 * Reply of solneRix: each family member's share (percentage, final_percentage) and weight.
 */
public class BeanForHeroResponce {

	private Response response;

	public Response getResponse() {
		return response;
	}

	public static class Response {
		private String status;
		private List<Hero> data;

		public String getStatus() {
			return status;
		}

		public List<Hero> getData() {
			return data;
		}
	}

	public static class Hero {
		private Members percentage, final_percentage, weight;

		public Members getPercentage() {
			return percentage;
		}

		public Members getFinal_percentage() {
			return final_percentage;
		}

		public Members getWeight() {
			return weight;
		}
	}

	public static class Members {
		/**
		 * Each of the three groups in a Hero has the same six roles; a role the reply lacks reads
		 * as null.
		 */
		private String mom, dad, grandma, grandpa, friend, partner;

		public String getMom() {
			return mom;
		}

		public String getDad() {
			return dad;
		}

		public String getGrandma() {
			return grandma;
		}

		public String getGrandpa() {
			return grandpa;
		}

		public String getFriend() {
			return friend;
		}

		public String getPartner() {
			return partner;
		}
	}
}
