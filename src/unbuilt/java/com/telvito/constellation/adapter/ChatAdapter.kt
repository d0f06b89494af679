/*
 * Shows a live room's chat as a RecyclerView list and opens a profile dialog for the sender of a
 * tapped message. Messages arrive through addEntity, which appends them to items and then either
 * scrolls to the end or raises an unread count that is reported to an UnreadListener.
 * getItemViewType passes each message's type on to onCreateViewHolder and onBindViewHolder, which
 * choose between a plain text row and a row with an image link. Tapping a row's text calls
 * loadUserInfo, whose API result fills a single Dialog that is built on first use, keeps its views
 * in fields and is reused on later taps. The dialog's follow button calls follow or unfollow,
 * which update that same cached button and send a broadcast.
 */
package com.telvito.constellation.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.Html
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
import com.telvito.constellation.ForumPreviewActivity
import com.telvito.constellation.HomepageActivity
import com.telvito.constellation.LiveRoomActivity
import com.telvito.constellation.R
import com.telvito.constellation.api.ApiCallback
import com.telvito.constellation.api.ApiClient
import com.telvito.constellation.api.ApiException
import com.telvito.constellation.api.ApiResponse
import com.telvito.constellation.api.UnreadListener
import com.telvito.constellation.api.UserDetail
import com.telvito.constellation.dao.LocalUserStore
import com.telvito.constellation.entity.ChatMessage
import com.telvito.constellation.utils.CommonUtils

import de.hdodenhof.circleimageview.CircleImageView

/**
 * mActivity is used to inflate rows, load images through Glide, start activities and build the
 * dialog, so most paths here need it to be non-null. mRecycler is only used to scroll to the
 * newest message.
 */
internal class ChatAdapter(private val mActivity: Activity?, private val mRecycler: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for the adapter, in arrival order; rows are only ever appended, never removed
     * or reordered here.
     */
    private val items = ArrayList<ChatMessage>()
    /**
     * Messages added since the last resetAndScrollToEnd call; it is reported to countListener
     * after every change.
     */
    private var newMessageCount = 0

    /**
     * Image URLs in the order their rows were first bound, without duplicates. The preview screen
     * receives this whole list, so it can page through every picture seen so far. The list only
     * grows.
     */
    private val imageUrls = ArrayList<String>()

    private var countListener: UnreadListener? = null

    // user dialog
    private var userDialog: Dialog? = null
    /**
     * These view references are looked up once, when showUserDialog first builds the dialog, and
     * are rebound on every later call.
     */
    private var nameView: TextView? = null
    private var descView: TextView? = null
    private var followNumView: TextView? = null
    private var fansNumView: TextView? = null
    private var evaView: TextView? = null
    private var evaLayout: LinearLayout? = null
    private var followButton: Button? = null
    private var avatarView: CircleImageView? = null

    private var gradeLayout: LinearLayout? = null
    private var askView: TextView? = null
    private var askGradeView: ImageView? = null
    private var lmView: TextView? = null
    private var lmGradeView: ImageView? = null

    private var tagLayout: FlexboxLayout? = null

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The message type is used directly as the view type, so onCreateViewHolder and
     * onBindViewHolder switch on the same ChatMessage constants.
     */
    override fun getItemViewType(position: Int): Int {
        val msg = items[position]
        return msg.type
    }

    /**
     * resetCount chooses between following the chat and counting unread messages. Example: with 4
     * items and 2 unread, addEntity(false, m) notifies an insert at index 4 and then reports 3 to
     * the listener. addEntity(true, m) instead reports 0 and scrolls to index 4.
     */
    fun addEntity(resetCount: Boolean, entity: ChatMessage) {
        items.add(entity)
        // The insert must be notified after the add, because itemCount - 1 has to point at the new
        // last index.
        this.notifyItemInserted(itemCount - 1)
        if (resetCount) {
            resetAndScrollToEnd()
        } else {
            newMessageCount++
            if (null != countListener) {
                countListener!!.onUnreadChanged(newMessageCount)
            }
        }
    }

    fun setListener(listener: UnreadListener) {
        countListener = listener
    }

    /**
     * Clears the unread count, tells the listener, and jumps to the last row without animating.
     */
    fun resetAndScrollToEnd() {
        newMessageCount = 0
        if (null != countListener) {
            countListener!!.onUnreadChanged(newMessageCount)
        }
        mRecycler.scrollToPosition(itemCount - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        // TYPE_UNKNOWN and TYPE_AUDIO share the text row and TYPE_TEXT gets the image row. Any
        // other type gets no holder. The room sends typed text as type 0 and a follow as type 3,
        // and a picture as type 1 with its imgUrl (LiveChannelFragment).
        if (viewType == ChatMessage.TYPE_UNKNOWN || viewType == ChatMessage.TYPE_AUDIO) {
            val v = View.inflate(mActivity, R.layout.item_live_channel, null)
            return ChannelRoleHolder(v)
        } else if (viewType == ChatMessage.TYPE_TEXT) {
            val v = View.inflate(mActivity, R.layout.item_live_channel_img, null)
            return ChannelImageHolder(v)
        }
        return null
    }

    /**
     * Rows are recycled, so every branch sets visibility both ways for the role badge and the
     * grade icon. Otherwise a badge left over from an earlier message would show on a row that
     * should have none.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder == null) {
            return
        }

        val message = items[position]
        val viewType = message.type
        if (viewType == ChatMessage.TYPE_UNKNOWN || viewType == ChatMessage.TYPE_AUDIO) {
            val channelHolder = holder as ChannelRoleHolder
            // Built as HTML and then parsed with Html.fromHtml, so names can be colored inside one
            // TextView.
            val msg = StringBuilder()
            // Identifier ROLE_USER gets the 主播 badge and never a grade icon. ROLE_ADMIN gets the
            // 连麦 badge plus an optional grade icon. Any other identifier gets no badge but still
            // may get a grade icon.
            if (message.identifier == ChatMessage.ROLE_USER) {
                channelHolder.roleLayout.visibility = View.VISIBLE
                // Leading blank entities are added whenever the role badge is shown, and more are
                // added when a grade icon is shown. This moves the text start further right for
                // each visible badge.
                msg.append("&nbsp;&emsp;&emsp;&emsp;&emsp;")
                channelHolder.roleText.text = "主播"
                channelHolder.roleIcon.setImageResource(R.drawable.icon_live_anchor)
                channelHolder.roleLayout.setBackgroundResource(R.drawable.circle_indicator_red)
                channelHolder.gradeIcon.visibility = View.GONE
            } else if (message.identifier == ChatMessage.ROLE_ADMIN) {
                channelHolder.roleLayout.visibility = View.VISIBLE
                msg.append("&nbsp;&emsp;&emsp;&emsp;&emsp;")
                channelHolder.roleText.text = "连麦"
                channelHolder.roleIcon.setImageResource(R.drawable.icon_live_phone)
                channelHolder.roleLayout.setBackgroundResource(R.drawable.circle_indicator_easyblue)
                val ui = message.userInfo
                if (null != ui) {
                    if (!TextUtils.isEmpty(ui.lvImageUrl)) {
                        msg.append("&nbsp;&emsp;&emsp;&emsp;")
                        channelHolder.gradeIcon.visibility = View.VISIBLE
                        Glide.with(mActivity).load(ui.lvImageUrl).dontAnimate().into(channelHolder.gradeIcon)
                    } else {
                        channelHolder.gradeIcon.visibility = View.GONE
                    }
                } else {
                    channelHolder.gradeIcon.visibility = View.GONE
                }
            } else {
                channelHolder.roleLayout.visibility = View.GONE
                val ui = message.userInfo
                if (null != ui) {
                    if (!TextUtils.isEmpty(ui.lvImageUrl)) {
                        msg.append("&nbsp;&emsp;&emsp;&emsp;")
                        channelHolder.gradeIcon.visibility = View.VISIBLE
                        Glide.with(mActivity).load(ui.lvImageUrl).dontAnimate().into(channelHolder.gradeIcon)
                    } else {
                        channelHolder.gradeIcon.visibility = View.GONE
                    }
                } else {
                    channelHolder.gradeIcon.visibility = View.GONE
                }
            }

            // An empty or null name leaves out the colored name prefix entirely, so only the
            // message text is shown.
            val name = message.name
            if (!TextUtils.isEmpty(name)) {
                // The name and the text are HTML-escaped before they are placed inside the markup.
                // This way a "<" typed in chat shows as itself instead of being parsed as a tag by
                // fromHtml.
                val encodedName = TextUtils.htmlEncode(name.orEmpty())
                // Only the exact name 系统消息 gets the blue color; every other name gets the yellow
                // one.
                if ("系统消息" == name) {
                    msg.append("<font color='#88DAFF'>" + encodedName + "</font>&nbsp;&nbsp;")
                } else {
                    msg.append("<font color='#FFF2A8'>" + encodedName + "</font>&nbsp;&nbsp;")
                }
            }

            msg.append(TextUtils.htmlEncode(message.text.orEmpty()))
            channelHolder.channelText.text = Html.fromHtml(msg.toString())
            // The listener captures this message's uid. A uid of 0 is ignored by loadUserInfo, so
            // system rows open nothing.
            channelHolder.channelText.setOnClickListener { loadUserInfo(message.uid) }
        } else if (viewType == ChatMessage.TYPE_TEXT) {
            val imgHolder = holder as ChannelImageHolder
            if (message.identifier == ChatMessage.ROLE_USER) {
                imgHolder.roleLayout.visibility = View.VISIBLE
                imgHolder.roleText.text = "主播"
                imgHolder.roleIcon.setImageResource(R.drawable.icon_live_anchor)
                imgHolder.roleLayout.setBackgroundResource(R.drawable.circle_indicator_red)
                imgHolder.gradeIcon.visibility = View.GONE
                // Names are cut to 6 characters for ROLE_USER and to 3 for everyone else, because
                // the image row leaves less space beside a badge.
                imgHolder.channelText.text = truncateText(6, message.name)
            } else if (message.identifier == ChatMessage.ROLE_ADMIN) {
                imgHolder.roleLayout.visibility = View.VISIBLE
                imgHolder.roleText.text = "连麦"
                imgHolder.roleIcon.setImageResource(R.drawable.icon_live_phone)
                imgHolder.roleLayout.setBackgroundResource(R.drawable.circle_indicator_easyblue)
                imgHolder.channelText.text = truncateText(3, message.name)
                val ui = message.userInfo
                if (null != ui) {
                    if (!TextUtils.isEmpty(ui.lvImageUrl)) {
                        imgHolder.gradeIcon.visibility = View.VISIBLE
                        Glide.with(mActivity).load(ui.lvImageUrl).dontAnimate().into(imgHolder.gradeIcon)
                    } else {
                        imgHolder.gradeIcon.visibility = View.GONE
                    }
                } else {
                    imgHolder.gradeIcon.visibility = View.GONE
                }
            } else {
                imgHolder.roleLayout.visibility = View.GONE
                imgHolder.channelText.text = truncateText(3, message.name)
                val ui = message.userInfo
                if (null != ui) {
                    if (!TextUtils.isEmpty(ui.lvImageUrl)) {
                        imgHolder.gradeIcon.visibility = View.VISIBLE
                        Glide.with(mActivity).load(ui.lvImageUrl).dontAnimate().into(imgHolder.gradeIcon)
                    } else {
                        imgHolder.gradeIcon.visibility = View.GONE
                    }
                } else {
                    imgHolder.gradeIcon.visibility = View.GONE
                }
            }
            // Registration happens during binding, so a picture enters the preview list only once
            // its row has been shown. Rebinding the same URL does not add it twice.
            if (!imageUrls.contains(message.imgUrl)) {
                imageUrls.add(message.imgUrl)
            }
            imgHolder.imageLink.text = Html.fromHtml("<font color='#3CACDF'><u>查看图片</u></font>")
            imgHolder.imageLink.setOnClickListener {
                // Looks up this message's URL in the shared list at click time, so the preview
                // opens on the right picture. Example: with [a, b, c] stored, tapping the link on
                // row b opens position 1 with all three URLs.
                var pos = 0
                for (i in 0 until imageUrls.size) {
                    if (imageUrls[i] == message.imgUrl) {
                        pos = i
                        break
                    }
                }
                openImagePreview(pos, imageUrls)
            }
            imgHolder.channelText.setOnClickListener { loadUserInfo(message.uid) }
        }
    }

    /**
     * Returns "" for null or empty input. Text longer than length keeps its first length
     * characters and gets "..." added. Example: truncateText(3, "abcdef") gives "abc...", while
     * truncateText(6, "abc") gives "abc" unchanged.
     */
    fun truncateText(length: Int, text: String?): String {
        return if (TextUtils.isEmpty(text)) {
            ""
        } else text!!.let { if (it.length > length) it.substring(0, length) + "..." else it }
    }

    /**
     * Passes the start index as "position" and the URL list as "imgs"; ForumPreviewActivity reads
     * these extras.
     */
    fun openImagePreview(position: Int, imgs: ArrayList<String>) {
        val intent = Intent()
        intent.setClass(mActivity!!, ForumPreviewActivity::class.java)
        intent.putExtra("position", position)
        intent.putStringArrayListExtra("imgs", imgs)
        mActivity.startActivity(intent)
    }

    /**
     * A uid of 0 stands for no user here, so no request is made. On success, the dialog is shown
     * only when the activity is still alive and a detail was returned. On error, a short toast is
     * shown; onFinish does nothing.
     */
    fun loadUserInfo(uid: Int) {
        if (uid == 0) {
            return
        }

        ApiClient.getUserDetail(uid, object : ApiCallback<UserDetail>() {
            override fun onSuccess(code: Int, value: UserDetail?) {
                if (mActivity != null && !mActivity.isFinishing && null != value) {
                    // The evaluation text is passed as its own argument, and showUserDialog
                    // decides from it whether the evaluation block is shown.
                    showUserDialog(value, value.eva)
                }
            }

            override fun onError(e: ApiException) {
                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show()
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * Building the dialog happens only on the first call. It is full-screen and translucent with a
     * 0.7 dim behind it, and it can only be closed with the close icon or by the avatar action,
     * since touches outside are ignored. Every call then refills the cached views from user.
     */
    private fun showUserDialog(user: UserDetail?, evaStr: String?) {
        if (userDialog == null) {
            userDialog = Dialog(mActivity!!, android.R.style.Theme_Translucent_NoTitleBar)
            val window = userDialog!!.window
            val params = window!!.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.x = 0
            params.y = 0
            params.gravity = Gravity.CENTER
            params.dimAmount = 0.7f
            window.attributes = params
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            userDialog!!.setContentView(R.layout.dialog_live_user)
            userDialog!!.setCanceledOnTouchOutside(false)

            nameView = userDialog!!.findViewById(R.id.tv_name)
            descView = userDialog!!.findViewById(R.id.tv_desc)
            followNumView = userDialog!!.findViewById(R.id.tv_followNum)
            fansNumView = userDialog!!.findViewById(R.id.tv_fansNum)
            evaView = userDialog!!.findViewById(R.id.tv_eva)
            evaLayout = userDialog!!.findViewById(R.id.evaLayout)
            followButton = userDialog!!.findViewById(R.id.btn_follow)
            avatarView = userDialog!!.findViewById(R.id.avatar)

            gradeLayout = userDialog!!.findViewById(R.id.gradeLayout)
            askView = userDialog!!.findViewById(R.id.tv_ask)
            askGradeView = userDialog!!.findViewById(R.id.iv_askGrade)
            lmView = userDialog!!.findViewById(R.id.tv_lm)
            lmGradeView = userDialog!!.findViewById(R.id.iv_lmGrade)

            tagLayout = userDialog!!.findViewById(R.id.fl_tag)

            val close = userDialog!!.findViewById<View>(R.id.iv_close)
            close.setOnClickListener { userDialog!!.dismiss() }

            // Every dismissal, whichever way it happens, notifies LiveRoomActivity.resumeCallback
            // with the activity.
            userDialog!!.setOnDismissListener { LiveRoomActivity.resumeCallback.onDialogDismiss(mActivity) }
        }

        // WeChat avatars are replaced by the locally stored one
        if (user!!.avatar!!.contains("thirdwx.qlogo.cn")) {
            // The stored avatar is looked up by the uid as a string. Both avatar paths go through
            // CommonUtils.imageUrl with the same imageStyle.
            val storedAvatar = LocalUserStore.getInstance().getAvatar(user.uid.toString())
            Glide.with(mActivity).load(CommonUtils.imageUrl(storedAvatar, CommonUtils.imageStyle))
                    .dontAnimate().into(avatarView!!)
        } else {
            Glide.with(mActivity).load(CommonUtils.imageUrl(user.avatar, CommonUtils.imageStyle))
                    .dontAnimate().into(avatarView!!)
        }

        // ask, lm
        if (!TextUtils.isEmpty(user.askAvatar)) {
            askView?.visibility = View.VISIBLE
            askGradeView?.visibility = View.VISIBLE
            Glide.with(mActivity).load(user.askAvatar).dontAnimate().into(askGradeView)
        } else {
            askView?.visibility = View.GONE
            askGradeView?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(user.lmAvatar)) {
            lmView?.visibility = View.VISIBLE
            lmGradeView?.visibility = View.VISIBLE
            Glide.with(mActivity).load(user.lmAvatar).dontAnimate().into(lmGradeView)
        } else {
            lmView?.visibility = View.GONE
            lmGradeView?.visibility = View.GONE
        }
        // The whole grade block is hidden only when neither grade image is present. If just one is
        // present, the block stays and only the missing row is hidden.
        if (TextUtils.isEmpty(user.askAvatar) && TextUtils.isEmpty(user.lmAvatar)) {
            gradeLayout?.visibility = View.GONE
        } else {
            gradeLayout?.visibility = View.VISIBLE
        }

        // tags
        if (user.tags!!.isNotEmpty()) {
            tagLayout?.visibility = View.VISIBLE
            showTags(user.tags!!)
        } else {
            tagLayout?.visibility = View.GONE
        }

        nameView!!.text = user.name
        descView!!.text = user.desc
        followNumView!!.text = user.followNum.toString()
        fansNumView!!.text = user.fansNum.toString()
        if (!TextUtils.isEmpty(evaStr)) {
            evaLayout!!.visibility = View.VISIBLE
            evaView!!.text = evaStr
        } else {
            evaLayout!!.visibility = View.GONE
        }
        if (user.followed!!) {
            followButton!!.text = "已关注"
            followButton!!.setBackgroundResource(R.drawable.shape_round_pink)
            followButton!!.setTextColor(mActivity!!.resources.getColor(R.color.red_al_50))
        } else {
            followButton!!.text = "+ 关注"
            followButton!!.setBackgroundResource(R.drawable.collect_tab_selecter)
            followButton!!.setTextColor(mActivity!!.resources.getColor(R.color.red))
        }

        // Listeners are replaced on each call, so they act on the user most recently shown.
        // followed is read at click time, so after a successful follow the next tap unfollows.
        followButton!!.setOnClickListener {
            if (user.followed!!) {
                unfollow(user)
            } else {
                follow(user)
            }
        }
        avatarView!!.setOnClickListener {
            val intent = Intent(mActivity, HomepageActivity::class.java)
            intent.putExtra("uid", user.uid.toString())
            mActivity.startActivity(intent)
            userDialog!!.dismiss()
        }
        // If a second profile loads while the dialog is open, its contents are swapped in place
        // without calling show again.
        if (!userDialog!!.isShowing) {
            userDialog!!.show()
        }
    }

    /**
     * Clears tagLayout first, then adds one "#tag" TextView per entry in list order, with a 15dp
     * right margin converted to pixels.
     */
    fun showTags(tags: ArrayList<String>) {
        tagLayout!!.removeAllViews()
        for (tag in tags) {
            val tv = TextView(mActivity)
            tv.text = "#$tag"
            tv.textSize = 14f
            tv.setTextColor(mActivity!!.resources.getColor(R.color.dark_light))
            tagLayout!!.addView(tv)
            // The layout params exist only after addView, which gives the child FlexboxLayout
            // params. That is why the cast and the margin come after adding the view, and the
            // params are set again so the margin takes effect.
            val lp = tv.layoutParams as FlexboxLayout.LayoutParams
            lp.rightMargin = CommonUtils.dpToPx(mActivity, 15f)
            tv.layoutParams = lp
        }
    }

    /**
     * Only a response whose "status" string is "0" changes anything. In that case user.followed is
     * flipped, the cached dialog button is restyled to match the initial followed look, and a
     * com.telvito.updateaccompany broadcast is sent with the uid. Failures and errors leave the
     * button as it was.
     */
    fun follow(user: UserDetail?) {
        if (null == user) {
            return
        }
        ApiClient.followUser(user.uid.toString(), object : ApiCallback<ApiResponse>() {
            override fun onSuccess(code: Int, value: ApiResponse) {
                if ("0" == value.getString("status")) {
                    user.followed = true
                    followButton!!.text = "已关注"
                    followButton!!.setBackgroundResource(R.drawable.shape_round_pink)
                    followButton!!.setTextColor(mActivity!!.resources.getColor(R.color.red_al_50))
                    val intent = Intent("com.telvito.updateaccompany")
                    intent.putExtra("uid", user.uid)
                    mActivity.sendBroadcast(intent)
                }
            }

            override fun onFinish() {

            }

            override fun onError(e: ApiException) {

            }
        })
    }

    /**
     * This mirrors follow, but it marks the user as not followed, restores the unfollowed button
     * style, and adds follow=false to the broadcast. The follow broadcast carries no follow extra.
     */
    private fun unfollow(user: UserDetail?) {
        if (user == null) {
            return
        }
        ApiClient.unfollowUser(user.uid.toString(), object : ApiCallback<ApiResponse>() {
            override fun onSuccess(code: Int, value: ApiResponse) {
                if ("0" == value.getString("status")) {
                    user.followed = false
                    followButton!!.text = "+ 关注"
                    followButton!!.setBackgroundResource(R.drawable.collect_tab_selecter)
                    followButton!!.setTextColor(mActivity!!.resources.getColor(R.color.red))
                    val intent = Intent("com.telvito.updateaccompany")
                    intent.putExtra("uid", user.uid)
                    intent.putExtra("follow", false)
                    mActivity.sendBroadcast(intent)
                }
            }

            override fun onFinish() {

            }

            override fun onError(e: ApiException) {

            }
        })
    }
}
