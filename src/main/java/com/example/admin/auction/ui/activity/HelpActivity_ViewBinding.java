/*
 * Connects a HelpActivity to its views and clicks. The constructor finds each required view by id
 * inside a source view and stores it in the activity's matching field. For the fourteen clickable
 * views it also installs a listener that forwards to the activity's onClick, and it keeps those
 * views in this object's own fields so their listeners can be detached later. unbind clears the
 * activity's fields and those listeners, and it can run only once because it nulls target and
 * throws on a second call.
 */
package com.example.admin.auction.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.admin.auction.R;

/**
 * Implements Unbinder so whoever holds this object can undo the binding through unbind.
 */
public class HelpActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It becomes null after unbind, which is how a repeated unbind
   * is detected.
   */
  private HelpActivity target;

  private View ivBackView;
  private View rlRegist1View;
  private View rlRegist2View;
  private View rlAuction1View;
  private View rlAuction2View;
  private View rlAuction3View;
  private View rlAuction4View;
  private View rlAuction5View;
  private View rlAuction6View;
  private View rlAuction7View;
  private View rlAuction8View;
  private View rlAuction9View;
  private View rlAuction10View;
  private View rlAuction11View;

  /**
   * Searches the whole window starting from the decor view, so every view inflated by
   * setContentView is reachable. It calls getWindow, so the activity's window must already exist.
   */
  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing view or a view of the wrong type stops binding with an exception whose message
   * includes the description string passed with that lookup, so those strings only affect error
   * text.
   */
  @UiThread
  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each view that needs both a field and a listener.
    View view;
    // findRequiredView followed by castView is used instead of findRequiredViewAsType where the
    // raw view must also be kept and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept for unbind; the activity's own field for this view is nulled separately there.
    ivBackView = view;
    // DebouncingOnClickListener drops any click on any debounced view that arrives before the main
    // thread runs the re-enable step queued by the previous click. A quick double tap therefore
    // toggles a section once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so onClick's switch on its id selects the case.
        target.onClick(p0);
      }
    });
    // Views with no click binding are found and cast in one call and are not kept here, since
    // unbind only has to null the activity's field for them.
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.ivHelpRegist = Utils.findRequiredViewAsType(source, R.id.iv_help_regist, "field 'ivHelpRegist'", ImageView.class);
    target.ivRegist1 = Utils.findRequiredViewAsType(source, R.id.iv_regist_1, "field 'ivRegist1'", ImageView.class);
    // Each section follows the same order: arrow, then the clickable header (kept and given the
    // forwarding listener), then the body.
    view = Utils.findRequiredView(source, R.id.rl_regist_1, "field 'rlRegist1' and method 'onClick'");
    target.rlRegist1 = Utils.castView(view, R.id.rl_regist_1, "field 'rlRegist1'", RelativeLayout.class);
    rlRegist1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llRegist1 = Utils.findRequiredViewAsType(source, R.id.ll_regist_1, "field 'llRegist1'", LinearLayout.class);
    target.ivRegist2 = Utils.findRequiredViewAsType(source, R.id.iv_regist_2, "field 'ivRegist2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_regist_2, "field 'rlRegist2' and method 'onClick'");
    target.rlRegist2 = Utils.castView(view, R.id.rl_regist_2, "field 'rlRegist2'", RelativeLayout.class);
    rlRegist2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llRegist2 = Utils.findRequiredViewAsType(source, R.id.ll_regist_2, "field 'llRegist2'", LinearLayout.class);
    target.ivHelpAuction = Utils.findRequiredViewAsType(source, R.id.iv_help_auction, "field 'ivHelpAuction'", ImageView.class);
    target.ivAuction1 = Utils.findRequiredViewAsType(source, R.id.iv_auction_1, "field 'ivAuction1'", ImageView.class);
    // The auction sections repeat this pattern index by index up to 11.
    view = Utils.findRequiredView(source, R.id.rl_auction_1, "field 'rlAuction1' and method 'onClick'");
    target.rlAuction1 = Utils.castView(view, R.id.rl_auction_1, "field 'rlAuction1'", RelativeLayout.class);
    rlAuction1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAuction1 = Utils.findRequiredViewAsType(source, R.id.ll_auction_1, "field 'llAuction1'", LinearLayout.class);
    target.ivAuction2 = Utils.findRequiredViewAsType(source, R.id.iv_auction_2, "field 'ivAuction2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_auction_2, "field 'rlAuction2' and method 'onClick'");
    target.rlAuction2 = Utils.castView(view, R.id.rl_auction_2, "field 'rlAuction2'", RelativeLayout.class);
    rlAuction2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAuction2 = Utils.findRequiredViewAsType(source, R.id.ll_auction_2, "field 'llAuction2'", LinearLayout.class);
    target.ivAuction3 = Utils.findRequiredViewAsType(source, R.id.iv_auction_3, "field 'ivAuction3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_auction_3, "field 'rlAuction3' and method 'onClick'");
    target.rlAuction3 = Utils.castView(view, R.id.rl_auction_3, "field 'rlAuction3'", RelativeLayout.class);
    rlAuction3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAuction3 = Utils.findRequiredViewAsType(source, R.id.ll_auction_3, "field 'llAuction3'", LinearLayout.class);
    target.ivAuction4 = Utils.findRequiredViewAsType(source, R.id.iv_auction_4, "field 'ivAuction4'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_auction_4, "field 'rlAuction4' and method 'onClick'");
    target.rlAuction4 = Utils.castView(view, R.id.rl_auction_4, "field 'rlAuction4'", RelativeLayout.class);
    rlAuction4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAuction4 = Utils.findRequiredViewAsType(source, R.id.ll_auction_4, "field 'llAuction4'", LinearLayout.class);
    target.ivAuction5 = Utils.findRequiredViewAsType(source, R.id.iv_auction_5, "field 'ivAuction5'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_auction_5, "field 'rlAuction5' and method 'onClick'");
    target.rlAuction5 = Utils.castView(view, R.id.rl_auction_5, "field 'rlAuction5'", RelativeLayout.class);
    rlAuction5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAuction5 = Utils.findRequiredViewAsType(source, R.id.ll_auction_5, "field 'llAuction5'", LinearLayout.class);
    target.ivAuction6 = Utils.findRequiredViewAsType(source, R.id.iv_auction_6, "field 'ivAuction6'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_auction_6, "field 'rlAuction6' and method 'onClick'");
    target.rlAuction6 = Utils.castView(view, R.id.rl_auction_6, "field 'rlAuction6'", RelativeLayout.class);
    rlAuction6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAuction6 = Utils.findRequiredViewAsType(source, R.id.ll_auction_6, "field 'llAuction6'", LinearLayout.class);
    target.ivAuction7 = Utils.findRequiredViewAsType(source, R.id.iv_auction_7, "field 'ivAuction7'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_auction_7, "field 'rlAuction7' and method 'onClick'");
    target.rlAuction7 = Utils.castView(view, R.id.rl_auction_7, "field 'rlAuction7'", RelativeLayout.class);
    rlAuction7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAuction7 = Utils.findRequiredViewAsType(source, R.id.ll_auction_7, "field 'llAuction7'", LinearLayout.class);
    target.ivAuction8 = Utils.findRequiredViewAsType(source, R.id.iv_auction_8, "field 'ivAuction8'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_auction_8, "field 'rlAuction8' and method 'onClick'");
    target.rlAuction8 = Utils.castView(view, R.id.rl_auction_8, "field 'rlAuction8'", RelativeLayout.class);
    rlAuction8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAuction8 = Utils.findRequiredViewAsType(source, R.id.ll_auction_8, "field 'llAuction8'", LinearLayout.class);
    target.ivAuction9 = Utils.findRequiredViewAsType(source, R.id.iv_auction_9, "field 'ivAuction9'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_auction_9, "field 'rlAuction9' and method 'onClick'");
    target.rlAuction9 = Utils.castView(view, R.id.rl_auction_9, "field 'rlAuction9'", RelativeLayout.class);
    rlAuction9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAuction9 = Utils.findRequiredViewAsType(source, R.id.ll_auction_9, "field 'llAuction9'", LinearLayout.class);
    target.ivAuction10 = Utils.findRequiredViewAsType(source, R.id.iv_auction_10, "field 'ivAuction10'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_auction_10, "field 'rlAuction10' and method 'onClick'");
    target.rlAuction10 = Utils.castView(view, R.id.rl_auction_10, "field 'rlAuction10'", RelativeLayout.class);
    rlAuction10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAuction10 = Utils.findRequiredViewAsType(source, R.id.ll_auction_10, "field 'llAuction10'", LinearLayout.class);
    target.ivAuction11 = Utils.findRequiredViewAsType(source, R.id.iv_auction_11, "field 'ivAuction11'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_auction_11, "field 'rlAuction11' and method 'onClick'");
    target.rlAuction11 = Utils.castView(view, R.id.rl_auction_11, "field 'rlAuction11'", RelativeLayout.class);
    rlAuction11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Last lookup. If any earlier lookup threw, the fields after it stay unset and no later
    // listeners are attached.
    target.llAuction11 = Utils.findRequiredViewAsType(source, R.id.ll_auction_11, "field 'llAuction11'", LinearLayout.class);
  }

  /**
   * CallSuper requires any overriding version to call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    HelpActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the remaining steps means the guard above trips on any later call,
    // even if this call stops partway.
    this.target = null;

    // After these assignments, any activity code that reads these fields gets null.
    target.ivBack = null;
    target.rlTitle = null;
    target.ivHelpRegist = null;
    target.ivRegist1 = null;
    target.rlRegist1 = null;
    target.llRegist1 = null;
    target.ivRegist2 = null;
    target.rlRegist2 = null;
    target.llRegist2 = null;
    target.ivHelpAuction = null;
    target.ivAuction1 = null;
    target.rlAuction1 = null;
    target.llAuction1 = null;
    target.ivAuction2 = null;
    target.rlAuction2 = null;
    target.llAuction2 = null;
    target.ivAuction3 = null;
    target.rlAuction3 = null;
    target.llAuction3 = null;
    target.ivAuction4 = null;
    target.rlAuction4 = null;
    target.llAuction4 = null;
    target.ivAuction5 = null;
    target.rlAuction5 = null;
    target.llAuction5 = null;
    target.ivAuction6 = null;
    target.rlAuction6 = null;
    target.llAuction6 = null;
    target.ivAuction7 = null;
    target.rlAuction7 = null;
    target.llAuction7 = null;
    target.ivAuction8 = null;
    target.rlAuction8 = null;
    target.llAuction8 = null;
    target.ivAuction9 = null;
    target.rlAuction9 = null;
    target.llAuction9 = null;
    target.ivAuction10 = null;
    target.rlAuction10 = null;
    target.llAuction10 = null;
    target.ivAuction11 = null;
    target.rlAuction11 = null;
    target.llAuction11 = null;

    // Each anonymous listener holds the captured activity, so removing it drops that link from the
    // view back to the activity; the kept view reference is then dropped too.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rlRegist1View.setOnClickListener(null);
    rlRegist1View = null;
    rlRegist2View.setOnClickListener(null);
    rlRegist2View = null;
    rlAuction1View.setOnClickListener(null);
    rlAuction1View = null;
    rlAuction2View.setOnClickListener(null);
    rlAuction2View = null;
    rlAuction3View.setOnClickListener(null);
    rlAuction3View = null;
    rlAuction4View.setOnClickListener(null);
    rlAuction4View = null;
    rlAuction5View.setOnClickListener(null);
    rlAuction5View = null;
    rlAuction6View.setOnClickListener(null);
    rlAuction6View = null;
    rlAuction7View.setOnClickListener(null);
    rlAuction7View = null;
    rlAuction8View.setOnClickListener(null);
    rlAuction8View = null;
    rlAuction9View.setOnClickListener(null);
    rlAuction9View = null;
    rlAuction10View.setOnClickListener(null);
    rlAuction10View = null;
    rlAuction11View.setOnClickListener(null);
    // After this step the object holds no references to views or to the activity.
    rlAuction11View = null;
  }
}
