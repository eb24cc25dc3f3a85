/*
 * Lets the user choose a colour theme from radio buttons and applies it at once. On resume, after
 * the access check, the saved theme name, or "default" when it is empty, selects its button by
 * resource name. Each new choice is saved as a theme name, and then setAppTheme and setStyles run
 * again so the bar and text colours follow it.
 */
package ru.dordabex.myeasynotes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ru.dordabex.myeasynotes.utils.PreferencesHelper;

public class ThemeActivity extends BaseActivity {

  private RadioGroup mRadioGroup;
  private RadioButton mSelRadio;
  TextView txtTitle;
  String selectedTheme, themeName;
  PreferencesHelper prefHelper;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_theme);
  }

  @Override protected void onResume() {
    super.onResume();
    if (!checkAccess()) {
      startActivity(new Intent(getApplicationContext(), PinActivity.class));
      isReceive = true;
      finish();
      return;
    }
    setAppTheme(getString(R.string.action_change_theme));
    mRadioGroup = findViewById(R.id.radioV);
    txtTitle = findViewById(R.id.tv);
    prefHelper = new PreferencesHelper();
    themeName = prefHelper.getThemeName(this);
    // For example, an empty name becomes "default" and selects default_theme, while "dark_green"
    // selects dark_green_theme.
    if (themeName.isEmpty()) themeName = "default";

    int resId =
        this.getResources().getIdentifier(themeName + "_theme", "id", this.getPackageName());
    // The saved choice is checked before the listener is attached, so restoring it does not save
    // it again.
    mRadioGroup.check(resId);
    setStyles();
    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
          case R.id.yellow_theme:
            selectedTheme = "yellow";
            break;
          case R.id.green_theme:
            selectedTheme = "green";
            break;
          case R.id.dark_green_theme:
            selectedTheme = "dark_green";
            break;
          case R.id.rose_theme:
            selectedTheme = "rose";
            break;
          case R.id.brown_theme:
            selectedTheme = "brown";
            break;
          case R.id.blue_theme:
            selectedTheme = "blue";
            break;
          case R.id.white_theme:
            selectedTheme = "white";
            break;
          case R.id.purple_theme:
            selectedTheme = "purple";
            break;
          case R.id.purple_white_theme:
            selectedTheme = "purple_white";
            break;
          case R.id.dark_theme:
            selectedTheme = "dark";
            break;
          case R.id.light_theme:
            selectedTheme = "light";
            break;
          case R.id.red_theme:
            selectedTheme = "red";
            break;
          // Any id outside the listed cases, including -1 when the group is cleared, saves
          // "default".
          default:
            selectedTheme = "default";
        }
        // The name is saved before setStyles runs, because setStyles reads the theme name back
        // from preferences.
        prefHelper.setThemeName(getApplicationContext(), selectedTheme);
        setAppTheme(getString(R.string.action_change_theme));
        setStyles();
      }
    });
    sendGAMessage("Theme Settings");
  }

  private void setStyles() {
    try {
      int cnt = mRadioGroup.getChildCount();
      // The font colour is looked up as "font_" plus the theme name, e.g. font_rose for rose. For
      // a name with no colour resource, getColor throws inside the try and the colours stay
      // unchanged.
      int fontColorId = getResources().getIdentifier("font_" + prefHelper.getThemeName(this), "color", getPackageName());
      for (int i = 0; i < cnt; i++) {
        RadioButton v = (RadioButton) mRadioGroup.getChildAt(i);
        v.setTextColor(ContextCompat.getColor(this, fontColorId));
      }
      txtTitle.setTextColor(ContextCompat.getColor(this, fontColorId));
    } catch (Exception e) {
    }
  }
}
