/*
 * Lets the user write text, attach up to three photos and post them together with details of an
 * item passed in through the intent's "show" extra. Tapping the add icon opens the multi-image
 * selector, and its result comes back in onActivityResult. That method adds a removable preview
 * for each path and records the file in a map keyed by that path. Tapping the confirm button
 * uploads every file in the map along with the text and the item's fields, and a reply with status
 * 0 closes the screen. The map is the state shared by picking, deleting and uploading.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Auction;
import com.example.admin.auction.bean.ShowList;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.util.ToastUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

public class MyShowActivity extends Activity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.iv_add_photo)
    ImageView ivAddPhoto;
    @BindView(R.id.ll_photo)
    LinearLayout llPhoto;
    @BindView(R.id.btn_sure)
    Button btnSure;
    /**
     * Request code that onActivityResult matches to recognise the selector's result.
     */
    private static final int REQUEST_IMAGE = 0;
    /**
     * Null until the first accepted image result, and the confirm button sends nothing while it is
     * null.
     */
    private Map<String, File> map;

    private ShowList.ContentBean show;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The item read here supplies the shelf key, period, user id and bid time that are sent
        // with the post.
        show = (ShowList.ContentBean) getIntent().getSerializableExtra("show");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshow);

        ButterKnife.bind(this);

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The selector returns the chosen file paths under EXTRA_RESULT.
                List<String> path = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
                // The map keeps the photos of earlier results, as their previews stay on screen.
                if (map == null) {
                    map = new HashMap<>();
                }
                // keep at most three photos, those picked before included
                if (path.size() > 3 - map.size()) {
                    // For example, a first pick of five paths keeps the first three, in order.
                    path = path.subList(0, 3 - map.size());
                }

                // With two photos kept and two new paths picked, the cap leaves one path, so only
                // one preview is added here; with three kept, the list is empty and nothing is
                // added.
                for (String s : path) {
                    File file = new File(s);
                    // Each preview row is inflated without a parent and appended to llPhoto, in
                    // the order the selector returned the paths.
                    View mView = View.inflate(this, R.layout.item_photo, null);

                    ImageView ivPhoto = (ImageView) mView.findViewById(R.id.iv_photo);
                    final ImageView ivDeletePhoto = (ImageView) mView.findViewById(R.id.iv_delete_photo);
                    Picasso.with(this).load(file).into(ivPhoto);
                    llPhoto.addView(mView);
                    Log.d("TAG", "获取返回的图片列表" + s);
                    // A long press only reveals the delete icon, and returning false leaves the
                    // press unconsumed.
                    ivPhoto.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            ivDeletePhoto.setVisibility(View.VISIBLE);

                            return false;
                        }
                    });
                    ivDeletePhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Removing both the row and the map entry frees a slot, so the next
                            // pick may add one more photo under the three-photo cap.
                            llPhoto.removeView(mView);
                            map.remove(s);

                        }
                    });
                    // The map is keyed by the path string, which is the same key the delete
                    // listener removes.
                    map.put(s, file);

                }

            }
        }
    }

    @Override
    @OnClick({R.id.iv_back, R.id.btn_sure, R.id.iv_add_photo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sure:
                // The request is sent only once the map exists, and the text may be empty.
                if (etContent.getText().toString() != null && map != null && map.keySet() != null) {
                    // Each file in the map goes under the multipart field "file[]", and the text
                    // and item fields go as form parameters to the PubPoster endpoint.
                    OkHttpUtils.post().files("file[]", map)
                            .url(NetworkConfig.ROOT_URL + "api/Post/PubPoster")
                            .addParams("hit_shelves_pk", String.valueOf(show.getHit_shelves_pk()))
                            .addParams("period", String.valueOf(show.getPeriod()))
                            .addParams("user_id", String.valueOf(show.getUser_id()))
                            .addParams("bid_time", show.getBid_time())
                            .addParams("content", etContent.getText().toString())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.showToast(MyShowActivity.this, "网络错误");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("TAG", "response" + response);
                                    // The reply is parsed as an Auction and its str is always
                                    // shown as a toast. Only status 0 finishes the activity, so
                                    // any other status leaves the user on this screen.
                                    Auction auction = new Gson().fromJson(response, Auction.class);
                                    ToastUtil.showToast(MyShowActivity.this,auction.getStr());
                                    if (auction.getStatus() == 0) {
                                        finish();
                                    }
                                }
                            });
                }
                break;
            case R.id.iv_add_photo:
                // The selector's result comes back through onActivityResult under REQUEST_IMAGE.
                MultiImageSelector.create(this)
                        .start(this, REQUEST_IMAGE);
                break;

        }
    }
}
