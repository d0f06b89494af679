/*
 * Turns a JSON array of image objects into a fixed list of their "url" strings. Each string is
 * shown as a square thumbnail loaded by Glide, sized so that three fit across the screen after a
 * 50dp margin. getView inflates a new cell on every call and does not reuse convertView.
 */
package com.telvito.constellation.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvito.constellation.R;
import com.telvito.constellation.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class PostImageAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<String> imageUrls = new ArrayList<String>();

	public PostImageAdapter(final Activity activity, JSONArray imgs) {
		this.activity = activity;
		if (imgs != null) {
			for (int i = 0; i < imgs.length(); i++) {
				// optString returns an empty string when an object has no "url" key.
				imageUrls.add(imgs.optJSONObject(i).optString("url"));
			}
		}
	}

	@Override
	public int getCount() {

		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {

		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View postView = activity.getLayoutInflater().inflate(
				R.layout.post_img_item, null);
		ImageView img = (ImageView) postView.findViewById(R.id.img);
		// This cast requires the ImageView's parent in post_img_item to be a LinearLayout; any
		// other parent throws ClassCastException.
		LinearLayout.LayoutParams para = (android.widget.LinearLayout.LayoutParams) img.getLayoutParams();
		para.width = getItemWidth();
		// Setting height equal to width makes each thumbnail square.
		para.height = para.width;
		img.setLayoutParams(para);
		// The placeholder shows until the sized URL loads, and dontAnimate skips Glide's fade-in.
		com.bumptech.glide.Glide.with(activity)
				.load(CommonUtils.getSizedImageUrl(imageUrls.get(position), CommonUtils.DEFAULT_IMAGE_SIZE))
				.dontAnimate().placeholder(R.drawable.default_img).into(img);
		return postView;
	}

	/**
	 * 屏幕宽度减去50dp后三等分
	 */
	private int getItemWidth() {
		int screenWidth = getScreenWidth();
		// For example, on a 1080px-wide screen where dip2px turns 50dp into 150px, each item is
		// (1080 - 150) / 3 = 310px.
		return (screenWidth - CommonUtils.dip2px(activity, 50.0F)) / 3;
	}

	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		// Measures the whole display width, not the width of the parent grid.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
