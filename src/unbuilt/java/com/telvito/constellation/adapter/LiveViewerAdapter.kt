/*
 * Feeds a RecyclerView with live-room viewer avatars and, when one is tapped, fetches that user's
 * details and shows them in a full-screen profile dialog. The adapter keeps its own list of
 * ViewerEntity items, changed through setItems, addItem and removeItem, and each change is
 * followed by the matching RecyclerView notification. A tap runs from the row listener to
 * loadUserDetail and then to showUserDialog, which builds the dialog once and caches its views in
 * fields that the follow and unfollow callbacks later update. The follow button picks
 * requestFollow or requestUnfollow from the current followed flag, and each success sends a
 * broadcast.
 */
package com.telvito.constellation.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.telvito.constellation.HomepageActivity
import com.telvito.constellation.LiveRoomActivity
import com.telvito.constellation.R
import com.telvito.constellation.api.ApiCallback
import com.telvito.constellation.api.ApiClient
import com.telvito.constellation.api.ApiException
import com.telvito.constellation.api.ApiResponse
import com.telvito.constellation.api.UserDetail
import com.telvito.constellation.dao.LocalUserStore
import com.telvito.constellation.entity.ViewerEntity
import com.telvito.constellation.utils.CommonUtils

import de.hdodenhof.circleimageview.CircleImageView

class LiveViewerAdapter(private val activity: Activity?, mRecycler: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Held so that addItem can scroll to the newest row after inserting it.
     */
    private val recyclerView = mRecycler
    /**
     * Owned by the adapter: setItems copies into it rather than keeping the caller's list, so
     * later changes to that list do not reach the view.
     */
    private val viewers = ArrayList<ViewerEntity>()

    /**
     * Replaces the whole list and redraws every row, and an empty input leaves the list empty.
     */
    fun setItems(items: ArrayList<ViewerEntity>) {
        viewers.clear()
        viewers.addAll(items)
        notifyDataSetChanged()
    }

    fun addItem(entity: ViewerEntity) {
        // Duplicates are judged by ViewerEntity equality, and a repeat returns before any
        // notification or scroll.
        if (viewers.contains(entity)) {
            return
        }
        viewers.add(entity)
        // itemCount already includes the new entity, so with three viewers before the add, the
        // insert is reported at position 3 and the list scrolls to that same last row.
        notifyItemInserted(itemCount - 1)
        recyclerView.scrollToPosition(itemCount - 1)
    }

    fun removeItem(entity: ViewerEntity) {
        // Only the first equal element is removed, and an absent entity leaves the list as it is,
        // yet every row is still rebound.
        viewers.remove(entity)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return viewers.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = View.inflate(activity, R.layout.item_live_viewer, null)
        return ViewerHolder(itemView)
    }

    override fun onBindViewHolder(rawHolder: RecyclerView.ViewHolder?, position: Int) {
        if (rawHolder == null) {
            return;
        }
        // Every holder comes from onCreateViewHolder, so the cast to ViewerHolder holds for all
        // rows.
        rawHolder as ViewerHolder
        val entity = viewers[position]
        val avatarUrl = entity.avatar
        // WeChat avatars are taken from the locally stored copy
        if (avatarUrl.contains("thirdwx.qlogo.cn")) {
            // The stored avatar is looked up with the viewer's uid as a string key, then sized
            // through CommonUtils like the other branch.
            val storedAvatar = LocalUserStore.getInstance().getAvatar(entity.uid.toString())
            Glide.with(activity).load(CommonUtils.getImageUrl(storedAvatar, CommonUtils.AVATAR_SIZE)).dontAnimate().into(rawHolder.getAvatar())
        } else {
            Glide.with(activity).load(CommonUtils.getImageUrl(entity.avatar, CommonUtils.AVATAR_SIZE)).dontAnimate().into(rawHolder.getAvatar())
        }

        // Set on every bind because recycled rows change position; the listener captures this
        // row's entity, so a tap loads that viewer's uid.
        rawHolder.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadUserDetail(entity.uid)
            }
        })
    }

    /**
     * These fields stay null until the first showUserDialog builds the dialog. After that they
     * point at views of that one reused dialog, which requestFollow and requestUnfollow also
     * update.
     */
    private var dialog: Dialog? = null
    private var nameText: TextView? = null
    private var descText: TextView? = null
    private var followNumText: TextView? = null
    private var fansNumText: TextView? = null
    private var evaText: TextView? = null
    private var evaLayout: LinearLayout? = null
    private var followButton: Button? = null
    private var avatarView: CircleImageView? = null
    private var gradeLayout: LinearLayout? = null
    private var askText: TextView? = null
    private var askGradeIcon: ImageView? = null
    private var lmText: TextView? = null
    private var lmGradeIcon: ImageView? = null
    private var tagLayout: FlexboxLayout? = null

    /**
     * Needs a non-null activity, and a user whose avatar, tags and followed values are non-null,
     * because each is dereferenced with !!. The first call builds the dialog and caches its views,
     * and later calls only refill the content for the given user.
     */
    private fun showUserDialog(user: UserDetail?, noteStr: String?) {
        if (dialog == null) {
            dialog = Dialog(activity!!, android.R.style.Theme_Translucent_NoTitleBar)
            val attributes = dialog!!.window!!.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.x = 0
            attributes.y = 0
            attributes.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            // Together with FLAG_DIM_BEHIND, this darkens the screen behind the translucent,
            // full-size dialog window.
            attributes.dimAmount = 0.7f
            dialog!!.window!!.attributes = attributes
            dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog!!.setContentView(R.layout.dialog_live_user)
            dialog!!.setCanceledOnTouchOutside(false)
            nameText = dialog!!.findViewById<TextView>(R.id.tv_name)
            descText = dialog!!.findViewById<TextView>(R.id.tv_desc)
            followNumText = dialog!!.findViewById<TextView>(R.id.tv_followNum)
            fansNumText = dialog!!.findViewById<TextView>(R.id.tv_fansNum)
            evaText = dialog!!.findViewById<TextView>(R.id.tv_eva)
            evaLayout = dialog!!.findViewById<LinearLayout>(R.id.evaLayout)
            followButton = dialog!!.findViewById<Button>(R.id.btn_follow)
            avatarView = dialog!!.findViewById<CircleImageView>(R.id.avatar)
            gradeLayout = dialog!!.findViewById<LinearLayout>(R.id.gradeLayout)
            askText = dialog!!.findViewById<TextView>(R.id.tv_ask)
            askGradeIcon = dialog!!.findViewById<ImageView>(R.id.iv_askGrade)
            lmText = dialog!!.findViewById<TextView>(R.id.tv_lm)
            lmGradeIcon = dialog!!.findViewById<ImageView>(R.id.iv_lmGrade)
            tagLayout = dialog!!.findViewById<FlexboxLayout>(R.id.fl_tag)
            dialog!!.findViewById<View>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog!!.dismiss()
                }
            })
            // Runs on every dismissal, whether it comes from the close icon or the avatar tap, and
            // passes the activity to LiveRoomActivity.resumeCallback.
            dialog!!.setOnDismissListener {
                LiveRoomActivity.resumeCallback.onDialogDismiss(activity)
            }
        }

        if (user!!.avatar!!.contains("thirdwx.qlogo.cn")) {
            val storedAvatar = LocalUserStore.getInstance().getAvatar(user.uid.toString())
            Glide.with(activity).load(CommonUtils.getImageUrl(storedAvatar, CommonUtils.AVATAR_SIZE)).dontAnimate().into(avatarView!!)
        } else {
            Glide.with(activity).load(CommonUtils.getImageUrl(user.avatar, CommonUtils.AVATAR_SIZE)).dontAnimate().into(avatarView!!)
        }
        // Each grade row is shown only when its image URL is non-empty. For example, an ask URL
        // with an empty lm URL shows the ask row, hides the lm row and keeps gradeLayout visible.
        if (!TextUtils.isEmpty(user.askGradeUrl)) {
            askText?.visibility = View.VISIBLE
            askGradeIcon?.visibility = View.VISIBLE
            Glide.with(activity).load(user.askGradeUrl).dontAnimate().into(askGradeIcon)
        } else {
            askText?.visibility = View.GONE
            askGradeIcon?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(user.lmGradeUrl)) {
            lmText?.visibility = View.VISIBLE
            lmGradeIcon?.visibility = View.VISIBLE
            Glide.with(activity).load(user.lmGradeUrl).dontAnimate().into(lmGradeIcon)
        } else {
            lmText?.visibility = View.GONE
            lmGradeIcon?.visibility = View.GONE
        }

        // The whole grade block is hidden only when both URLs are empty.
        if (TextUtils.isEmpty(user.askGradeUrl) && TextUtils.isEmpty(user.lmGradeUrl)) {
            gradeLayout?.visibility = View.GONE
        } else {
            gradeLayout?.visibility = View.VISIBLE
        }
        // An empty tag list hides the tag area without clearing it, because only addTags removes
        // old tag views.
        if (!user.tags!!.isEmpty()) {
            tagLayout?.visibility = View.VISIBLE
            addTags(user.tags!!)
        } else {
            tagLayout?.visibility = View.GONE
        }

        nameText!!.text = user.nickname
        descText!!.text = user.description
        followNumText!!.text = user.followNum.toString()
        fansNumText!!.text = user.fansNum.toString()
        // noteStr is the evaluation passed by loadUserDetail, and a null or empty value hides the
        // evaluation row.
        if (!TextUtils.isEmpty(noteStr)) {
            evaLayout!!.visibility = View.VISIBLE
            evaText!!.text = noteStr
        } else {
            evaLayout!!.visibility = View.GONE
        }
        if (user.followed!!) {
            followButton!!.text = "已关注"
            followButton!!.setBackgroundResource(R.drawable.shape_round_pink)
            followButton!!.setTextColor(activity!!.resources.getColor(R.color.red_al_50))
        } else {
            followButton!!.text = "+ 关注"
            followButton!!.setBackgroundResource(R.drawable.collect_tab_selecter)
            followButton!!.setTextColor(activity!!.resources.getColor(R.color.red))
        }
        // The listener reads user.followed at click time, so once a successful follow flips the
        // flag, the next click unfollows. The listener is replaced on each call, so it targets the
        // user now shown.
        followButton!!.setOnClickListener {
            if (user.followed!!) {
                requestUnfollow(user);
            } else {
                requestFollow(user)
            }
        }
        avatarView!!.setOnClickListener {
            // The uid goes to HomepageActivity as a string extra, and the dialog is then
            // dismissed, which also fires the dismiss listener.
            val intent = Intent(activity, HomepageActivity::class.java)
            intent.putExtra("uid", user.uid.toString())
            activity!!.startActivity(intent)
            dialog!!.dismiss()
        }

        // Because the dialog is reused, a second load while it is open refills the content in
        // place instead of calling show again.
        if (!dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    /**
     * Clears earlier tags first, so a reused dialog never keeps the previous user's tags, then
     * adds one TextView per tag with a # prefix.
     */
    fun addTags(tags: ArrayList<String>) {
        tagLayout!!.removeAllViews()
        for (tag in tags) {
            val view = TextView(activity)
            view.text = "#$tag"
            view.textSize = 14f
            view.setTextColor(activity!!.resources.getColor(R.color.dark_light))
            tagLayout!!.addView(view)
            // The margin is set after addView because a new TextView has no layout params until
            // the FlexboxLayout assigns its own, and those are what make this cast work.
            val params = view.layoutParams as FlexboxLayout.LayoutParams
            params.rightMargin = CommonUtils.dip2px(activity, 15f)
            view.layoutParams = params
        }
    }

    fun loadUserDetail(uid: Int) {
        // A uid of 0 is treated as no user, so no request is made.
        if (uid == 0) {
            return
        }
        ApiClient.getLiveUserInfo(uid, object : ApiCallback<UserDetail>() {
            override fun onComplete(errorCode: Int, info: UserDetail?) {
                // The callback can arrive after the activity has closed, so a null or finishing
                // activity skips the dialog and nothing is built on a dead window.
                if (activity == null || activity.isFinishing) {
                    return
                }
                // A null body shows nothing, and the user's evaluation becomes the note shown in
                // the dialog.
                if (info != null) {
                    showUserDialog(info, info.evaluation)
                }
            }

            override fun onStart() {
            }

            override fun onError(exception: ApiException) {
                // A network failure shows a short toast instead of the dialog.
                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * 关注
     */
    fun requestFollow(user: UserDetail?) {
        if (user == null) {
            return
        }
        ApiClient.followUser(user.uid.toString(), object : ApiCallback<ApiResponse>() {
            override fun onStart() {
            }

            override fun onComplete(errorCode: Int, info: ApiResponse) {
                // Success is a status of "0" in the response, and any other status leaves the flag
                // and the button unchanged.
                if ("0" == info.getString("status")) {
                    user.followed = true
                    followButton!!.text = "已关注"
                    followButton!!.setBackgroundResource(R.drawable.shape_round_pink)
                    followButton!!.setTextColor(activity!!.resources.getColor(R.color.red_al_50))
                    // Other receivers learn of the change through this action with the uid; unlike
                    // the unfollow broadcast, this one carries no follow extra.
                    val intent = Intent("com.telvito.updateaccompany")
                    intent.putExtra("uid", user.uid)
                    activity.sendBroadcast(intent)
                }
            }

            override fun onError(exception: ApiException) {
            }
        })
    }

    /**
     * 取关
     */
    private fun requestUnfollow(user: UserDetail?) {
        if (user == null) {
            return
        }
        ApiClient.unfollowUser(user.uid.toString(), object : ApiCallback<ApiResponse>() {
            override fun onStart() {
            }

            override fun onComplete(errorCode: Int, info: ApiResponse) {
                if ("0" == info.getString("status")) {
                    user.followed = false
                    followButton!!.text = "+ 关注"
                    followButton!!.setBackgroundResource(R.drawable.collect_tab_selecter)
                    followButton!!.setTextColor(activity!!.resources.getColor(R.color.red))
                    val intent = Intent("com.telvito.updateaccompany")
                    intent.putExtra("uid", user.uid)
                    // The follow=false extra lets receivers tell this broadcast apart from the
                    // follow broadcast, which leaves that extra out.
                    intent.putExtra("follow", false)
                    activity.sendBroadcast(intent)
                }
            }

            override fun onError(exception: ApiException) {
            }
        })
    }

    /**
     * Holds the single avatar view of a viewer row, looked up once by id when the holder is
     * created.
     */
    class ViewerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView = itemView.findViewById<CircleImageView>(R.id.avator)

        fun getAvatar(): CircleImageView {
            return avatarView
        }
    }

}
