/*
 * Lets the user pick the note text size from radio buttons for 15 to 27 sp and previews it on a
 * sample title. On each resume, after the access check, the saved size selects its button by
 * resource name. A listener then saves each new choice and applies it to the preview at once. The
 * radio buttons and the title take the theme's font colour.
 */
package ru.dordabex.myeasynotes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ru.dordabex.myeasynotes.utils.PreferencesHelper;

public class TextSizeActivity extends BaseActivity {

  /**
   * Saved when the checked id matches none of the size buttons.
   */
  public static final int DEFAULT_TEXT_SIZE = 17;
  TextView tvTitle;
  private RadioGroup mRadioGroup;
  int selectedSize;
  /**
   * This field hides the inherited prefHelper, and the code here uses this one, which is assigned
   * in onResume.
   */
  PreferencesHelper prefHelper;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_text_size);

  }

  @Override protected void onResume() {
    super.onResume();
    if (!checkAccess()) {
      startActivity(new Intent(getApplicationContext(), PinActivity.class));
      isReceive = true;
      finish();
      return;
    }
    tvTitle = findViewById(R.id.tv);
    mRadioGroup = findViewById(R.id.radioV);
    setAppTheme(getString(R.string.action_change_text_size));
    prefHelper = new PreferencesHelper();
    int textSize = prefHelper.getTextSize(this);
    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    // The button id is found by name; for example, a size of 18 gives size_18. check runs before
    // the listener is attached, so restoring the saved choice does not write it back.
    int resId = this.getResources()
        .getIdentifier("size_" + textSize, "id", this.getPackageName());
    mRadioGroup.check(resId);

    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
          case R.id.size_15:
            selectedSize = 15;
            break;
          case R.id.size_16:
            selectedSize = 16;
            break;
          case R.id.size_17:
            selectedSize = 17;
            break;
          case R.id.size_18:
            selectedSize = 18;
            break;
          case R.id.size_19:
            selectedSize = 19;
            break;
          case R.id.size_20:
            selectedSize = 20;
            break;
          case R.id.size_21:
            selectedSize = 21;
            break;
          case R.id.size_22:
            selectedSize = 22;
            break;
          case R.id.size_23:
            selectedSize = 23;
            break;
          case R.id.size_24:
            selectedSize = 24;
            break;
          case R.id.size_25:
            selectedSize = 25;
            break;
          case R.id.size_26:
            selectedSize = 26;
            break;
          case R.id.size_27:
            selectedSize = 27;
            break;
          // Also reached when the group is cleared with checkedId -1, which saves 17.
          default:
            selectedSize = DEFAULT_TEXT_SIZE;
        }
        prefHelper.setTextSize(getApplicationContext(), selectedSize);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedSize);
      }
    });
    sendGAMessage("Text Size Settings");
    setStyles();
  }

  private void setStyles() {
    try {
      int cnt = mRadioGroup.getChildCount();
      int fontColorId = getResources().getIdentifier("font_" + prefHelper.getThemeName(this), "color", getPackageName());
      for (int i = 0; i < cnt; i++) {
        // Each child of the group is cast to RadioButton. Any other view throws, which stops the
        // colouring, including the title's.
        RadioButton v = (RadioButton) mRadioGroup.getChildAt(i);
        v.setTextColor(ContextCompat.getColor(this, fontColorId));
      }
      tvTitle.setTextColor(ContextCompat.getColor(this, fontColorId));
    } catch (Exception e) {
    }
  }
}
