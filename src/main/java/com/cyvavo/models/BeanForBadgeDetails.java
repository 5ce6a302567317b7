/*
 * Holds one badge's four text fields, all strings, behind getters and setters. BadgesAdapter shows
 * badge and month_year. A field that was never set reads as null.
 */
package com.cyvavo.models;

/**
 * One badge of the account, e.g. badge "5 kg" won in month_year "Dec 2026".
 */
public class BeanForBadgeDetails {

	private String user_badge_id, badge, date_time, month_year;

	public String getUser_badge_id() {
		return user_badge_id;
	}

	public void setUser_badge_id(String user_badge_id) {
		this.user_badge_id = user_badge_id;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public String getMonth_year() {
		return month_year;
	}

	public void setMonth_year(String month_year) {
		this.month_year = month_year;
	}
}
