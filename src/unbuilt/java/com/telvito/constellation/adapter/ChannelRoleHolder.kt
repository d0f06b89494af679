/*
 * Holds the views of one channel-and-role list row. Each view is looked up by id once, when the
 * holder is created, so the code that fills the row can set them directly.
 */
package com.telvito.constellation.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.telvito.constellation.R

class ChannelRoleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Kept private, so outside code reaches only the role, channel and grade views.
     */
    private val channelLayout = itemView.findViewById<RelativeLayout>(R.id.channelLayout)
    val roleLayout = itemView.findViewById<LinearLayout>(R.id.roleLayout)
    val roleIcon = itemView.findViewById<ImageView>(R.id.iv_roleIcon)
    val roleText = itemView.findViewById<TextView>(R.id.tv_role)
    val channelText = itemView.findViewById<TextView>(R.id.tv_channel)
    val gradeIcon = itemView.findViewById<ImageView>(R.id.iv_grade)
}
