/*
 * Binds a list of auction products to grid cells, showing each product's picture, price,
 * struck-through market price, favourite checkbox and an auction state taken from the remaining
 * milliseconds. getView reuses cells through a ViewHolder stored as the view tag. It reads uid and
 * jwt from the "login" preferences and keeps each position's last price in its own
 * "price"+position preference file, so the next bind can animate a change. Favourite clicks post
 * to the server asynchronously, and the callbacks set the checkbox, the shared map and the product
 * flag. Countdown timers are kept per time TextView in leftTimeMap, and cancelAllTimers stops and
 * forgets all of them.
 */
package com.example.admin.auction.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Auction;
import com.example.admin.auction.bean.Login;
import com.example.admin.auction.bean.ProductList;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.example.admin.auction.ui.activity.LoginActivity;
import com.example.admin.auction.util.CountDownUtil;
import com.example.admin.auction.widget.PicassoTransformation;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

/**
 * 主页商品GridView Adapter
 */
public class MainAuctionAdapter extends BaseAdapter {
    /**
     * Serves as the Context for inflating, preferences and Picasso, and starts the detail and
     * login screens.
     */
    private final Activity activity;
    private LayoutInflater inflater;
    private List<ProductList.ContentBean> productList = null;
    public ImageView ivPic;
    public RelativeLayout rlPriceBg;
    public TextView tvMoney, tvMoney2, tvName;
    public TextView tvTime;
    /**
     * Scratch reference shared by all rows; which timer belongs to which cell is tracked in
     * leftTimeMap, not here.
     */
    private CountDownUtil cdu;
    private RelativeLayout rlAcutionItem;
    private ImageView ivAucionEd;
    private long time;
    private double cur_price;
    private int recLen = 10;

    /**
     * The list is kept as given, not copied, so the caller's later edits to it show once the
     * adapter is told the data changed; a null list gives an empty grid.
     */
    public MainAuctionAdapter(Activity activity, List<ProductList.ContentBean> list) {
        this.activity = activity;

        inflater = LayoutInflater.from(activity);
        this.productList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the grid asks for no views.
        int i = 0;
        if (productList != null) {
            i = productList.size();
        } else {
            i = 0;
        }
        return i;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list; a position outside the list makes List.get throw.
        ProductList.ContentBean productList1 = null;
        if (productList != null) {
            productList1 = productList.get(position);
        } else {
            productList1 = null;
        }
        return productList1;
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids follow positions rather than products.
        return position;
    }

    /**
     * Caches one cell's child views so a recycled cell skips the findViewById lookups.
     */
    private static class ViewHolder {
        RelativeLayout rlAcutionItem;
        ImageView ivPic;
        ImageView ivTen;
        ImageView ivAucionEd;
        TextView tvName;
        TextView tvPk;
        TextView tvTime;
        TextView tvTime1;
        TextView tvMoney;
        TextView tvMoney2;
        TextView tvMarketPrice;
        RelativeLayout rlPriceBg;
        CheckBox cbCollect;
        TextView btnAuction;
    }

    /**
     * Map<TextView, CountDownUtil> 保存到集合中用于停止计时
     */
    private Map<TextView, CountDownUtil> leftTimeMap = new HashMap<TextView, CountDownUtil>();
    /**
     * Both are overwritten from preferences on every bind, and the click listeners read them at
     * click time, so they hold the values from the latest bind of any row; uid 0 is the default
     * when no login is stored.
     */
    private String jwt;
    private int uid;
    /**
     * Keys are product pk values and only presence matters; the stored value is always true.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    private Login login;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Log.d("TAG", "iiiiiiiiiiiiiiiiiiiiiiiiiii" + i);
        ViewHolder viewHolder = null;
        // A fresh cell is inflated and its holder built only when no recycled view is passed in;
        // otherwise the holder comes back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_gv_main_auction, null);

            viewHolder.rlAcutionItem = view.findViewById(R.id.rl_auction_item);
            viewHolder.ivTen = view.findViewById(R.id.iv_ten);
            viewHolder.tvPk = view.findViewById(R.id.tv_pk);
            viewHolder.ivPic = view.findViewById(R.id.iv_item_pic);
            viewHolder.ivAucionEd = view.findViewById(R.id.iv_auction_ed);
            viewHolder.tvTime = view.findViewById(R.id.tv_item_time);
            viewHolder.tvTime1 = view.findViewById(R.id.tv_item_time1);
            viewHolder.tvMoney = view.findViewById(R.id.tv_item_money);
            viewHolder.tvMoney2 = view.findViewById(R.id.tv_item_money2);
            viewHolder.tvName = view.findViewById(R.id.tv_item_name);
            viewHolder.tvMarketPrice = view.findViewById(R.id.tv_market_price);
            viewHolder.cbCollect = view.findViewById(R.id.cb_collect);
            viewHolder.btnAuction = view.findViewById(R.id.btn_auction);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ProductList.ContentBean product = (ProductList.ContentBean) this.getItem(i);
        Log.d("TAG", "aaaaaaaaaaaaaaaa" + product.getCur_price() + "iiiiiiiii" + i);
        if (product != null && viewHolder != null) {
            // An empty thumbnail loads the bundled picture; otherwise the remote image loads
            // through the rounding transformation with a placeholder shown until it arrives.
            if (product.getThumbnail().equals("")) {
                Picasso.with(activity).load(R.mipmap.test_main_item_pic).into(viewHolder.ivPic);
            } else {
                PicassoTransformation transformation = new PicassoTransformation(
                        view, 2);
                Picasso.with(activity).load(NetworkApi.imageUrl(product.getThumbnail())).transform(transformation).placeholder(R.mipmap.load).into(viewHolder.ivPic);
            }

            // The listener is set again on each bind, so a recycled cell opens the product it now
            // shows, passing pk, period and type.
            viewHolder.rlAcutionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, CommodityDetialActivity.class);
                    intent.putExtra("pk", product.getPk());
                    intent.putExtra("period", product.getCur_period());
                    intent.putExtra("type", product.getType());
                    activity.startActivity(intent);
                }
            });

            // The stored price is read before the current one is written further down; reversing
            // that order would make the two strings always equal. Example: stored "12.5" and a
            // current price of 13.0 give "13.0", which differs, so the animation is set.
            SharedPreferences shp = activity.getSharedPreferences("price" + i, Context.MODE_PRIVATE);
            if (shp != null) {
                String price = shp.getString("price", null);
                if (price != null) {
                    if (!price.equals(String.valueOf(product.getCur_price()))) {
                        //价格不一样
                        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.price_change);
                        viewHolder.tvMoney.setAnimation(animation);
                    }
                }
            }

            viewHolder.tvMoney.setText("￥" + product.getCur_price());
            viewHolder.tvMoney2.setText("￥" + product.getCur_price());
            viewHolder.tvPk.setText(String.valueOf(product.getPk()));

            if (product.getType() == 1) {
                //十元购
                viewHolder.ivTen.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivTen.setVisibility(View.GONE);
            }
            viewHolder.tvName.setText(product.getNickName());
            // setFlags replaces every paint flag with these two, giving struck-through,
            // anti-aliased text.
            viewHolder.tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.tvMarketPrice.setText(String.valueOf(product.getMarket_price()));

            // With no stored login, uid reads as 0 and jwt as null.
            SharedPreferences shp1 = activity.getSharedPreferences("login", Context.MODE_PRIVATE);

            uid = shp1.getInt("uid", 0);

            jwt = shp1.getString("jwt", null);

            //收藏
            if (product.getIsFavourite() == 0) {
                viewHolder.cbCollect.setBackgroundResource(R.mipmap.collect);
                viewHolder.cbCollect.setChecked(false);
            } else {
                viewHolder.cbCollect.setBackgroundResource(R.mipmap.collected);
                viewHolder.cbCollect.setChecked(true);
            }

            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.cbCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CheckBox flips its checked state before the click listener runs, so
                    // isChecked below is already the state the user asked for.
                    if (uid == 0) {
                        //未登录
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    } else {
                        //已登录
                        if (finalViewHolder.cbCollect.isChecked()) {
                            // map keeps, by product pk, the products favourited through this
                            // adapter, and drives the checked state on later binds.
                            map.put(product.getPk(), true);
                            //收藏
                            addFavorite(jwt);
                        } else {
                            // Drops the pk so later binds fall back to the product's isFavourite
                            // flag.
                            map.remove(product.getPk());

                            deleteFavourite(jwt);
                        }
                    }

                }

                // Posts uid and pk with the token in the Authorization header, or an empty header
                // when there is none. Status 0 confirms the favourite, and status 12 resends with
                // the token returned in str, so each further 12 reply triggers another request.
                public void addFavorite(final String jwt) {
                    OkHttpUtils.post()
                            .url(NetworkApi.addFavourite())
                            .addHeader("Authorization", jwt == null ? "" : jwt)
                            .addParams("uid", String.valueOf(uid))
                            .addParams("hitShelvesPk", String.valueOf(product.getPk())).build()
                            .execute(new StringCallback() {
                                // On a failure the checkbox goes back to the state the server
                                // still has.
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    map.remove(product.getPk());
                                    finalViewHolder.cbCollect.setChecked(false);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("TAG", "addAddress");
                                    Map kv = new HashMap();
                                    // Logs an analytics event named with the product name and an
                                    // empty parameter map.
                                    TCAgent.onEvent(activity, "收藏", product.getHit_shelves_name(), kv);
                                    Auction auction = new Gson().fromJson(response, Auction.class);
                                    if (auction.getStatus() == 0) {
                                        //成功
                                        finalViewHolder.cbCollect.setChecked(true);
                                        finalViewHolder.cbCollect.setBackgroundResource(R.mipmap.collected);

                                        // Updates the bean so a later bind without a map entry
                                        // still shows the favourite.
                                        product.setIsFavourite(1);
                                    } else if (auction.getStatus() == 12) {
                                        String str = auction.getStr();
                                        // The retry goes out before the new token is saved; the
                                        // save is a synchronous commit.
                                        addFavorite(str);

                                        SharedPreferences shp = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = shp.edit();
                                        editor.putString("jwt", auction.getStr());
                                        //提交
                                        editor.commit();
                                    }

                                }
                            });
                }


                // Mirror of addFavorite for removal: status 0 unchecks and clears the flag, and
                // status 12 resends with the returned token and stores it.
                public void deleteFavourite(final String jwt) {
                    OkHttpUtils.post()
                            .url(NetworkApi.deleteFavourite())
                            .addHeader("Authorization", jwt == null ? "" : jwt)
                            .addParams("uid", String.valueOf(uid))
                            .addParams("hitShelvesPk", String.valueOf(product.getPk())).build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A failed removal puts the pk back and re-checks the box,
                                    // matching what the server still holds.
                                    map.put(product.getPk(), true);
                                    finalViewHolder.cbCollect.setChecked(true);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("TAG", "deleteAddress");
                                    Auction auction = new Gson().fromJson(response, Auction.class);
                                    if (auction.getStatus() == 0) {
                                        //成功
                                        finalViewHolder.cbCollect.setChecked(false);
                                        finalViewHolder.cbCollect.setBackgroundResource(R.mipmap.collect);

                                        product.setIsFavourite(0);
                                    } else if (auction.getStatus() == 12) {
                                        String str = auction.getStr();
                                        deleteFavourite(str);

                                        SharedPreferences shp = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = shp.edit();
                                        editor.putString("jwt", auction.getStr());
                                        //提交
                                        editor.commit();
                                    }
                                }
                            });
                }

                // Repeats the third-party login from stored values, saves the returned uid and
                // jwt, and adds the favourite again only when type is "add".
                public void reLogin(final String type) {
                    // Nothing is sent when the preferences are empty or pla or thirdUid is
                    // missing.
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
                    if (!sharedPreferences.getAll().isEmpty()) {
                        //三方登录
                        final String pla = sharedPreferences.getString("pla", null);
                        String thirdUid = sharedPreferences.getString("thirdUid", null);
                        String name = sharedPreferences.getString("name", null);
                        String gender = sharedPreferences.getString("gender", null);
                        String portrait = sharedPreferences.getString("portrait", null);

                        if (pla != null && thirdUid != null) {
                            // The stored third-party id is sent as uid, together with the stored
                            // profile fields and the app store constant.
                            OkHttpUtils.post().url(NetworkApi.thirdLogin()).addParams("pla", pla).addParams("uid", thirdUid)
                                    .addParams("name", name).addParams("gender", gender).addParams("portrait", portrait)
                                    .addParams("app_store", NetworkConfig.APP_STORE).build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d("TAG", "asdfsdgafdghdhaf" + e.getStackTrace().toString());
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("TAG", "asdfsdgafdghdhaf");
                                    // The parsed reply is kept in the shared login field; only
                                    // status 0 stores the new uid and jwt.
                                    login = new Gson().fromJson(response, Login.class);
                                    if (login.getStatus() == 0) {
                                        SharedPreferences shp = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = shp.edit();
                                        editor.putInt("uid", login.getContent().getUid());
                                        editor.putString("jwt", login.getContent().getJwt());
                                        //提交
                                        editor.commit();
                                        // Any other type value only refreshes the stored login and
                                        // sends no request.
                                        if (type.equals("add")) {
                                            String jwt = login.getContent().getJwt();
                                            addFavorite(jwt);
                                        }
                                    }
                                }
                            });
                        }
                    }

                }
            });

            // Products favourited through this adapter show checked; the others keep the state
            // from isFavourite, so a stored favourite can be removed.
            if (map != null) {
                if (map.containsKey(product.getPk())) {
                    viewHolder.cbCollect.setChecked(true);
                } else {
                    viewHolder.cbCollect.setChecked(product.getIsFavourite() != 0);
                }
            } else {
                viewHolder.cbCollect.setChecked(false);
            }

            // Saves this position's price for the comparison on its next bind; commit writes to
            // disk before returning.
            SharedPreferences shp2 = activity.getSharedPreferences("price" + i, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shp2.edit();
            editor.putString("price", String.valueOf(product.getCur_price()));
            //提交
            editor.commit();

            // The cast drops any fractional milliseconds.
            long leftMillis = (long) product.getLeftMillisecond();
            Log.d("TAG", "leftSeconds" + leftMillis);

            // A value of -1 shows the cut image and the static time view, and leaves the button
            // text and background as they are.
            if (leftMillis == -1) {
                viewHolder.ivAucionEd.setImageResource(R.mipmap.cut);
                viewHolder.ivAucionEd.setVisibility(View.VISIBLE);
                viewHolder.tvTime.setVisibility(View.GONE);
                viewHolder.tvTime1.setVisibility(View.VISIBLE);
            } else if (leftMillis < 20000 && leftMillis >= 0) {
                // isTag is set once a product has been shown as ended, and then no new timer is
                // started for it.
                if (!product.isTag()) {
                    //未结拍状态，开启计时器
                    // 读秒
                    cdu = leftTimeMap.get(viewHolder.tvTime);
                    if (cdu != null) {
                        cdu.cancel();
                    }
                    // The timer runs for 10000 minus the remaining time, ticking every second; for
                    // example, leftMillis 3000 gives a 7000 ms timer.
                    cdu = new CountDownUtil(10000L - leftMillis, 1000, viewHolder.tvTime, product.getPk());
                    cdu.start();
                    // Recording the timer under this view lets later binds and cancelAllTimers
                    // find and stop it.
                    leftTimeMap.put(viewHolder.tvTime, cdu);
                    viewHolder.tvTime.setVisibility(View.VISIBLE);
                    viewHolder.tvTime1.setVisibility(View.GONE);
                }
                // 未结拍
                viewHolder.ivAucionEd.setVisibility(View.GONE);
                viewHolder.btnAuction.setBackgroundResource(R.drawable.shape_ff2643_20);
                viewHolder.btnAuction.setText("参与竞拍");
            } else {
                //已结拍
                viewHolder.ivAucionEd.setVisibility(View.VISIBLE);
                viewHolder.ivAucionEd.setImageResource(R.mipmap.detial_auction_ed);

                viewHolder.btnAuction.setBackgroundResource(R.drawable.shape_3d3d3d_30);
                viewHolder.btnAuction.setText("本期结束");

                // Marks the bean so a later bind in the running range starts no timer for it.
                product.setTag(true);
                // Stops the timer this row's TextView may still run from an earlier bind, not the
                // most recently started one, which may belong to another row.
                cdu = leftTimeMap.get(viewHolder.tvTime);
                if (cdu != null) {
                    cdu.cancel();
                }
                viewHolder.tvTime.setVisibility(View.GONE);
                viewHolder.tvTime1.setVisibility(View.VISIBLE);
                //出价￥
                viewHolder.tvMoney.setText("￥" + product.getLastWinningPrice());
                viewHolder.tvMoney2.setText("￥" + product.getLastWinningPrice());

            }


        }


        return view;
    }

    /**
     * Cancels every recorded timer, swallowing exceptions so one failing cancel does not stop the
     * rest, then empties the map so later binds start from scratch.
     */
    public void cancelAllTimers() {
        Set<Map.Entry<TextView, CountDownUtil>> s = leftTimeMap.entrySet();
        Iterator<Map.Entry<TextView, CountDownUtil>> it = s.iterator();
        while (it.hasNext()) {
            try {
                Map.Entry<TextView, CountDownUtil> pairs = it.next();
                CountDownUtil cdt = pairs.getValue();
                cdt.cancel();
            } catch (Exception exception) {

            }
        }
        leftTimeMap.clear();
    }
}
