/*
 * Shows a card that, when tapped, opens the app's store page with a short toast, then records in
 * DatabaseManager that the rate-to-unlock step is done and that a theme change is pending.
 * onCreateView inflates the layout, then initViews looks up the card, then setClickers attaches
 * its listener. That order matters because the listener is set on the card that initViews finds.
 */
package com.zennolix.appsecure.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.utils.Helper;

public class RateToUnlockFragment extends Fragment {

    private View rootView;
    private CardView mRateCv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_rate_to_unlock,container,false);

        initViews();

        setClickers();

        return rootView;
    }

    private void setClickers() {
        mRateCv.setOnClickListener(new RateNowClickListener());
    }

    private void initViews() {
        mRateCv = (CardView) rootView.findViewById(R.id.cardview_rate_now);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadValues();
    }

    private void loadValues() {

    }

    class RateNowClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            //Open the app's page in the market
            Helper.openMarket("com.zennolix.appsecure.app",getActivity());

            Toast.makeText(getActivity(), R.string.rate_fivestars_to_unlock, Toast.LENGTH_SHORT).show();

            //Mark rating as done in the database
            DatabaseManager.setRateToUnlockCompleted();

            //Flag that a theme change is waiting
            DatabaseManager.setThemeChangeWaiting(true);

        }
    }
}
