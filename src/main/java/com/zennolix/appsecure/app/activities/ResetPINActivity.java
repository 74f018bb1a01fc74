package com.zennolix.appsecure.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.locksystem.pin.PinView;

public class ResetPINActivity extends AppCompatActivity {

    PinView pinview;
    Button resetButton;
    Button continueButton;
    String enteredPIN;
    private Activity activity;
    TextView titleText;
    String firstStatePIN;
    /**
     * Continue swaps the button listener along with this value, so each state gets its own click
     * handling.
     */
    int screenState = 0;
    /*
        0 - First state, enter PIN
        1 - Confirm state.
    */

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.create_pin_activity_layout);
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();
        initLayouts();
        OnPINEnteredListener();
        setButtonClickListeners();
    }

    /**
     * Notifies when the PIN is entered or removed.
     */
    private void OnPINEnteredListener(){
        pinview.setOnPINEnteredListener(new PinEnteredListener());
    }

    /**
     * Interfacing class with PinView.
     */
    private class PinEnteredListener implements PinView.OnPINEnteredListener{
        @Override
        public void pinEntered(String pin) {
            // Holds the last value PinView reported, and stays null until the first report.
            enteredPIN = pin; // Saves the PIN
        }
    }

    /**
     * Initializes clicks of Reset and Continue buttons
     */
    private void setButtonClickListeners() {
        resetButton.setOnClickListener(new ResetClickListener());
        continueButton.setOnClickListener(new ContinueClickListener());
    }

    /**
     * Asigns variables with layouts
     */
    private void initLayouts(){
        pinview = (PinView) findViewById(R.id.create_pin_pinview);
        resetButton = (Button) findViewById(R.id.create_pin_reset_button);
        continueButton = (Button) findViewById(R.id.create_pin_continue_button);
        titleText = (TextView) findViewById(R.id.create_pin_title_text);
    }

    /**
     * There are checks before this.
     * Saves the first state PIN and entes confirm state.
     */
    private void continuePressed(){
        // Copied before switchStateToConfirmation clears the PinView.
        firstStatePIN = enteredPIN;
        switchStateToConfirmation();
    }

    /**
     * Sets title text to Confirm PIN text and removes all entered PIN digits.
     */
    private void switchStateToConfirmation(){
        pinview.clearPIN();
        screenState = 1;
        titleText.setText(R.string.confirm_your_pin);
        continueButton.setText(R.string.confirm);
        // From here the same button confirms instead of continuing, until a reset.
        continueButton.setOnClickListener(new ConfirmClickListener());
    }

    /**
     * Listener for Confirm button.
     */
    class ConfirmClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // firstStatePIN is non-null here, since Continue only passes a non-null PIN. A
            // mismatch stays in the confirm state.
            if(firstStatePIN.equals(enteredPIN)){
                DatabaseManager.setPIN(enteredPIN);
                Toast.makeText(activity,R.string.pin_configured_succesfully,Toast.LENGTH_SHORT).show();
                finish();
            }else
                Toast.makeText(activity,R.string.does_not_match,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets to the first state if a wrong PIN was entered.
     */
    private void resetToFirstState(){
        // Restores the Continue listener; firstStatePIN is overwritten on the next Continue.
        screenState = 0;
        pinview.clearPIN();
        titleText.setText(R.string.enter_your_pin);
        continueButton.setText(R.string.continue_text);
        continueButton.setOnClickListener(new ContinueClickListener());
    }

    /**
     * The listener for Continue button click.
     */
    class ContinueClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Null means nothing has been entered yet. Fewer than four characters is rejected:
            // "123" fails, "1234" passes.
            if(enteredPIN == null)
                Toast.makeText(activity,R.string.please_enter_a_valid_pin,Toast.LENGTH_SHORT).show();
            else
            if(enteredPIN.length() < 4)
                Toast.makeText(activity,R.string.minimum_four_digits,Toast.LENGTH_SHORT).show();
            else
                continuePressed();
        }
    }

    /**
     * Listener for Reset Button Click
     */
    class ResetClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            resetToFirstState();
        }
    }
}
