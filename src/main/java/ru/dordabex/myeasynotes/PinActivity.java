/*
 * Four-digit PIN keypad, opened when the access check in the other screens fails. Each digit
 * button calls onPinEnter, which appends the digit to enterPin, advances pinCnt and lights the
 * matching dot. The fourth digit triggers a comparison with the stored PIN, and a match starts a
 * session and opens the notes list. The discard button undoes the last digit, and getImgDot uses
 * pinCnt to pick the dot for both actions.
 */
package ru.dordabex.myeasynotes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ru.dordabex.myeasynotes.utils.PreferencesHelper;

public class PinActivity extends BaseActivity {
    /**
     * Holds the digits entered so far, in order; its size equals pinCnt after every press and
     * every discard.
     */
    ArrayList<String> enterPin;
    String enterChar;
    /**
     * Number of digits entered, kept between 0 and 4.
     */
    int pinCnt = 0;
    PreferencesHelper prefHelper;
    TextView enterPinTxt, pin0Txt, pin1Txt, pin2Txt, pin3Txt, pin4Txt, pin5Txt, pin6Txt, pin7Txt, pin8Txt, pin9Txt;
    ImageView dotImg, discardImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        isReceive = true;

        enterPin = new ArrayList<>();
        pinCnt = 0;

        // Views are looked up before setStyles colors them, and prefHelper is created before
        // setStyles reads the theme.
        initElements();

        prefHelper = new PreferencesHelper();

        setAppTheme(getString(R.string.app_name));

        setStyles();
    }

    private void initElements() {

        enterPinTxt = findViewById(R.id.enterPin);
        pin1Txt = findViewById(R.id.pin1);
        pin2Txt = findViewById(R.id.pin2);
        pin3Txt = findViewById(R.id.pin3);
        pin4Txt = findViewById(R.id.pin4);
        pin5Txt = findViewById(R.id.pin5);
        pin6Txt = findViewById(R.id.pin6);
        pin7Txt = findViewById(R.id.pin7);
        pin8Txt = findViewById(R.id.pin8);
        pin9Txt = findViewById(R.id.pin9);
        pin0Txt = findViewById(R.id.pin0);

        discardImg = findViewById(R.id.discard);

    }

    private String getAccessPin() {


        return prefHelper.getAccessPin(this);
    }

    /**
     * One color, from the resource named "font_" plus the theme, is applied to the prompt and all
     * ten digit labels. A failed lookup skips every later step, including the choice of discard
     * icon.
     */
    private void setStyles() {

        try {

            String themeName = prefHelper.getThemeName(this);
            int fontResourceId = getResources().getIdentifier("font_" + themeName, "color", this.getPackageName());
            int color = ContextCompat.getColor(this, fontResourceId);
            enterPinTxt.setTextColor(color);
            pin0Txt.setTextColor(color);
            pin1Txt.setTextColor(color);
            pin2Txt.setTextColor(color);
            pin3Txt.setTextColor(color);
            pin4Txt.setTextColor(color);
            pin5Txt.setTextColor(color);
            pin6Txt.setTextColor(color);
            pin7Txt.setTextColor(color);
            pin8Txt.setTextColor(color);
            pin9Txt.setTextColor(color);

            if (isDarkScreen())
                discardImg.setImageResource(R.drawable.delete_pin_white);
            else
                discardImg.setImageResource(R.drawable.delete_pin);

        } catch (Exception e) {
            // Missing theme colors leave the default styling
        }

    }

    public void onPinEnter(View v) {

        // Once four digits are held, further presses are ignored, even after a wrong PIN, until
        // discard removes one.
        if (pinCnt != 4) {

            enterChar = "";

            switch (v.getId()) {
                case R.id.pin1:
                    enterChar = "1";
                    break;
                case R.id.pin2:
                    enterChar = "2";
                    break;
                case R.id.pin3:
                    enterChar = "3";
                    break;
                case R.id.pin4:
                    enterChar = "4";
                    break;
                case R.id.pin5:
                    enterChar = "5";
                    break;
                case R.id.pin6:
                    enterChar = "6";
                    break;
                case R.id.pin7:
                    enterChar = "7";
                    break;
                case R.id.pin8:
                    enterChar = "8";
                    break;
                case R.id.pin9:
                    enterChar = "9";
                    break;
                case R.id.pin0:
                    enterChar = "0";
                    break;
            }

            // The count is raised first so getImgDot returns the dot for the new digit; the first
            // press lights dot1. The digit then goes in at index pinCnt - 1, which is the end of
            // the list. A view matching no case still counts, with an empty string as its digit.
            pinCnt++;
            dotImg = getImgDot();
            dotImg.setImageResource(R.drawable.dot_active);
            enterPin.add((pinCnt - 1), enterChar);

            if (pinCnt == 4) {

                // A wrong PIN only shows a toast, and all four dots stay lit.
                if (validatePin()) {
                    prefHelper.setStartSession(this);
                    startActivity(new Intent(getApplicationContext(), NotesActivity.class));
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.wrong_pin), Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * The dot is cleared before the count drops. With three digits, dot3 goes dark, pinCnt becomes
     * 2 and index 2 is removed. With no digits entered, nothing happens.
     */
    public void discard(View v) {

        if (pinCnt != 0) {
            dotImg = getImgDot();
            dotImg.setImageResource(R.drawable.dot);
            pinCnt--;
            enterPin.remove(pinCnt);
        }

    }

    /**
     * Joins the four entries in order, so 1, 2, 3, 4 give "1234", and compares that string with
     * the stored PIN.
     */
    private boolean validatePin() {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < 4; i++) {
            sb.append(enterPin.get(i));
        }


        return getAccessPin().equals(sb.toString());
    }

    /**
     * Maps pinCnt values 1 to 4 to the four dot views; any other count returns the dotImg field
     * unchanged.
     */
    private ImageView getImgDot() {

        switch (pinCnt) {
            case 1:
                dotImg = findViewById(R.id.dot1);
                break;
            case 2:
                dotImg = findViewById(R.id.dot2);
                break;
            case 3:
                dotImg = findViewById(R.id.dot3);
                break;
            case 4:
                dotImg = findViewById(R.id.dot4);
                break;
        }

        return dotImg;
    }

}
