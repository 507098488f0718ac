/*
 * Shows a won-auction notice with name, time and deal price taken from the Intent, plus a
 * three-day countdown in tvTimer. The pay button forwards the product key, period and ship type to
 * SureOrderActivity and closes the notice; the close button just finishes. Timers are kept in
 * leftTimeMap keyed by their TextView so onDestroy can cancel them.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;
import com.example.admin.auction.util.CountDownUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DialogActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.btn_close)
    Button btnClose;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.ll_success)
    LinearLayout llSuccess;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    /**
     * Holds at most one timer per TextView; starting a new one cancels and replaces the old.
     */
    private Map<TextView, CountDownUtil> leftTimeMap = new HashMap<>();
    private int hitShelvesPk;
    private int period;
    private int ship_type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        ButterKnife.bind(this);

        String name = getIntent().getStringExtra("name");
        String time = getIntent().getStringExtra("time");
        String price = getIntent().getStringExtra("price");
        // A missing extra leaves 0, which is passed on to SureOrderActivity unchanged.
        hitShelvesPk = getIntent().getIntExtra("hitShelvesPk", 0);
        period = getIntent().getIntExtra("period", 0);
        ship_type = getIntent().getIntExtra("ship_type",0);

        tvName.setText(name);
        tvTime.setText("竞拍时间：" + time);
        tvPrice.setText("竞拍成交价：" + price);


        // Cancels any timer already bound to tvTimer before starting another; in onCreate the map
        // is new and empty, so none is found.
        CountDownUtil tc = leftTimeMap.get(tvTimer);
        if (tc != null) {
            tc.cancel();
        }
        // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, three days, which still fits in an int,
        // ticking every 1000 ms.
        CountDownUtil cdu = new CountDownUtil(3 * 24 * 60 * 60 * 1000, 1000, tvTimer, 0);
        cdu.start();
        leftTimeMap.put(tvTimer, cdu);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timers are only created in onCreate, so they run on while the screen is away and are
        // released here.
        cancelAllTimers();
    }

    /**
     * Cancels every timer and ignores any exception, so one failure does not stop the rest, then
     * empties the map.
     */
    public void cancelAllTimers() {
        Set<Map.Entry<TextView, CountDownUtil>> s = leftTimeMap.entrySet();
        Iterator<Map.Entry<TextView, CountDownUtil>> it = s.iterator();
        while (it.hasNext()) {
            try {
                Map.Entry<TextView, CountDownUtil> pairs = it.next();
                CountDownUtil cdt = pairs.getValue();
                cdt.cancel();
            } catch (Exception e) {

            }
        }
        leftTimeMap.clear();
    }

    @OnClick({R.id.btn_close, R.id.btn_pay})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_pay:
                Intent intent = new Intent(DialogActivity.this, SureOrderActivity.class);
                intent.putExtra("hitShelvesPk",hitShelvesPk);
                intent.putExtra("period",period);
                intent.putExtra("ship_type",ship_type);
                startActivity(intent);
                // Finishing here means back from the order screen does not return to this notice.
                finish();
                break;
        }
    }
}
