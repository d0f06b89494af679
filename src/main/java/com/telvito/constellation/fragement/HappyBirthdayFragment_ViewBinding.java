/*
 * Assigns each view field of HappyBirthdayFragment from the inflated layout by id and expected
 * type, and clears them all in unbind. It binds no click handlers, so it keeps no listener views
 * to release. A required lookup throws with an exception quoting its description string when the
 * id is missing or the view is of another type. So the layout must contain every id listed here
 * with a matching view class.
 */
package com.telvito.constellation.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.flexbox.FlexboxLayout;
import com.kf5.sdk.im.widget.CircleImageView;
import com.telvito.constellation.R;
import com.telvito.constellation.view.MyAutoSwitchPager;
import com.telvito.constellation.view.MyListView;

public class HappyBirthdayFragment_ViewBinding<T extends HappyBirthdayFragment> implements Unbinder {
  /**
   * target is null after unbind, and unbind checks this to reject a second call.
   */
  protected T target;

  @UiThread
  public HappyBirthdayFragment_ViewBinding(T target, View source) {
    // target must be the fragment whose layout was inflated into source. The first failing lookup
    // stops the constructor, and the fields after it stay unassigned.
    this.target = target;

    // Both avatars must be CircleImageView in the layout, so a plain ImageView there fails the
    // type check.
    target.avatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.avatar2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.avatar2, "field 'avatar2'", CircleImageView.class);
    target.ivHeadwear = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_headwear, "field 'ivHeadwear'", ImageView.class);
    target.tvName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivBirth = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_birth, "field 'ivBirth'", ImageView.class);
    target.tvDayLabel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_dayLabel, "field 'tvDayLabel'", TextView.class);
    target.tvAstro = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_astro, "field 'tvAstro'", TextView.class);
    target.tvWishMsg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_wishMsg, "field 'tvWishMsg'", TextView.class);
    target.tvWish = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_wish, "field 'tvWish'", TextView.class);
    target.tvWishInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_wishInfo, "field 'tvWishInfo'", TextView.class);
    // The flexbox must be Google's FlexboxLayout, not a LinearLayout.
    target.flexbox = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.flexbox, "field 'flexbox'", FlexboxLayout.class);
    target.tvChange = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", TextView.class);
    target.redpacketLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.redpacketLayout, "field 'redpacketLayout'", RelativeLayout.class);
    target.cardLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
    target.cakeLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cakeLayout, "field 'cakeLayout'", RelativeLayout.class);
    target.shareLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.shareLayout, "field 'shareLayout'", LinearLayout.class);
    target.birthWish = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.birthWish, "field 'birthWish'", LinearLayout.class);
    // Both lists must be the app's MyListView class, not a plain ListView.
    target.listWish = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list_wish, "field 'listWish'", MyListView.class);
    target.listMovement = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list_movement, "field 'listMovement'", MyListView.class);
    target.avatarLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.avatarLayout, "field 'avatarLayout'", FrameLayout.class);
    target.userLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.userLayout, "field 'userLayout'", LinearLayout.class);
    target.ivShare = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.movementTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.movementTitle, "field 'movementTitle'", FrameLayout.class);
    target.ivHongbao = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_hongbao, "field 'ivHongbao'", ImageView.class);
    target.tvShare = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    target.bannerLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bannerLayout, "field 'bannerLayout'", RelativeLayout.class);
    // The banner must be the app's MyAutoSwitchPager, while indicator only needs to be a
    // LinearLayout.
    target.banner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", MyAutoSwitchPager.class);
    target.indicator = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The null check runs before any write, so a repeated unbind throws IllegalStateException
    // instead of clearing twice.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared in the same order they were assigned, and the fragment must not use them
    // after this.
    target.avatar = null;
    target.avatar2 = null;
    target.ivHeadwear = null;
    target.tvName = null;
    target.ivBirth = null;
    target.tvDayLabel = null;
    target.tvAstro = null;
    target.tvWishMsg = null;
    target.tvWish = null;
    target.tvWishInfo = null;
    target.flexbox = null;
    target.tvChange = null;
    target.redpacketLayout = null;
    target.cardLayout = null;
    target.cakeLayout = null;
    target.shareLayout = null;
    target.birthWish = null;
    target.listWish = null;
    target.listMovement = null;
    target.avatarLayout = null;
    target.userLayout = null;
    target.ivShare = null;
    target.movementTitle = null;
    target.ivHongbao = null;
    target.tvShare = null;
    target.bannerLayout = null;
    target.banner = null;
    target.indicator = null;

    // Clearing target marks this binder as used up.
    this.target = null;
  }
}
