/*
 * Shows one image URL, passed in through newInstance, in a zoomable view fitted to the screen.
 * onViewCreated reads the URL from the arguments and loads it with Glide: URLs ending in "gif"
 * load as animated GIFs with source caching, and all others load as still images without a fade. A
 * single tap finishes the host activity, and a long press opens SaveImgDialog for the same URL.
 */
package com.telvito.constellation.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.telvito.constellation.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class MyPreviewItemFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_forum, container, false);
    }

    /**
     * Stores the URL under "args_item"; onViewCreated reads it with no null check, so the fragment
     * must be created here or given that argument some other way.
     */
    public static MyPreviewItemFragment newInstance(String item) {
        MyPreviewItemFragment f = new MyPreviewItemFragment();
        Bundle args = new Bundle();
        args.putString("args_item", item);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        final String imageUrl = args.getString("args_item");

        final ImageViewTouch image = (ImageViewTouch) view.findViewById(R.id.image_view);
        image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // The test is case-sensitive and checks the end of the whole URL: "a.gif" is loaded as a
        // GIF, while "a.GIF" and "a.gif?x=1" take the still-image branch.
        if (imageUrl.endsWith("gif")) {
            Glide.with(getActivity())
                    .load(imageUrl)
                    .asGif()
                    .placeholder(R.drawable.default_img)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(image);
        } else {
            Glide.with(getActivity())
                    .load(imageUrl)
                    .dontAnimate()
                    .placeholder(R.drawable.default_img)
                    .into(image);
        }
        image.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                // A tap can arrive after the fragment has been detached, when getActivity()
                // returns null.
                if (MyPreviewItemFragment.this.getActivity() != null) {
                    MyPreviewItemFragment.this.getActivity().finish();
                }
            }
        });
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so no click follows it.
                SaveImgDialog.newInstance(imageUrl).show(getActivity().getSupportFragmentManager());
                return true;
            }
        });
    }
}
