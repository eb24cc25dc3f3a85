package ru.dordabex.myeasynotes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.dordabex.myeasynotes.utils.PreferencesHelper;

/**
 * Desktop screen.
 */
public class DesktopActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_desktop);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // check access, ask for PIN if needed
        if (!checkAccess()){
            startActivity(new Intent(this.getApplicationContext(), PinActivity.class));
            isReceive = true;
            // close this activity to prevent access without PIN
            finish();
            return;
        }
        prefHelper = new PreferencesHelper();
        String themeName = prefHelper.getThemeName(this);

        setBarStyle(themeName, getString(R.string.my_note));
    }

    /**
     * By clicking on the button open notes activity
     * @param v
     */
    public void onClickSkip(View v) {
        Intent intent = new Intent(this.getApplicationContext(), NotesActivity.class);
        startActivity(intent);
        finish();
    }


}
