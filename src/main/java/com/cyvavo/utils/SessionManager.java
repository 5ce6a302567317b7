package com.cyvavo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyvavo.solnerix.LoginActivity;

import java.util.HashMap;

public class SessionManager {

	// Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context context;

	//Language
	LanguageManager languageManager;
	CommonUtil cu;
	String myLang;

	// Shared pref mode
	int PRIVATE_MODE = 0;

	// Sharedpref file name
	private static final String PREF_NAME = "Preference";

	// All Shared Preferences Keys
	private static final String IS_LOGIN = "isLoggedIn";

	// Shared Preferences keys
	private static final String KEY_EMAIL = "email";

	// Shared Preferences keys
	private static final String KEY_PASSWORD = "password";

	// Shared Preferences baby keys
	private static final String KEY_BABY_ID = "babyid";
	
	//Shared Preference baby count
	private static final String BABY_COUNT = "2";

	// Shared Preferences user name
	private static final String KEY_NAME = "name";

	// Facebook User id
	private static final String KEY_FB_USER_ID = "userid";

	private static final String LOGIN_WITH = "loginwith";
	
	//Remember me
	private static final String WANT_REMEMBER = "remember";
	
	//Backend dowload flag
	private static final String FLAG = "flag";
	
	//Subscription end date
	private static final String END_DATE = "end_date";
	
	//Subscription type 1
	private static final String SUBSCRIPTION_TYPE_1 = "subscription_type_1";
	
	//Subscription type 2
	private static final String SUBSCRIPTION_TYPE_2 = "subscription_type_2";
	
	//Subscription type 3
	private static final String SUBSCRIPTION_TYPE_3 = "subscription_type_3";
	
	//Subscription type 4
	private static final String SUBSCRIPTION_TYPE_4 = "subscription_type_4";
	
	//	User id
	private static final String KEY_ID = "id";

	// User Profile pic shared preference key
	private static final String KEY_PROFILE_PIC = "pic";

	// Facebook token shared preference key
	private static final String KEY_FACEBOOK_TOKEN = "facebookToken";

	// Avatar shared preference key
	private static final String KEY_SELECTED_AVATAR = "avatar";

	// Constructor
	public SessionManager(Context context){
		this.context = context;
		pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	/**
	 * Create login session
	 * */

	public void createLoginSession(String id, String email, String password, String loginWith, final String name,boolean want_remember){
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGIN, true);

		//Storing login type and remember me
		editor.putString(LOGIN_WITH,loginWith);
		editor.putBoolean(WANT_REMEMBER,want_remember);
		editor.putString(KEY_ID, id);
		// Storing email in pref
		editor.putString(KEY_EMAIL, email);

		// Storing password in pref
		editor.putString(KEY_PASSWORD, password);
		
		editor.putString(KEY_NAME, name);
		// commit changes
		editor.commit();
	}

	/**
	 * Create login session facebook
	 * */

	public void createLoginSession(String fbUserId, String id, String email, String pass,String loginWith, final String name,boolean want_remember){
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGIN, true);

		//Storing login type and remember me
		editor.putString(LOGIN_WITH,loginWith);
		editor.putBoolean(WANT_REMEMBER,want_remember);

		// Storing facebook user id in pref
		editor.putString(KEY_FB_USER_ID, fbUserId);
		editor.putString(KEY_ID, id);
		// Storing email in pref
		editor.putString(KEY_EMAIL, email);

		// Storing password in pref
		editor.putString(KEY_PASSWORD, pass);
		
		editor.putString(KEY_NAME, name);

		// commit changes
		editor.commit();
	}

	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUserDetails(){
		HashMap<String, String> user = new HashMap<String, String>();
		if(pref.getString(LOGIN_WITH,null).equalsIgnoreCase("1")){
			// user id
			user.put(KEY_ID, pref.getString(KEY_ID, null));

			//Baby ID
			user.put(KEY_BABY_ID, pref.getString(KEY_BABY_ID, null));

			// user email id
			user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));

			// user password
			user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));
			
			//User name
			user.put(KEY_NAME, pref.getString(KEY_NAME, null));
		}else if(pref.getString(LOGIN_WITH,null).equalsIgnoreCase("2")){
			// user id
			user.put(KEY_ID, pref.getString(KEY_ID, null));

			//Baby ID
			user.put(KEY_BABY_ID, pref.getString(KEY_BABY_ID, null));

			user.put(KEY_FACEBOOK_TOKEN, pref.getString(KEY_FACEBOOK_TOKEN, null));

			// facebook user id
			user.put(KEY_FB_USER_ID, pref.getString(KEY_FB_USER_ID, null));

			// user email id
			user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
			
			//User name
			user.put(KEY_NAME, pref.getString(KEY_NAME, null));
		}
		// return user
		return user;

	}

	//put fb token for facebook feeds
	public void setFacebookToken(String fbToken){
		editor.putString(KEY_FACEBOOK_TOKEN, fbToken);
		// commit changes
		editor.commit();
	}
	//return fb token  for facebook feeds
	public String getFacebookToken(){

		return pref.getString(KEY_FACEBOOK_TOKEN, null);
	}

	//put user profile pic
	public void setProfilePic(String pro_pic){
		editor.putString(KEY_PROFILE_PIC, pro_pic);
		// commit changes
		editor.commit();
	}
	//return  user profile pic
	public String getProfilePic(){

		return pref.getString(KEY_PROFILE_PIC, null);
	}

	/**
	 * Check login method wil check user login status
	 * If false it will redirect user to login page
	 * Else won't do anything
	 * */
	public void checkLogin(){
		// Check login status
		if(!this.isLoggedIn()){
			// user is not logged in redirect him to Login Activity
			Intent i = new Intent(context, LoginActivity.class);
			// Closing all the Activities
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Add new Flag to start new Activity
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Staring Login Activity
			context.startActivity(i);
		}

	}

	//return user id
	public String getUserID(){
		return pref.getString(KEY_ID, null);
	}

	//return user email id
	public String getEmail(){
		return pref.getString(KEY_EMAIL, null);
	}
	
	//return user password
	public String getPassword(){
		return pref.getString(KEY_PASSWORD, null);
	}
	
	//set user password
	public void setPassword(String password){
		editor.putString(KEY_PASSWORD, password);
		// commit changes
		editor.commit();
	}
	
	//return baby id
	public String getBabyID(){
		return pref.getString(KEY_BABY_ID, null);
	}

	//set baby id
	public void setBabyID(String id){
		editor.putString(KEY_BABY_ID, id);
		//commit changes
		editor.commit();
	}
	
	//return fb user id
	public String getFBUserId(){
		return pref.getString(KEY_FB_USER_ID, null);
	}
	
	//return flag
	public String getFlag(){
		return pref.getString(FLAG, "unpaid");
	}
	
	//set flag
	public void setFlag(String name){
		editor.putString(FLAG, name);
		// commit changes
		editor.commit();
	}
	
	//return full name
	public String getName(){
		return pref.getString(KEY_NAME, "User");
	}
	
	//set full name
	public void setName(String name){
		editor.putString(KEY_NAME, name);
		// commit changes
		editor.commit();
	}

	//return avatar
	public String getAvatar() {
		return pref.getString(KEY_SELECTED_AVATAR, null);
	}

	//set avatar
	public void setAvatar(String avatar) {
		editor.putString(KEY_SELECTED_AVATAR, avatar);
		// commit changes
		editor.commit();
	}
	
	//set subscription end date
	public void setEndDate(String endDate){
		editor.putString(END_DATE, endDate);
		// commit changes
		editor.commit();
	}

	//set email id
	public void setEmail(String email){
		editor.putString(KEY_EMAIL, email);
		// commit changes
		editor.commit();
	}
	
	//return subscription type1
	public String getSubscriptionType1(){
		return pref.getString(SUBSCRIPTION_TYPE_1, "0");
	}

	//set subscription type1
	public void setSubscriptionType1(String subscriptionType1){
		editor.putString(SUBSCRIPTION_TYPE_1, subscriptionType1);
		// commit changes
		editor.commit();
	}
	
	//return subscription type2
	public String getSubscriptionType2(){
		return pref.getString(SUBSCRIPTION_TYPE_2, "0");
	}

	//set subscription type2
	public void setSubscriptionType2(String subscriptionType2){
		editor.putString(SUBSCRIPTION_TYPE_2, subscriptionType2);
		// commit changes
		editor.commit();
	}
	
	//return subscription type3
	public String getSubscriptionType3(){
		return pref.getString(SUBSCRIPTION_TYPE_3, "0");
	}

	//set subscription type3
	public void setSubscriptionType3(String subscriptionType3){
		editor.putString(SUBSCRIPTION_TYPE_3, subscriptionType3);
		// commit changes
		editor.commit();
	}
	
	//return subscription type4
	public String getSubscriptionType4(){
		return pref.getString(SUBSCRIPTION_TYPE_4, "0");
	}

	//set subscription type4
	public void setSubscriptionType4(String subscriptionType4){
		editor.putString(SUBSCRIPTION_TYPE_4, subscriptionType4);
		// commit changes
		editor.commit();
	}
	
	//return Baby Weight Flag
	public String getBabyWeightFlag(){
		return pref.getString("BabyWeightFlag", "0");
	}

	//set Baby Weight Flag
	public void setBabyWeightFlag(String weightFlag){
		editor.putString("BabyWeightFlag", weightFlag);
		// commit changes
		editor.commit();
	}
	
	//return baby count
	public String getBabyCount(){
		return pref.getString(BABY_COUNT, "0");
	}

	//set baby count
	public void setBabyCount(String babyCount){
		editor.putString(BABY_COUNT, babyCount);
		// commit changes
		editor.commit();
	}
	
	//return login type
	public String getLoginWith(){
		return pref.getString(LOGIN_WITH, "1");
	}
	

	//return remember me
	public boolean wantRemember(){
		return pref.getBoolean(WANT_REMEMBER, false);
	}

	/**
	 * Clear session details
	 * */
	public void logoutUser(){

		String email=getEmail();
		String pass=getPassword();
		boolean remember=wantRemember();

		cu=new CommonUtil(context);
		languageManager = new LanguageManager(context);
		myLang= languageManager.getLanguage().toString(); 

		// Clearing all data from Shared Preferences
		editor.putBoolean(IS_LOGIN, false);
        editor.clear();

		// commit changes
		editor.commit();
		if(remember){
			//Storing email id in pref
			editor.putString(KEY_EMAIL, email);

			//Storing password in pref
			editor.putString(KEY_PASSWORD, pass);

			editor.putBoolean(WANT_REMEMBER, remember);

			// commit changes
			editor.commit();
		}

		cu.setMYLanguage("English");
		// After logout redirect user to Loing Activity
		Intent i = new Intent(context, LoginActivity.class);
		// Closing all the Activities
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Add new Flag to start new Activity
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Staring Login Activity
		context.startActivity(i);
		((Activity)context).finish();
	}

	/**
	 * Quick check for login
	 * **/
	// Get Login State
	public boolean isLoggedIn(){
		return pref.getBoolean(IS_LOGIN, false);
	}
}
