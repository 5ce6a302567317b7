package com.cyvavo.models;

/**
 * One row of a graph reply: the period (date or week), how many changes and their weights.
 */
public class BeanForDateCountGraph {

	private String date, week, count, weight, weight_pee, weight_pooh, weight_both, diaperweight, baby_weight;

	public String getDate() {
		return date;
	}

	public String getWeek() {
		return week;
	}

	public String getCount() {
		return count;
	}

	public String getWeight() {
		return weight;
	}

	public String getWeight_pee() {
		return weight_pee;
	}

	public String getWeight_pooh() {
		return weight_pooh;
	}

	public String getWeight_both() {
		return weight_both;
	}

	public String getDiaperweight() {
		return diaperweight;
	}

	public String getBaby_weight() {
		return baby_weight;
	}
}
