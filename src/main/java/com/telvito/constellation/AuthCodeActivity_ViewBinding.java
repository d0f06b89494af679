/*
 * Connects AuthCodeActivity's annotated fields to views from the layout and sends clicks on the
 * countdown view and the captcha image to requestCode and requestImgCode. The constructor finds
 * each view by id and stores the two clickable views, and unbind clears the fields and listeners.
 */
package com.telvito.constellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvito.constellation.view.CountDownViewForCode;
import com.telvito.constellation.view.InputCodeView;

public class AuthCodeActivity_ViewBinding<T extends AuthCodeActivity> implements Unbinder {
	protected T target;

	/**
	 * Kept so unbind can remove the listener it set.
	 */
	private View countDownView;

	private View imgCodeView;

	@UiThread
	public AuthCodeActivity_ViewBinding(final T target, View source) {
		this.target = target;

		target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneTv'", TextView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.countDownView, "field 'getCodeView' and method 'requestCode'");
		target.getCodeView = Utils.castView(view, R.id.countDownView, "field 'getCodeView'",
				CountDownViewForCode.class);
		countDownView = view;
		// Debouncing drops repeated taps that come too close together, so a double tap does not
		// send two codes.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.requestCode();
			}
		});
		// The captcha image is a required view, so it must exist in the layout even while its row
		// is hidden.
		view = Utils.findRequiredView(source, R.id.imgCode, "field 'codeImg' and method 'requestImgCode'");
		target.codeImg = Utils.castView(view, R.id.imgCode, "field 'codeImg'", ImageView.class);
		imgCodeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.requestImgCode();
			}
		});
		target.inputCodeView = Utils.findRequiredViewAsType(source, R.id.inputCode, "field 'inputCodeView'", InputCodeView.class);
		target.inputImgCode = Utils.findRequiredViewAsType(source, R.id.inputImgCode, "field 'inputImgCode'", InputCodeView.class);
		target.imgCodeLayout = Utils.findRequiredViewAsType(source, R.id.imgCodeLayout, "field 'imgCodeLayout'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind throws because the target was cleared by the first.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.phoneTv = null;
		target.getCodeView = null;
		target.codeImg = null;
		target.inputCodeView = null;
		target.inputImgCode = null;
		target.imgCodeLayout = null;

		// Listeners are removed so the views no longer hold the activity through these handlers.
		countDownView.setOnClickListener(null);
		countDownView = null;
		imgCodeView.setOnClickListener(null);
		imgCodeView = null;

		this.target = null;
	}
}
