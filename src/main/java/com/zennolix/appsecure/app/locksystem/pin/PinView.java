/*
 * Draws a numeric keypad from the pinview layout, keeps the typed digits in pin_text and mirrors
 * them into an EditText. The constructor inflates the layout. initLayout then looks up the keys
 * and the field, and only after that can setClickListeners attach handlers to them. Each digit key
 * appends one character and the delete key drops the last one. Both then go through
 * updatePINState, which rewrites the field and hands its whole content to the registered listener.
 * Callers judge the PIN themselves and reset it with wrongPINEntered or clearPIN.
 */
package com.zennolix.appsecure.app.locksystem.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolix.appsecure.app.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

/**
 * Custom PIN Widget.
 */
public class PinView extends LinearLayout{
    private EditText enterPinEditText;
    /**
     * Digits typed so far, oldest first. It starts empty and is not capped in length, so each
     * digit press makes it one character longer.
     */
    private String pin_text = "";
    private TextView btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix,
            btnSeven, btnEight, btnNine, btnZero, btnDel;
    /**
     * May be null until setOnPINEnteredListener is called, and updatePINState skips the callback
     * while it is.
     */
    private OnPINEnteredListener onPINEnteredListener;
    private Context context;

    public interface OnPINEnteredListener {
        void pinEntered(String password);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as the root attaches the keypad children inside this LinearLayout,
        // which is what lets findViewById in initLayout find them.
        layoutInflater.inflate(R.layout.pinview, this);
        initLayout();
        setClickListeners();
    }

    private void setClickListeners()
    {
        btnDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // On an empty PIN this leaves it empty but still notifies the listener, which then
                // receives an empty string.
                pin_text=removeLastChar(pin_text);
                updatePINState();
            }
        });

        btnOne.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Every digit key follows this pattern: append its digit, then refresh. Pressing
                // 1, 2, 3 hands 1, then 12, then 123 to the listener in turn.
                pin_text+="1";
                updatePINState();
            }
        });

        btnTwo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pin_text+="2";
                updatePINState();
            }
        });
        btnThree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pin_text+="3";
                updatePINState();
            }
        });

        btnFour.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pin_text+="4";
                updatePINState();
            }
        });

        btnFive.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pin_text+="5";
                updatePINState();
            }
        });

        btnSix.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pin_text+="6";
                updatePINState();
            }
        });

        btnSeven.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pin_text+="7";
                updatePINState();
            }
        });

        btnEight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pin_text+="8";
                updatePINState();
            }
        });

        btnNine.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pin_text+="9";
                updatePINState();
            }
        });

        btnZero.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pin_text+="0";
                updatePINState();
            }
        });
    }

    /**
     * Returns str without its final character, so 123 becomes 12. Null and empty input come back
     * unchanged.
     */
    private String removeLastChar(String str) {
        if (str != null && str.length() != 0) {
            str = str.substring(0, str.length() - 1);}
        return str;}

    /**
     * Runs after every key press, not only once a full PIN is typed, so the listener sees each
     * intermediate value and must decide itself when the entry is complete. The value passed is
     * read back from the field after setText, not taken from pin_text.
     */
    private void updatePINState(){

        enterPinEditText.setText(pin_text);
        if (onPINEnteredListener!=null){
            onPINEnteredListener.pinEntered(enterPinEditText.getText().toString());
        }
    }

    private void initLayout() {
        btnOne = (TextView)findViewById(R.id.pin_button_1);
        btnTwo = (TextView)findViewById(R.id.pin_button_2);
        btnThree = (TextView)findViewById(R.id.pin_button_3);
        btnFour = (TextView)findViewById(R.id.pin_button_4);
        btnFive = (TextView)findViewById(R.id.pin_button_5);
        btnSix = (TextView)findViewById(R.id.pin_button_6);
        btnSeven = (TextView)findViewById(R.id.pin_button_7);
        btnEight = (TextView)findViewById(R.id.pin_button_8);
        btnNine = (TextView)findViewById(R.id.pin_button_9);
        btnZero = (TextView)findViewById(R.id.pin_button_0);
        btnDel = (TextView)findViewById(R.id.pin_button_del);
        enterPinEditText =  (EditText) findViewById(R.id.enterPinEditText);
    }

    /**
     * Clears the entry without calling the listener, then plays a 500 ms swing animation on the
     * field.
     */
    public void wrongPINEntered(){
        pin_text="";
        enterPinEditText.setText(pin_text);
        YoYo.with(Techniques.Swing)
                .duration(500)
                .playOn(enterPinEditText);
    }

    /**
     * Same reset as wrongPINEntered but with no animation, and the listener is again not notified.
     */
    public void clearPIN(){
        pin_text="";
        enterPinEditText.setText("");
    }

    /**
     * Replaces any earlier listener, and passing null stops the callbacks.
     */
    public void setOnPINEnteredListener (OnPINEnteredListener listener){
        this.onPINEnteredListener=listener;
    }
}
