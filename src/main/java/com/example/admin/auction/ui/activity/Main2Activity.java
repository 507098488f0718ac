/*
 * Builds three tab fragments and shows one at a time inside rl_container. Each RadioGroup child's
 * click switches to the fragment at that child's index, so the button order in the layout must
 * match the list order. Fragments are added on first selection and afterwards only shown or
 * hidden, so each keeps its views and state while another tab is in front.
 */
package com.example.admin.auction.ui.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.admin.auction.R;
import com.example.admin.auction.receiver.NetworkConnectChangedReceiver;
import com.example.admin.auction.ui.fragment.Kind2Fragment;
import com.example.admin.auction.ui.fragment.Main2Fragment;
import com.example.admin.auction.ui.fragment.User2Fragment;

import java.util.ArrayList;

/**
 * Shop-mode home: a bottom tab bar over Main2Fragment, Kind2Fragment and User2Fragment, shown and
 * hidden in rl_container as MainActivity does with its tabs. Starts the push client once.
 */
public class Main2Activity extends AppCompatActivity {
    @BindView(R.id.rg_menu)
    RadioGroup rgMenu;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        ButterKnife.bind(this);
        // The connectivity receiver is registered on the application context, not tied to this
        // activity, and registration happens only while NetworkConnectChangedReceiver.instance is
        // null.
        if (NetworkConnectChangedReceiver.instance == null) getApplicationContext().registerReceiver(new NetworkConnectChangedReceiver(getApplicationContext()), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        fragments.add(new Main2Fragment());
        fragments.add(new Kind2Fragment());
        fragments.add(new User2Fragment());
        // After a rotation or a restore the fragment manager brings back the tabs added before: use those
        for (int i = 0; i < fragments.size(); i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (restored != null) fragments.set(i, restored);
        }
        for (int i = 0; i < rgMenu.getChildCount(); i++) {
            rgMenu.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(rgMenu.indexOfChild(v));
                }
            });
        }
        // check only marks the first button; it does not fire the click listeners set above, so
        // the first fragment is shown by the explicit call that follows.
        rgMenu.check(R.id.rb_main);
        switchFragment(0);
    }

    private void switchFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    // The tag is the list index, which is exactly what the restore loop in
                    // onCreate searches for; an index past the list, e.g. a fourth button, would
                    // just hide every fragment.
                    transaction.add(R.id.rl_container, fragment, String.valueOf(i));
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }
}
