/*
 * Shared base for the app's screens. onCreate sets up preferences and the analytics tracker, and
 * subclasses then call helpers to colour the layout and action bar from the saved theme name,
 * report screens and events, load an ad, toggle the keyboard and decide whether the PIN screen is
 * due. onPause calls setStartSession unless a subclass set isReceive, and checkAccess later
 * compares the stored session start with the current time. Most helpers swallow their exceptions,
 * so a missing view, resource or tracker leaves the screen unchanged instead of crashing.
 */
package ru.dordabex.myeasynotes;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ru.dordabex.myeasynotes.utils.Logs;
import ru.dordabex.myeasynotes.utils.PreferencesHelper;

public class BaseActivity extends AppCompatActivity{

    /**
     * Stays null if the application object is not an AnalyticsApplication; the sendGA helpers then
     * fail inside their own try blocks and send nothing.
     */
    Tracker mTracker;
    PreferencesHelper prefHelper;
    /**
     * Subclasses set this to true just before finishing to open the PIN screen, so the following
     * onPause does not call setStartSession.
     */
    protected boolean isReceive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefHelper = new PreferencesHelper();
        try {
            // A ClassCastException here is caught, which leaves mTracker null.
            AnalyticsApplication application = (AnalyticsApplication) getApplication();
            mTracker = application.getDefaultTracker();
        }catch (Exception e){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Colour resources are looked up by name, so theme "blue" needs a colour named "blue_back" for
     * the mainLt layout. The layout must already contain mainLt, so this has to run after
     * setContentView. An empty theme name keeps the layout's default look.
     */
    protected void setAppTheme(String title){
        try {
            String themeName = prefHelper.getThemeName(this);
            if (!themeName.isEmpty()){
                int backLayoutResourceId = this.getResources().getIdentifier(themeName+"_back", "color", this.getPackageName());
                LinearLayout ll = findViewById(R.id.mainLt);
                ll.setBackgroundColor(ContextCompat.getColor(this, backLayoutResourceId));

                setBarStyle(themeName, title);
            }
        }catch (Exception e){
            Logs.d("error setAppTheme: "+ e.toString());
        }
    }

    /**
     * Builds the names "bar_<theme>" and "title_<theme>". getIdentifier returns 0 for a missing
     * name, and ContextCompat.getColor then throws, which leaves the bar only partly styled.
     */
    protected void setBarStyle(String themeName, String title){
        try {
            Logs.d("setBarStyle");
            ActionBar bar = getSupportActionBar();
            int barResourceId = this.getResources().getIdentifier("bar_" + themeName, "color", this.getPackageName());
            bar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, barResourceId)));
            int titleResourceId = this.getResources().getIdentifier("title_" + themeName, "color", this.getPackageName());
            // The title is wrapped in a font tag because the action bar title takes styled text
            // rather than a separate colour setter.
            bar.setTitle(Html.fromHtml("<font color='" + ContextCompat.getColor(this, titleResourceId) + "'>" + title + "</font>"));

            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            // Tints the back arrow with the title colour so it stays visible on the themed bar.
            upArrow.setColorFilter(ContextCompat.getColor(this, titleResourceId), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }catch (Exception e){

        }
    }

    protected void sendGAMessage(String message){
        try{
            // The screen name stays on the tracker, so later hits from this tracker carry it as
            // well.
            mTracker.setScreenName(message);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }catch (Exception e){

        }
    }

    protected void sendGAEvent(String category, String action){
        try{
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .build());
        }catch (Exception e){

        }
    }

    protected void initAd(){
        try {
            // Ads load only once the launch count exceeds 10, so on the 11th launch and later. The
            // layout must contain adView.
            if (prefHelper.getLaunchCount(this)>10){
                AdView adView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }catch (Exception e){

        }
    }

    protected void showKeyboard(){
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // This toggles the keyboard, so calling it while the keyboard is already shown hides
            // it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }catch (Exception e){

        }
    }

    protected void hideKeyboard(){
        try{
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch (Exception e){

        }
    }

    /**
     * A null theme throws inside the try block and yields false. Unlike isDarkBar, "purple_white"
     * does not count as a dark screen.
     */
    protected boolean isDarkScreen(){
        try {
            boolean isDark = false;
            String theme = prefHelper.getThemeName(this);
            if (theme.equals("purple") || theme.equals("blue") ||
                    theme.equals("dark_green") || theme.equals("red") ||
                    theme.equals("dark")) {
                isDark = true;
            }
            return isDark;
        }catch (Exception e){

        }

        return false;
    }

    protected boolean isDarkBar(){
        try {
            boolean isDark = false;
            String theme = prefHelper.getThemeName(this);
            if (theme.equals("purple") || theme.equals("blue") ||
                    theme.equals("dark") || theme.equals("dark_green") ||
                    theme.equals("red") || theme.equals("purple_white")) {
                isDark = true;
            }
            return isDark;
        }catch (Exception e){

        }

        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();

        // When leaving for the PIN screen, the session start is not rewritten.
        if (!isReceive) {
            prefHelper.setStartSession(this);
        }
    }

    /**
     * Returns false only when the check is enabled and at least 7 whole minutes have passed since
     * the stored session start. For example, a start at 10:00 and a check at 10:07 give 7, so
     * access is refused. A parse error leaves timeDiff at 0, and a start in the future gives a
     * negative value; both return true.
     */
    protected boolean checkAccess() {
        boolean result = true;
        Logs.d("isNeedCheckAccess: "+ prefHelper.isNeedCheckAccess(this));
        if (prefHelper.isNeedCheckAccess(this)) {
            long timeDiff = 0;
            try {
                // The pattern must match the one used when the date was stored, or parse throws
                // and the difference stays 0.
                DateFormat dateFormat = new SimpleDateFormat(PreferencesHelper.SESSION_DATE_FORMAT);
                Date d1 = dateFormat.parse(prefHelper.getSessionStartDate(this));
                Date d2 = new Date();
                timeDiff = getDateDiff(d1, d2, TimeUnit.MINUTES);
            }catch (Exception e){
                Logs.d("error: "+e.toString());
            }

            Logs.d("timeDiff: "+timeDiff);
            if (timeDiff >= 7) {
                result = false;
            }

        }
        return result;
    }

    /**
     * Returns date2 minus date1. TimeUnit.convert truncates, so 6 minutes 59 seconds in MINUTES
     * gives 6, and an earlier date2 gives a negative result.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }
}
