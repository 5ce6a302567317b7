package com.cyvavo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LanguageManager {
    
    // Shared Preferences
    SharedPreferences pref;
    
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    
    // Context
    Context context;
    
    // Shared pref mode
    int PRIVATE_MODE = 0;
    
    // Sharedpref file name
    private static final String PREF_NAME = "Preference";
    
    // All Shared Preferences Keys
    private static final String KEY_LANGUAGE = "english";
    
    public LanguageManager(Context context){
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    
   
    
    /**
     * Setters / Getters
     * */
   
    
    public void setLanguage(String lang) {
    	editor.putString(KEY_LANGUAGE, lang);
    	editor.commit();
    }
    
    public String getLanguage(){
        return pref.getString(KEY_LANGUAGE,"en");
    }
    
   
    
}
