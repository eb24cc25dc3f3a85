/*
 * Shows one checkbox bound to the auto-save preference. Its starting state is read from
 * prefHelper, and setAutoSave writes the checkbox state back each time it is called with the view.
 */
package ru.dordabex.myeasynotes;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;

import ru.dordabex.myeasynotes.utils.PreferencesHelper;

public class SettingsActivity extends BaseActivity {
  CheckBox autoSaveCh;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    setAppTheme(getString(R.string.action_settings));
    initViews();
    // setStyles runs before prefHelper is replaced on the next line, so it reads the theme name
    // through the prefHelper already held at that point.
    setStyles();
    prefHelper = new PreferencesHelper();
    autoSaveCh.setChecked(prefHelper.isAutoSaveEnabled(this));
  }

  private void initViews() {
    autoSaveCh = findViewById(R.id.autoSave);
  }

  public void setAutoSave(View v) {
    prefHelper.setAutoSave(this, autoSaveCh.isChecked());
  }

  private void setStyles() {
    String themeName = prefHelper.getThemeName(this);
    try {
      int fontColorId = getResources().getIdentifier("font_" + themeName, "color", getPackageName());
      autoSaveCh.setTextColor(ContextCompat.getColor(SettingsActivity.this, fontColorId));
    } catch (Exception e) {
    }
  }
}
