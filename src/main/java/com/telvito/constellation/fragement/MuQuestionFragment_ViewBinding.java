/*
 * ButterKnife view binding for the questions fragment. The constructor finds the four views by id
 * in source and writes them into the fragment's fields. unbind nulls those fields and the stored
 * fragment, so calling it twice throws.
 */
package com.telvito.constellation.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.telvito.constellation.R;

public class MuQuestionFragment_ViewBinding<T extends MuQuestionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MuQuestionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is absent from source or the view has the wrong type; the quoted text names
    // the field in the error.
    target.irvCommon = Utils.findRequiredViewAsType(source, R.id.irv_common, "field 'irvCommon'", IRecyclerView.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
    target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
    target.btnNothingImgRefresh = Utils.findRequiredViewAsType(source, R.id.btn_nothing_img_refresh, "field 'btnNothingImgRefresh'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target becomes null after the first unbind, so a repeated call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.irvCommon = null;
    target.noInternetLayout = null;
    target.rlNothing = null;
    target.btnNothingImgRefresh = null;

    this.target = null;
  }
}
