package com.cyvavo.utils;

public class Constants {

	// Preferences file and keys of the push registration
	public static final String KEY = "gcm_registration";
	public static final String REGISTRATION_KEY = "registration_id";
	public static final String ERROR_DESC = "error_desc";

	// Which reminder opened the app: 0 none, 1 reminder, 2 years
	public static int sub = 0;

	// Percentage the family-share ring shows
	public static int percent = 0;
}
