/*
 * Lets the user set a four-character PIN and choose whether access is checked, storing both
 * through prefHelper. Each resume first re-checks access and, if that fails, opens PinActivity and
 * finishes; otherwise it binds the views, fills them from the saved PIN and colours them for the
 * theme. The accept menu item validates the two entries and saves only when they match and are
 * four characters long.
 */
package ru.dordabex.myeasynotes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

public class PinSettingsActivity extends BaseActivity {
  EditText pin1ET, pin2ET;
  CheckBox mCheckBox;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pin_settings);
  }

  @Override protected void onResume() {
    super.onResume();
    // The views are bound only after this check passes, so when the activity finishes here no view
    // field is touched.
    if (!checkAccess()) {
      startActivity(new Intent(getApplicationContext(), PinActivity.class));
      isReceive = true;
      finish();
      return;
    }
    pin1ET = findViewById(R.id.pin1);
    pin2ET = findViewById(R.id.pin2);
    mCheckBox = findViewById(R.id.accessStatus);

    String pin  = prefHelper.getAccessPin(this);
    // A stored PIN of "0" counts as no PIN: both fields stay empty and the checkbox keeps its
    // layout state.
    if(!pin.equals("0")){
      pin1ET.setText(pin);
      pin2ET.setText(pin);
      pin1ET.requestFocus();
      // Puts the cursor after the prefilled PIN, e.g. at position 4 for a four-character PIN.
      pin1ET.setSelection(pin1ET.getText().length());
      mCheckBox.setChecked(prefHelper.isNeedCheckAccess(this));
    }

    setAppTheme(getString(R.string.password_access));
    setStyles();
    initAd();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.pin_settings, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_settings) {
      return true;
    }else  if (id == R.id.action_accept) {
      String pin1 = pin1ET.getText().toString();
      String pin2 = pin2ET.getText().toString();
      // The checks run in this order and only the first failure is shown. For example, "12" and
      // "13" report a mismatch rather than a length error. An empty PIN with the box unchecked
      // passes the first two checks and then fails the length check, because its length is 0.
      if(mCheckBox.isChecked() && pin1.isEmpty()){
        Toast.makeText(this, getResources().getString(R.string.pin_error), Toast.LENGTH_SHORT).show();
      }else if(!pin1.equals(pin2)){
        Toast.makeText(this, getResources().getString(R.string.passwords_dont_match), Toast.LENGTH_SHORT).show();
      }else if(pin1.length() != 4){
        Toast.makeText(this, getResources().getString(R.string.pin_length_error), Toast.LENGTH_SHORT).show();
      }else if(!pin1.isEmpty() && pin1.equals(pin2)) {
        prefHelper.setAccessPin(this, pin1);
        prefHelper.setNeedCheckAccess(this, mCheckBox.isChecked());
        Toast.makeText(this, getResources().getString(R.string.success_save), Toast.LENGTH_SHORT).show();
      }else{
        Toast.makeText(this, getResources().getString(R.string.set_pin_error), Toast.LENGTH_SHORT).show();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    // On a dark bar the accept icon is replaced with its white version.
    if (isDarkBar()) {
      menu.findItem(R.id.action_accept)
          .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_accept_white));
    }
    return super.onPrepareOptionsMenu(menu);
  }

  private void setStyles() {
    String themeName = prefHelper.getThemeName(this);
    // Colours are looked up by name from the theme; for example, theme "blue" gives font_blue and
    // hint_blue. An exception stops at that point and leaves the remaining views with their
    // current colours.
    try {
      int fontColorId = getResources().getIdentifier("font_" + themeName, "color", getPackageName());
      pin1ET.setTextColor(ContextCompat.getColor(PinSettingsActivity.this, fontColorId));
      pin2ET.setTextColor(ContextCompat.getColor(PinSettingsActivity.this, fontColorId));
      mCheckBox.setTextColor(ContextCompat.getColor(PinSettingsActivity.this, fontColorId));
      int hintColorId = getResources().getIdentifier("hint_" + themeName, "color", getPackageName());
      pin1ET.setHintTextColor(ContextCompat.getColor(PinSettingsActivity.this, hintColorId));
      pin2ET.setHintTextColor(ContextCompat.getColor(PinSettingsActivity.this, hintColorId));
    } catch (Exception e) {
    }
  }
}
