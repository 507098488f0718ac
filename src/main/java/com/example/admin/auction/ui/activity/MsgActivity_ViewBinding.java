/*
 * Connects MsgActivity's fields to views from its layout, and sends clicks on the back icon and on
 * the system and win message rows to the activity's onClick. The constructors look up each
 * required view by id and assign it to the activity, and they also hold the three clickable views
 * in fields of their own. unbind then clears every activity field and detaches those listeners. A
 * binding can be cleared only once, because a second unbind finds target null and throws.
 */
package com.example.admin.auction.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.admin.auction.R;

public class MsgActivity_ViewBinding implements Unbinder {
  private MsgActivity target;

  /**
   * Kept apart from the target's field, so unbind can still detach the listener after the target
   * fields have been nulled.
   */
  private View viewIvBack;

  private View viewRlMsgSystem;

  private View viewRlMsgWin;

  @UiThread
  public MsgActivity_ViewBinding(MsgActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgActivity_ViewBinding(final MsgActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method if the id is absent from
    // the layout, rather than leaving the field null.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap
    // calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.msgIconSystem = Utils.findRequiredViewAsType(source, R.id.msg_icon_system, "field 'msgIconSystem'", ImageView.class);
    target.tvMsgSystem = Utils.findRequiredViewAsType(source, R.id.tv_msg_system, "field 'tvMsgSystem'", TextView.class);
    target.ivMsgRedPoint = Utils.findRequiredViewAsType(source, R.id.iv_msg_red_point, "field 'ivMsgRedPoint'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_msg_system, "field 'rlMsgSystem' and method 'onClick'");
    target.rlMsgSystem = Utils.castView(view, R.id.rl_msg_system, "field 'rlMsgSystem'", RelativeLayout.class);
    viewRlMsgSystem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.msgIconWin = Utils.findRequiredViewAsType(source, R.id.msg_icon_win, "field 'msgIconWin'", ImageView.class);
    target.tvMsgWin = Utils.findRequiredViewAsType(source, R.id.tv_msg_win, "field 'tvMsgWin'", TextView.class);
    target.ivMsgRedPoint2 = Utils.findRequiredViewAsType(source, R.id.iv_msg_red_point2, "field 'ivMsgRedPoint2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_msg_win, "field 'rlMsgWin' and method 'onClick'");
    target.rlMsgWin = Utils.castView(view, R.id.rl_msg_win, "field 'rlMsgWin'", RelativeLayout.class);
    viewRlMsgWin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw, instead of nulling the fields a second
    // time.
    this.target = null;

    target.ivBack = null;
    target.msgIconSystem = null;
    target.tvMsgSystem = null;
    target.ivMsgRedPoint = null;
    target.rlMsgSystem = null;
    target.msgIconWin = null;
    target.tvMsgWin = null;
    target.ivMsgRedPoint2 = null;
    target.rlMsgWin = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewRlMsgSystem.setOnClickListener(null);
    viewRlMsgSystem = null;
    viewRlMsgWin.setOnClickListener(null);
    viewRlMsgWin = null;
  }
}
