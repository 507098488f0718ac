/*
 * Discover tab with three entry rows; onCreateView makes this fragment the click listener of each
 * row, and onClick starts the activity that belongs to the tapped row's id.
 */
package com.example.admin.auction.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.admin.auction.R;
import com.example.admin.auction.ui.activity.CompensateActivity;
import com.example.admin.auction.ui.activity.DrawActivity;
import com.example.admin.auction.ui.activity.FirstRechargeActivity;

/**
 * Discover tab: entries to first recharge, the compensation package and the lucky wheel.
 */
public class FindFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        // Each of the three rows must exist in fragment_find, as the listener is set on the found
        // view directly.
        view.findViewById(R.id.rl_first_recharge).setOnClickListener(this);
        view.findViewById(R.id.rl_compensate).setOnClickListener(this);
        view.findViewById(R.id.rl_draw).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The switch matches the three ids registered in onCreateView; a view with any other id
        // does nothing.
        switch (view.getId()) {
            case R.id.rl_first_recharge:
                // getActivity is the Intent's context, so each start opens the target on top of
                // the hosting activity.
                startActivity(new Intent(getActivity(), FirstRechargeActivity.class));
                break;
            case R.id.rl_compensate:
                startActivity(new Intent(getActivity(), CompensateActivity.class));
                break;
            case R.id.rl_draw:
                startActivity(new Intent(getActivity(), DrawActivity.class));
                break;
        }
    }
}
