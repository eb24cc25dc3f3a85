package ru.dordabex.myeasynotes.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every value lives in the "main" preferences file. Each method fetches that file again, so pref
 * and editPref only hold the last call's objects.
 */
public class PreferencesHelper {

	 /*
     * Represents the date-time pattern to be used.
     */
    public static final String SESSION_DATE_FORMAT	= "yyyy-MM-dd k:m:s";

    /*
     * Keys for preferences
     */
	static final String THEME_KEY = "theme_name";
	static final String COLOR_MESSAGE_KEY = "color_message";
	static final String TEXT_SIZE_KEY = "text_size";
	static final String LAUNCH_COUNT = "launch_count";
	static final String SHOW_DESKTOP = "show_desktop";
	static final String ACCESS_PIN = "access_pin";
	static final String CHECK_ACCESS = "check_access";
	static final String SESSION_START_DATE = "session_date";
	
	static final String AUTO_SAVE = "auto_save";
	
	 /*
     * Main variables
     */
	SharedPreferences pref;
	SharedPreferences.Editor editPref;
	private Calendar calendar;
	private DateFormat format;
	
	
    /**
     * Return the name of the current theme.
     * @return theme name
     */
	public String getThemeName(Context ctx){
		// "purple_white" is used until a theme is stored, and each theme
		// needs a matching "font_<theme>" color resource.
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		return pref.getString(THEME_KEY, "purple_white");
	}
	
	/**
     * Update the current theme.
     * 
     * @param theme - the name of a theme that we want to set.
     */
	public void setThemeName(Context ctx, String theme){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		editPref = pref.edit();
		editPref.putString(THEME_KEY, theme);
		// commit() writes synchronously on the calling thread, and its result is not checked.
		editPref.commit();
	}

	/**
     * Return the current status of message coloring.
     * 
     * @return true if message coloring is turned on
     */
	public boolean getColorMessage(Context ctx){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		return pref.getBoolean(COLOR_MESSAGE_KEY, false);
	}

	 /** 
     * Turn on message coloring.
     */
	public void setColorMessage(Context ctx){
		// Only ever stores true. No method here turns coloring back off.
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		editPref = pref.edit();
		editPref.putBoolean(COLOR_MESSAGE_KEY, true);
		editPref.commit();
	}
	
	 /** 
     * Return the current text size.
     */
	public int getTextSize(Context ctx){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		// Defaults to 17. Callers apply it in sp.
		return pref.getInt(TEXT_SIZE_KEY, 17);
	}

	/** 
     * Update the current text size.
     * 
     * @param size - a new size of a text
     */
	public void setTextSize(Context ctx, int size){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		editPref = pref.edit();
		editPref.putInt(TEXT_SIZE_KEY, size);
		editPref.commit();
	}
	
	/** 
     * Return launch count.
     */
	public int getLaunchCount(Context ctx){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		return pref.getInt(LAUNCH_COUNT, 0);
	}

	/** 
     * Increment the current app launch count.
     */
	public void updateLaunchCount(Context ctx){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		editPref = pref.edit();
		// getLaunchCount reads the current value first, so the first call stores 1.
		editPref.putInt(LAUNCH_COUNT, getLaunchCount(ctx)+1 );
		editPref.commit();
	}

	 /** 
     * Return the current status if the desktop was shown or not.
     * @return if true, desktop was shown
     */
	public boolean isDesktopShowed(Context ctx){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		return pref.getBoolean(SHOW_DESKTOP, false);
	}
	
	/**
	 * Update the show status of desktop.
	 */
	public void updateDesktopShowed(Context ctx){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		editPref = pref.edit();
		// Only ever stores true.
		editPref.putBoolean(SHOW_DESKTOP, true );
		editPref.commit();
	}
	
	 /**
     * Return stored user access pin.
     * @return pin.
     */
	public String getAccessPin(Context ctx){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		return pref.getString(ACCESS_PIN, "0");
	}
	
	/**
	 * Update user access pin.
	 * 
	 * @param pin - new value.
	 */
	public void setAccessPin(Context ctx, String pin){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		editPref = pref.edit();
		editPref.putString(ACCESS_PIN, pin);
		editPref.commit();
	}
	
	 /**
     * Return the current status of flag "need check access".
     * @return value of the flag
     */
	public boolean isNeedCheckAccess(Context ctx){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		// Stays false until setNeedCheckAccess stores a value.
		return pref.getBoolean(CHECK_ACCESS, false);
	}
	
	/**
	 * Update the value of flag "need check access".
	 * 
	 * @param isNeedCheckAccess - new value of the flag.
	 */
	public void setNeedCheckAccess(Context ctx, boolean isNeedCheckAccess){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		editPref = pref.edit();
		editPref.putBoolean(CHECK_ACCESS, isNeedCheckAccess );
		editPref.commit();
	}
	
	/**
     * Update a start date of the current app session.
     * 
     * @param ctx - current activities Context
     */
	public void setStartSession(Context ctx){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		editPref = pref.edit();
		Date currDate = new Date();
		// Locale.ENGLISH keeps the digits ASCII on any device locale. The device time zone
		// applies.
		format = new SimpleDateFormat(SESSION_DATE_FORMAT, Locale.ENGLISH);
		String time = format.format(currDate);
		editPref.putString(SESSION_START_DATE, time );
		editPref.commit();
	}
	
	/**
     * Return a start date of the current app session.
     * 
     * @param ctx - current activities Context
     */
	public String getSessionStartDate(Context ctx){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		// Empty when setStartSession has never run.
		return pref.getString(SESSION_START_DATE, "");
		
	}
	
	/** 
     * Return status of auto save is enabled or not.
     * 
     * @param ctx - current activities Context
     * @return auto save status
     */
	public Boolean isAutoSaveEnabled(Context ctx){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		// Auto save stays on until it is explicitly disabled.
		return pref.getBoolean(AUTO_SAVE, true);
	}
	
	/**
     * Enable or disable app's auto save.
     * 
     * @param enabled - auto save status
     * @param ctx - current activities Context
     */
	public void setAutoSave(Context ctx, Boolean enabled){
		pref = ctx.getSharedPreferences("main", Context.MODE_PRIVATE);
		editPref = pref.edit();
		// enabled is unboxed here, so passing null throws NullPointerException.
		editPref.putBoolean(AUTO_SAVE, enabled );
		editPref.commit();
	}
	
}
