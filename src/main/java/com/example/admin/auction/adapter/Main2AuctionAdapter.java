/*
 * Binds a list of auction products to grid rows, each showing a picture, a name, a market price, a
 * favourite checkbox and a buy button. getView reuses recycled rows through ViewHolder, opens the
 * detail screen when a row is tapped, and writes each product's current price to a preferences
 * file for its position. The favourite checkbox sends an add or delete request through
 * OkHttpUtils. On status 0 the product's isFavourite flag is updated and the whole grid is
 * rebound, while status 12 resends the request with a new token and saves that token under "jwt".
 * Rows, listeners and callbacks all share the uid, jwt and map fields of the one adapter.
 */
package com.example.admin.auction.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.admin.auction.ui.activity.CommodityDetial2Activity;
import com.example.admin.auction.ui.activity.LoginActivity;
import com.example.admin.auction.util.CountDownUtil;
import com.example.admin.auction.widget.PicassoTransformation;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Adapter for the product grid of the second main screen
 */
public class Main2AuctionAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read and write SharedPreferences, start activities and report events.
     */
    private final Activity activity;
    private LayoutInflater inflater;
    /**
     * Read by getCount, getItem and getView; a null list gives an empty grid instead of an
     * exception.
     */
    private List<ProductList.ContentBean> productList = null;
    public TextView tvTime, tvMoney, tvMoney2, tvName;
    private ImageView ivAucionEd;
    public ImageView ivPic;
    public RelativeLayout rlPriceBg;
    private RelativeLayout rlAcutionItem;
    private double cur_price;
    private long time;
    private int recLen = 10;
    private CountDownUtil cdu;
    private Map<TextView, CountDownUtil> leftTimeMap = new HashMap<>();
    /**
     * Product pks the user has checked through this adapter, keyed by getPk. An entry is added
     * before the add request and removed on unchecking or when that request fails; getView shows
     * any pk in it as checked.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    /**
     * Rewritten from the "login" preferences on every getView call. The click listeners read these
     * fields when clicked, not when bound, and uid 0, the default when nothing is stored, means no
     * user is logged in.
     */
    private int uid;
    private String jwt;
    private Login login;


    /**
     * Creates the inflater once here so getView does not look it up for every row.
     */
    public Main2AuctionAdapter(Activity activity, List<ProductList.ContentBean> productList) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.productList = productList;

    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so the grid shows nothing.
        int i = 0;
        if (productList != null) {
            i = productList.size();
        }
        return i;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list; an out-of-range position throws from List.get.
        ProductList.ContentBean n = null;
        if (productList != null) {
            n = productList.get(position);
        }
        return n;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids shift when the list changes: after an insert at the
        // front, every later item's id grows by one.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Log.d("TAG", "iiiiiiiiiiiiiiiiiiiiiiiiiii" + i);
        ViewHolder holder = null;
        // Only a fresh row is inflated and has its children looked up; a recycled row brings its
        // ViewHolder back through getTag. Everything set below must therefore be set on every
        // bind, or values from another product stay visible.
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the layout params of the XML root are not applied
            // against the grid.
            view = inflater.inflate(R.layout.item_gv_main2_auction, null);
            holder.rlAuctionItem = (RelativeLayout) view.findViewById(R.id.rl_auction_item);
            holder.ivPic = (ImageView) view.findViewById(R.id.iv_item_pic);
            holder.tvMarketPrice = (TextView) view.findViewById(R.id.tv_market_price);
            holder.tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
            holder.cbCollect = (CheckBox) view.findViewById(R.id.cb_collect);
            holder.btnAuction = (TextView) view.findViewById(R.id.btn_auction);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Copied into a final local so the anonymous listeners can reach this row's views.
        final ViewHolder finalViewHolder = holder;
        final ProductList.ContentBean product = (ProductList.ContentBean) getItem(i);
        Log.d("TAG", "aaaaaaaaaaaaaaaa" + product.getCur_price() + "iiiiiiiii" + i);
        if (product != null && holder != null) {
            // Load the picture with Picasso
            if (product.getThumbnail().equals("")) {
                // Products with an empty thumbnail get a bundled picture instead of a network
                // load.
                Picasso.with(activity).load(R.mipmap.test_main_item_pic).into(holder.ivPic);
            } else {
                // Remote pictures are addressed through NetworkApi.imageUrl and pass through the
                // transformation, with R.mipmap.load shown until the download finishes.
                PicassoTransformation transformation = new PicassoTransformation(view, 2);
                Picasso.with(activity).load(NetworkApi.imageUrl(product.getThumbnail())).transform(transformation).placeholder(R.mipmap.load).into(holder.ivPic);
            }

            // Set again on every bind so a recycled row opens the product it now shows, not the
            // one it was first created for.
            holder.rlAuctionItem.setOnClickListener(new View.OnClickListener() {
                //Details of the goods
                @Override
                public void onClick(View view) {
                    Intent intent1 = new Intent(activity, CommodityDetial2Activity.class);
                    // The detail screen receives pk, cur_period and type under the keys "pk",
                    // "period" and "type".
                    intent1.putExtra("pk", product.getPk());
                    intent1.putExtra("period", product.getCur_period());
                    intent1.putExtra("type", product.getType());
                    activity.startActivity(intent1);
                }
            });

            holder.tvMarketPrice.setText(String.valueOf(product.getMarket_price()));
            // isFavourite 0 means not a favourite; any other value shows the collected icon and a
            // checked box. The checked state is set once more further down, from map.
            if (product.getIsFavourite() == 0) {
                holder.cbCollect.setBackgroundResource(R.mipmap.collect);
                holder.cbCollect.setChecked(false);
            } else {
                holder.cbCollect.setBackgroundResource(R.mipmap.collected);
                holder.cbCollect.setChecked(true);
            }

            holder.tvProductName.setText(product.getHit_shelves_name());
            // Read on every bind, so a login or logout between binds takes effect the next time
            // any row is drawn.
            SharedPreferences loginSp = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
            uid = loginSp.getInt("uid", 0);
            jwt = loginSp.getString("jwt", null);
            //cb collect Click event
            holder.cbCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CheckBox toggles itself before this listener runs, so isChecked below is
                    // the state the user just chose. With uid 0 the login screen opens instead and
                    // no request is sent.
                    if (uid == 0) {
                        Intent intent1 = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent1);
                    } else {
                        if (finalViewHolder.cbCollect.isChecked()) {
                            //check
                            map.put(product.getPk(), true);
                            addFavorite(jwt);
                        } else {
                            //uncheck
                            map.remove(product.getPk());
                            deleteFavourite(jwt);
                        }
                    }
                }
                //add collection
                public void addFavorite(String jwt) {
                    // Posts uid and the product's pk, with the token in the Authorization header,
                    // or an empty header when no token is stored.
                    OkHttpUtils
                            .post()
                            .url(NetworkApi.mjbAddFavorite())
                            .addHeader("Authorization", jwt == null ? "" : jwt)
                            .addParams("uid", String.valueOf(uid))
                            .addParams("hit_shelves_pk", String.valueOf(product.getPk()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // The rows are bound again with the state the server
                                    // still has.
                                    map.remove(product.getPk());
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("TAG", "addAddress" + response);
                                    //talking data(add to favorites)
                                    Map kv = new HashMap();
                                    // Reports a favourite event to TalkingData with the product
                                    // name as its label and an empty parameter map.
                                    TCAgent.onEvent(activity, "收藏", product.getHit_shelves_name(), kv);
                                    Gson gson = new Gson();
                                    // For any status other than 0 or 12, isFavourite is left
                                    // unchanged, but the pk stays in map, so the box still shows
                                    // checked after the next rebind.
                                    Auction auction = gson.fromJson(response, Auction.class);
                                    // Status 0 confirms the change, and the rows are bound
                                    // again, so only the one showing this product changes.
                                    // Status 12 brings a replacement token in str: the request
                                    // is sent again with it, and it is saved under "jwt" for
                                    // later requests.
                                    if (auction.getStatus() == 0) {
                                        //success
                                        product.setIsFavourite(1);
                                        notifyDataSetChanged();
                                    } else if (auction.getStatus() == 12) {
                                        String str = auction.getStr();
                                        // The resend uses str directly, so it does not wait for
                                        // the token to be saved; another status 12 reply repeats
                                        // this step.
                                        addFavorite(str);
                                        SharedPreferences loginSp = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = loginSp.edit();
                                        editor.putString("jwt", auction.getStr());
                                        // commit writes synchronously, so the new token is in the
                                        // file before the next bind reads jwt from it.
                                        editor.commit();
                                    }
                                }
                            });
                }

                // Sends the same parameters as addFavorite to the delete endpoint. The pk was
                // already removed from map, so after any rebind the box follows isFavourite.
                public void deleteFavourite(String jwt) {
                    //delete favorites
                    OkHttpUtils
                            .post()
                            .url(NetworkApi.mjbDeleteFavorite())
                            .addHeader("Authorization", jwt == null ? "" : jwt)
                            .addParams("uid", String.valueOf(uid))
                            .addParams("hit_shelves_pk", String.valueOf(product.getPk()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // Rebinding restores the box from isFavourite, since this
                                    // product's pk is no longer in map.
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("TAG", "deleteAddress" + response);
                                    Gson gson = new Gson();
                                    Auction auction = gson.fromJson(response, Auction.class);
                                    // Same status handling as in addFavorite, with
                                    // isFavourite set to 0 on success.
                                    if (auction.getStatus() == 0) {
                                        //success
                                        product.setIsFavourite(0);
                                        notifyDataSetChanged();
                                    } else if (auction.getStatus() == 12) {
                                        String str = auction.getStr();
                                        // Resent with the new token, which is then stored just as
                                        // in addFavorite.
                                        deleteFavourite(str);
                                        SharedPreferences loginSp = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = loginSp.edit();
                                        editor.putString("jwt", auction.getStr());
                                        editor.commit();
                                    }
                                }
                            });
                }
            });

            // Products favourited through this adapter show checked; the others keep the
            // state from isFavourite, so a stored favourite can be removed.
            if (map != null && map.containsKey(product.getPk())) {
                holder.cbCollect.setChecked(true);
            } else {
                // Example: isFavourite 1 with no map entry shows checked, and isFavourite 0 with
                // no entry shows unchecked.
                holder.cbCollect.setChecked(product.getIsFavourite() != 0);
            }

            //save the current price and set the button text
            SharedPreferences sharedPreferences = activity.getSharedPreferences("price" + i, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("price", String.valueOf(product.getCur_price()));
            // commit blocks until the write finishes, and it runs on every bind of every row.
            editor.commit();
            // Every row with a product gets the same active background and fixed label.
            holder.btnAuction.setBackgroundResource(R.drawable.shape_ff2643_20);
            holder.btnAuction.setText("购买");
        } else {
            // Shows the ended background and label, flags the product with setTag(true), and
            // cancels cdu when it has been set.
            holder.btnAuction.setBackgroundResource(R.drawable.shape_3d3d3d_30);
            holder.btnAuction.setText("本期结束");
            product.setTag(true);
            if (cdu != null)
                cdu.cancel();
        }
        return view;
    }


    /**
     * Holds the child views of one inflated row and is stored as that row's tag, so rebinding
     * skips findViewById.
     */
    private static class ViewHolder {
        ImageView ivPic;
        RelativeLayout rlAuctionItem;
        TextView tvProductName;
        TextView tvMarketPrice;
        CheckBox cbCollect;
        TextView btnAuction;

    }

}
