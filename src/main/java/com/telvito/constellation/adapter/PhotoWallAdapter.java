/*
 * Shows a grid of local photo paths, each drawn through ImageLoader with a tick overlay, and lets
 * the user select photos by tapping them. Selection lives in selectedMap, keyed by list position.
 * getView repaints a recycled cell from that map, and the click listener flips one entry and
 * repaints only the tapped cell. A new selection is refused with a toast once the number of true
 * entries equals maxSelectCount. Callers read the selection with getSelected and reset it with
 * clearSelected.
 */
package com.telvito.constellation.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvito.constellation.R;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 图片墙的适配器，继承自BaseAdapter
 */
public class PhotoWallAdapter extends BaseAdapter {
    private Context context;

    private ImageLoader imageLoader;

    // 将被选中的项用SparseBooleanArray记录
    private SparseBooleanArray selectedMap;

    private ArrayList<String> photoPaths = null;

    /**
     * The constructor always assigns this field, so the initial 9 never takes effect.
     */
    private int maxSelectCount = 9;

    public PhotoWallAdapter(Context context, ArrayList<String> photoPaths, int maxSelectCount) {
        this.context = context;
        this.photoPaths = photoPaths;
        this.maxSelectCount = maxSelectCount;
        this.imageLoader = new ImageLoader(CommonUtils.getScreenWidth(context), CommonUtils.getScreenHeight(context));
        this.selectedMap = new SparseBooleanArray();
    }

    public int getCount() {
        // A null list gives zero rows, so getView is not called for it.
        return photoPaths == null ? 0 : photoPaths.size();
    }

    public Object getItem(int position) {
        return photoPaths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder = null;
        String mCurrentPath = (String) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.photo_wall_item, null);
            holder = new PhotoViewHolder();
            holder.photoView = ((ImageView) convertView.findViewById(R.id.photo_wall_item_photo));
            holder.checkBoxView = ((ImageView) convertView.findViewById(R.id.photo_wall_item_cb));
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // A new listener is built on every bind because cells are recycled; it must hold this
        // row's position and views, or a tap on a reused cell would toggle the row it showed
        // before.
        holder.photoView.setOnClickListener(new PhotoClickListener(position, holder.photoView, holder.checkBoxView));

        // 设置是否选中
        holder.checkBoxView.setBackgroundResource(this.selectedMap.get(position) ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        // Both branches are needed: a recycled cell keeps the previous row's colour filter unless
        // it is set or cleared here. SparseBooleanArray.get returns false for a missing key, so
        // positions never touched draw unchecked.
        if (this.selectedMap.get(position)) {
            holder.photoView.setColorFilter(context.getResources().getColor(R.color.half_alpha));
        } else {
            holder.photoView.setColorFilter(null);
        }

        holder.photoView.setTag(mCurrentPath);
        this.imageLoader.loadImage(4, mCurrentPath, holder.photoView);
        return convertView;
    }
    /**
     * photoView的点击事件监听器
     */
    class PhotoClickListener implements View.OnClickListener {
        int position;

        ImageView photoView;
        ImageView checkBoxView;

        public PhotoClickListener(int position, ImageView photoView, ImageView checkBoxView) {
            this.position = position;
            this.photoView = photoView;
            this.checkBoxView = checkBoxView;
        }

        public void onClick(View v) {
            // A position that was never tapped has no key and reads as false.
            boolean isChecked = selectedMap.get(this.position);

            // 超过最大数目并且此次不是取消
            if (!isChecked && PhotoWallAdapter.this.getSelectedCount() == maxSelectCount) {
                // The limit is tested only when selecting. For example, with maxSelectCount 9 and
                // 9 true entries, tapping an unchecked photo shows the toast and changes nothing,
                // while tapping a checked one still deselects it.
                Toast.makeText(context, "所选数目已达上限", Toast.LENGTH_SHORT).show();
                return;
            }
            // Deselecting stores false rather than removing the key, which is why getSelectedCount
            // counts values instead of using size().
            selectedMap.put(this.position, !isChecked);
            if (isChecked) {
                this.photoView.setColorFilter(null);
            } else {
                this.photoView.setColorFilter(context.getResources().getColor(R.color.half_alpha));
            }
            // 设置checkBox的背景，打勾或空
            this.checkBoxView.setBackgroundResource(selectedMap.get(this.position) ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        }
    }

    /**
     * 得到已经被选择的相片的列表
     */
    public SparseBooleanArray getSelected() {
        // Returns the adapter's own map, not a copy. Callers must check each value, because
        // deselected positions remain with false.
        return this.selectedMap;
    }

    // 取消选择的项仍以false留在selectedMap中，只统计值为true的项
    private int getSelectedCount() {
        // For example, entries {2:true, 5:false, 7:true} give a count of 2.
        int count = 0;
        for (int i = 0; i < this.selectedMap.size(); i++) {
            if (this.selectedMap.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    public void clearSelected() {
        // Every position then reads as unselected, including for the maxSelectCount check.
        this.selectedMap.clear();
    }

    /**
     * Stored as the cell's tag so that a recycled cell skips findViewById.
     */
    private class PhotoViewHolder {
        ImageView photoView;
        ImageView checkBoxView;
    }
}
