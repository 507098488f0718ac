/*
 * Lists the user's addresses and changes them through the add, update, set-default and delete
 * endpoints. Every request carries uid and the stored token in the Authorization header; status 12
 * means the server sent a fresh token in str, which saveJwt stores before the same request goes
 * out again. Each successful change calls initData, which reloads and redraws the whole list. The
 * form and the row dialog share editPk to decide whether Save adds or updates, and list keeps rows
 * in adapter order so a tap position finds its address.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Address;
import com.example.admin.auction.bean.Auction;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The address book: the form on top adds an address, or saves the one chosen for editing; a tap
 * on a row offers 设为默认 / 编辑 / 删除.
 */
public class AddressActivity extends Activity implements View.OnClickListener {
    @BindView(R.id.et_addressee)
    EditText etAddressee;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_region)
    EditText etRegion;
    @BindView(R.id.et_detail)
    EditText etDetail;
    @BindView(R.id.lv)
    ListView lv;
    /**
     * uid defaults to 0 and jwt to null when nothing is stored under login; a null token is sent
     * as an empty header.
     */
    private int uid;
    private String jwt;
    /**
     * Replaced on each load; onItemClick indexes it with the tapped row position.
     */
    private List<Address.ContentBean> list = new ArrayList<>();
    /** pk of the address being edited; 0 = the form adds a new one. */
    private int editPk;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ButterKnife.bind(this);
        uid = getSharedPreferences("login", MODE_PRIVATE).getInt("uid", 0);
        jwt = getSharedPreferences("login", MODE_PRIVATE).getString("jwt", null);
        initData(jwt);
    }

    /**
     * Updates the field as well as the prefs, so requests started later use the new token; commit
     * writes synchronously.
     */
    private void saveJwt(String newJwt) {
        jwt = newJwt;
        getSharedPreferences("login", MODE_PRIVATE).edit().putString("jwt", newJwt).commit();
    }

    private void initData(String jwt) {
        OkHttpUtils.get()
                .url(NetworkApi.addressList())
                .addParams("uid", String.valueOf(uid))
                .addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Address address = new Gson().fromJson(response, Address.class);
                        if (address.getStatus() == 0) {
                            // A missing content array becomes an empty list, so the screen shows
                            // no rows.
                            list = address.getContent() == null ? new ArrayList<Address.ContentBean>() : address.getContent();
                            List<String> rows = new ArrayList<>();
                            for (Address.ContentBean a : list) {
                                // For a default address named N with tel T, region R and detail D,
                                // the row reads "[默认] N  T" over "RD"; non-default rows lack the
                                // marker.
                                rows.add((a.getIs_default() == 1 ? "[默认] " : "") + a.getAddressee() + "  " + a.getTel()
                                        + "\n" + a.getAddr_region() + a.getAddr_detail());
                            }
                            lv.setAdapter(new ArrayAdapter<>(AddressActivity.this, android.R.layout.simple_list_item_1, rows));
                        } else if (address.getStatus() == 12) {
                            saveJwt(address.getStr());
                            initData(address.getStr());
                        }
                    }
                });
    }

    /**
     * Posts uid and the given name/value pairs to url with the token; status 0 reloads the list,
     * status 12 repeats the request with the new token, any other status shows str.
     */
    private void post(final String url, final String jwt, final String... params) {
        PostFormBuilder builder = OkHttpUtils.post().url(url).addParams("uid", String.valueOf(uid));
        // params is read in name/value pairs, so it must have an even length; for example
        // ("addrPk", "5") adds the form field addrPk=5.
        for (int i = 0; i < params.length; i += 2) {
            builder.addParams(params[i], params[i + 1]);
        }
        builder.addHeader("Authorization", jwt == null ? "" : jwt)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Auction auction = new Gson().fromJson(response, Auction.class);
                        if (auction.getStatus() == 0) {
                            // Uses the field rather than the jwt argument, so the reload carries
                            // the latest stored token.
                            initData(AddressActivity.this.jwt);
                        } else if (auction.getStatus() == 12) {
                            saveJwt(auction.getStr());
                            // Resends the same url and pairs with the renewed token.
                            post(url, auction.getStr(), params);
                        } else {
                            ToastUtil.showToast(AddressActivity.this, auction.getStr());
                        }
                    }
                });
    }

    @Override
    @OnClick({R.id.iv_back, R.id.btn_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save:
                String addressee = etAddressee.getText().toString().trim();
                String tel = etTel.getText().toString().trim();
                String region = etRegion.getText().toString().trim();
                String detail = etDetail.getText().toString().trim();
                // All four fields are required; nothing is sent while any is blank after trimming.
                if (addressee.isEmpty() || tel.isEmpty() || region.isEmpty() || detail.isEmpty()) {
                    ToastUtil.showToast(this, "请填写完整的收货信息");
                    return;
                }
                // editPk 0 means a new address; otherwise the update request names the edited row
                // through addrPk.
                if (editPk == 0) {
                    post(NetworkApi.addAddress(), jwt, "addressee", addressee, "tel", tel, "addr_region", region, "addr_detail", detail);
                } else {
                    post(NetworkApi.uptataAddress(), jwt, "addrPk", String.valueOf(editPk), "addressee", addressee, "tel", tel, "addr_region", region, "addr_detail", detail);
                }
                // The form and edit mode are reset right away, before the response arrives, so the
                // next Save adds a new address unless a row is chosen for editing again.
                editPk = 0;
                etAddressee.setText("");
                etTel.setText("");
                etRegion.setText("");
                etDetail.setText("");
                break;
        }
    }

    @OnItemClick(R.id.lv)
    void onItemClick(int position) {
        // Positions match list because the rows were built from it in the same order.
        final Address.ContentBean a = list.get(position);
        new AlertDialog.Builder(this)
                .setItems(new String[]{"设为默认", "编辑", "删除"}, (dialog, which) -> {
                    // which is the index of the chosen item: 0 sets the default, 1 loads the row
                    // into the form for editing, 2 deletes.
                    if (which == 0) {
                        post(NetworkApi.setDefault(), jwt, "addrPk", String.valueOf(a.getPk()));
                    } else if (which == 1) {
                        editPk = a.getPk();
                        etAddressee.setText(a.getAddressee());
                        etTel.setText(a.getTel());
                        etRegion.setText(a.getAddr_region());
                        etDetail.setText(a.getAddr_detail());
                    } else {
                        post(NetworkApi.deleteAddress(), jwt, "addrPk", String.valueOf(a.getPk()));
                    }
                })
                .show();
    }
}
