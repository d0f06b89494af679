/*
 * Runs a post-call rating screen where the user gives a star rating, picks up to three describing
 * words from a server-loaded list and, for long calls, writes a remark, then submits all of it
 * with the call's channel. onCreate reads the avatar, duration and channel, builds the views, then
 * fetches the words. The rating listener filters the words into the grid as positive or negative,
 * and on the first change it starts a chain of animations that moves the layouts up. Each
 * UserMark's isSelected flag and the selectedWords list are kept in step, and every rating change
 * resets both.
 */
package com.telvito.constellation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.telvito.constellation.Activity.BaseActivity
import com.telvito.constellation.api.ApiCallback
import com.telvito.constellation.api.ApiClient
import com.telvito.constellation.api.ApiException
import com.telvito.constellation.api.ApiResponse
import com.telvito.constellation.api.ListResponse
import com.telvito.constellation.entity.UserMark
import com.telvito.constellation.utils.CommonUtils
import com.telvito.constellation.utils.ImageUtils
import com.telvito.constellation.view.ColoredRatingBar

class MarkVoiceActivity : BaseActivity() {
    private var avatar: String? = null
    /**
     * Call length, which formatDuration reads as seconds; at 1200 or more the remark box is shown.
     */
    private var duration: Int = 0
    private var channel: String? = null
    /**
     * Words the user has chosen, at most three; every entry has isSelected set, and clearSelection
     * resets the list and the flags together.
     */
    private val selectedWords = arrayListOf<UserMark>()
    /**
     * Full word list from the server, filled in loadWords and never filtered in place.
     */
    private val allWords = arrayListOf<UserMark>()
    /**
     * Scratch list reused by filterWordsByType; its contents change on every call, so a caller
     * must copy it (updateWords does) before filtering again.
     */
    private val filteredWords = arrayListOf<UserMark>()
    /**
     * Set on the first rating change so that the layout animation chain starts only once.
     */
    private var ratingTouched = false
    private var adapter: WordAdapter? = null
    /**
     * Main-thread handler for the delayed steps of the animation chain.
     */
    private var handler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mark_voice)
        ButterKnife.bind(this)
        // Extras are read before setupViews, which uses avatar and duration; loadWords runs last
        // so the adapter already exists when words arrive.
        loadIntentExtras()
        setupViews()
        loadWords()
    }

    private fun loadIntentExtras() {
        avatar = intent.getStringExtra("avatar")
        duration = intent.getIntExtra("duration", 0)
        channel = intent.getStringExtra("channel")
        // When getExtraJson returns a value, its three fields replace the intent extras, even for
        // keys it lacks, which then take the optString and optInt defaults.
        getExtraJson()?.let {
            avatar = it.optString("avatar")
            duration = it.optInt("duration")
            channel = it.optString("channel")
        }
    }

    private fun setupViews() {
        // On Lollipop and later the status bar is made transparent so the avatar background shows
        // behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.transparent)
        }
        // Loads the avatar bitmap off the main thread, then posts the background assignment back,
        // because views may only be touched on the UI thread.
        Thread {
            val bitmap = ImageUtils.loadBitmap(avatar, 3)
            runOnUiThread {
                findViewById<RelativeLayout>(R.id.rootLayout)!!.background = BitmapDrawable(resources, bitmap)
            }
        }.start()
        val ivClose = findViewById<ImageView>(R.id.ivClose)!!
        ivClose.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTime)!!.text = formatDuration(duration)
        // Integer division: 1199 seconds gives 19 and hides the box, while 1200 gives 20 and shows
        // it.
        if (duration / 60 >= 20) {
            findViewById<EditText>(R.id.etMark)!!.visibility = View.VISIBLE
        } else {
            findViewById<EditText>(R.id.etMark)!!.visibility = View.GONE
        }
        // Commit needs at least one star and one chosen word; otherwise a toast is shown and
        // nothing is sent.
        findViewById<Button>(R.id.btnCommit)!!.setOnClickListener {
            val star = findViewById<ColoredRatingBar>(R.id.descRating)!!.rating
            if (star < 1) {
                showToast("最少一星哦")
                return@setOnClickListener
            }
            if (selectedWords.size < 1) {
                showToast("至少选择一个词来形容这条回复")
                return@setOnClickListener
            }
            submitEvaluation()
        }
        findViewById<ColoredRatingBar>(R.id.descRating)!!.setOnRatingBarChangeListener(object : ColoredRatingBar.OnRatingChangeListener {
            override fun onRatingChanged(ratingBar: ColoredRatingBar?, rating: Float, fromUser: Boolean) {
                // On the first change only, the time layout fades out after 150 ms, and that fade
                // starts the slide sequence.
                if (!ratingTouched) {
                    ratingTouched = true
                    handler.postDelayed({
                        fadeOutTimeLayout()
                    }, 150)
                }
                // Each band clears the current selection first, so words chosen under one rating
                // never carry over; for example, 2.5 lands in the negative band and 3.0 in the
                // positive one.
                if (rating < 1) {
                    showToast("最少一星哦")
                    clearSelection(View.GONE)
                } else if (rating >= 1 && rating < 3) {
                    clearSelection(View.VISIBLE)
                    adapter!!.updateWords(filterWordsByType(typeNegative))
                } else if (rating >= 3) {
                    clearSelection(View.VISIBLE)
                    adapter!!.updateWords(filterWordsByType(typePositive))
                }
                // The commit button is styled active, white on red, for any rating above zero, and
                // greyed otherwise.
                if (rating > 0) {
                    findViewById<Button>(R.id.btnCommit)?.apply {
                        setTextColor(resources.getColor(R.color.white))
                        background = roundedBackground(resources.getColor(R.color.red))
                    }
                } else {
                    findViewById<Button>(R.id.btnCommit)?.apply {
                        setTextColor(resources.getColor(R.color.grey_main))
                        background = roundedBackground(resources.getColor(R.color.linearlayout_border))
                    }
                }
            }
        })
        // Words are laid out three per row.
        val gridLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.gvWords)!!.apply {
            layoutManager = gridLayoutManager
        }
        // allWords is still empty here, so the grid starts blank until loadWords fills it.
        adapter = WordAdapter(allWords, this)
        adapter!!.onWordClickListener = object : WordClickListener {
            override fun onWordClick(keyWordsEntity: UserMark, holder: WordViewHolder) {
                // The list and the holder's colours change first and isSelected flips last, so the
                // flag always matches membership in selectedWords; a fourth pick is refused before
                // anything changes.
                if (keyWordsEntity.isSelected) {
                    selectedWords.remove(keyWordsEntity)
                    holder.textView.setTextColor(resources.getColor(R.color.white))
                    holder.textView.background = resources.getDrawable(R.drawable.shape_round_trans_white)
                } else {
                    if (selectedWords.size >= 3) {
                        showToast("最多选择3个哦")
                        return
                    }
                    selectedWords.add(keyWordsEntity)
                    holder.textView.setTextColor(resources.getColor(R.color.red))
                    holder.textView.background = resources.getDrawable(R.drawable.shape_round_trans_red)
                }
                keyWordsEntity.isSelected = !keyWordsEntity.isSelected
            }
        }
        findViewById<RecyclerView>(R.id.gvWords)!!.adapter = adapter
    }

    /**
     * A solid fill with 20 dp corners, the commit button's background.
     */
    private fun roundedBackground(color: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.setColor(color)
        drawable.cornerRadius = CommonUtils.dip2px(this, 20f).toFloat()
        return drawable
    }

    /**
     * First step of the chain: fades the time layout out over 200 ms and calls slideStarLayout
     * when the fade ends.
     */
    fun fadeOutTimeLayout() {
        val timeLayout = findViewById<LinearLayout>(R.id.timeLayout)
        val hideAnim = ObjectAnimator.ofFloat(timeLayout, "alpha", 1f, 0f)
        hideAnim.interpolator = LinearInterpolator()
        hideAnim.duration = 200
        hideAnim.start()
        hideAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                slideStarLayout()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
    }

    /**
     * Moves the star layout 230 dp up over 600 ms. The mark layout starts its own slide 200 ms
     * later, so the layouts move in a cascade, and when this slide ends the mark layout gets an
     * alpha lift.
     */
    fun slideStarLayout() {
        val starLayout = findViewById<LinearLayout>(R.id.starLayout)
        val translateAnim = ObjectAnimator.ofFloat(starLayout, "translationY", 0f, -CommonUtils.dip2px(this, 230f).toFloat())
        translateAnim.interpolator = DecelerateInterpolator()
        translateAnim.duration = 600
        translateAnim.start()

        handler.postDelayed({
            slideMarkLayout()
        }, 200)
        translateAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                startAlphaAnim(findViewById<LinearLayout>(R.id.markLayout)!!)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
    }

    /**
     * Same 230 dp slide for the mark layout; it starts the remark box's slide 200 ms later and
     * lifts the remark box's alpha when it ends.
     */
    fun slideMarkLayout() {
        val labelLayout = findViewById<LinearLayout>(R.id.markLayout)
        val translateAnim = ObjectAnimator.ofFloat(labelLayout, "translationY", 0f, -CommonUtils.dip2px(this, 230f).toFloat())
        translateAnim.interpolator = DecelerateInterpolator()
        translateAnim.duration = 600
        translateAnim.start()

        handler.postDelayed({
            slideEditText()
        }, 200)
        
        translateAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                startAlphaAnim(findViewById<EditText>(R.id.etMark)!!)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
    }

    /**
     * Last step: slides the remark box up by the same 230 dp so it keeps its place relative to the
     * layouts above it.
     */
    fun slideEditText() {
        val etMark = findViewById<EditText>(R.id.etMark)
        val translateAnim = ObjectAnimator.ofFloat(etMark, "translationY", 0f, -CommonUtils.dip2px(this, 230f).toFloat())
        translateAnim.interpolator = DecelerateInterpolator()
        translateAnim.duration = 600
        translateAnim.start()
    }

    /**
     * Animates alpha from 0.6 to 1 over 200 ms; the start value is applied first, so the view dips
     * to 0.6 before brightening.
     */
    fun startAlphaAnim(view: View) {
        val showAnimation = ObjectAnimator.ofFloat(view, "alpha", 0.6f, 1f)
        showAnimation.interpolator = LinearInterpolator()
        showAnimation.duration = 200
        showAnimation.start()
    }
    
    /**
     * Pads both fields to two digits: 125 gives 02:05 and 605 gives 10:05, while minutes above 99
     * simply take more digits.
     */
    private fun formatDuration(duration: Int): String {
        val builder = StringBuilder()
        val min = duration / 60
        val sec = duration % 60
        if (min < 10) {
            builder.append("0")
        }
        builder.append(min)
        builder.append(":")
        if (sec < 10) {
            builder.append("0")
        }
        builder.append(sec)
        return builder.toString()
    }

    /**
     * Resets the flags before clearing the list, since selectedWords is the only record of which
     * UserMarks are flagged. Then it empties the grid and sets the tip and commit button to the
     * given visibility, which is GONE when the rating drops below one.
     */
    private fun clearSelection(tipVisibility: Int) {
        selectedWords.forEach { it.isSelected = false }
        selectedWords.clear()
        adapter!!.updateWords(arrayListOf())
        findViewById<TextView>(R.id.tvTip)!!.visibility = tipVisibility
        findViewById<Button>(R.id.btnCommit)!!.visibility = tipVisibility
    }

    /**
     * Ids are sent as strings, in the order the words were picked.
     */
    private fun getSelectedWordIds(): ArrayList<String> {
        val ids = arrayListOf<String>()
        selectedWords.forEach {
            ids.add(it.id.toString())
        }
        return ids
    }

    /**
     * Returns the shared filteredWords rather than a new list, so its contents are only valid
     * until the next call.
     */
    private fun filterWordsByType(type: Int): MutableList<UserMark> {
        filteredWords.clear()
        for (i in allWords.indices) {
            if (allWords[i].type == type) {
                filteredWords.add(allWords[i])
            }
        }
        return filteredWords
    }

    private fun loadWords() {
        ApiClient.getMarkWords("chat", object : ApiCallback<ListResponse<UserMark>> {

            override fun onStart() {
                showProgressDialog()
            }

            override fun onSuccess(code: Int, result: ListResponse<UserMark>?) {
                dismissProgressDialog()
                // Skips all UI work if the activity began finishing while the request ran.
                if (isFinishing) {
                    return
                }
                if (result != null) {
                    // A null or empty result leaves the grid blank and shows no message.
                    if (result.items.size > 0) {
                        allWords.addAll(result.items)
                        if (adapter != null) {
                            // Until a rating is picked, the grid opens on the positive words with
                            // the tip and commit button visible.
                            clearSelection(View.VISIBLE)
                            adapter!!.updateWords(filterWordsByType(typePositive))
                        }
                    }
                }
            }

            override fun onError(e: ApiException) {
                dismissProgressDialog()
                showToast(e.message)
            }

        })
    }

    private fun submitEvaluation() {
        // Fractional ratings are cut down to whole stars: 3.5 is sent as 3.
        val starCount = findViewById<ColoredRatingBar>(R.id.descRating)!!.rating.toInt()
        val callId = channel
        val comment = findViewById<EditText>(R.id.etMark)!!.text.toString()
        // The channel from the intent or JSON extras is sent as the call id, and the remark text
        // is sent even when its box is hidden.
        ApiClient.submitVoiceMark(starCount, callId, comment, getSelectedWordIds(), object : ApiCallback<ApiResponse> {
            override fun onStart() {
                showProgressDialog()
            }

            override fun onSuccess(code: Int, result: ApiResponse) {
                dismissProgressDialog()
                if (isFinishing) {
                    return
                }
                showToast(result.getString("msg"))
                // The screen closes only when the response status is "0"; any other status leaves
                // it open after showing the server's message.
                if ("0" == result.getString("status")) {
                    finish()
                }
            }

            override fun onError(e: ApiException) {
                dismissProgressDialog()
                showToast(e.message)
            }

        })
    }

    /**
     * Grid adapter that holds its own copy of the words on show and draws each one as selected or
     * not from its isSelected flag.
     */
    inner class WordAdapter(items: ArrayList<UserMark>, private var activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var words: MutableList<UserMark>? = null
        private val inflater = LayoutInflater.from(activity)

        init {
            // Copies the constructor items, so later changes to that list do not reach the
            // adapter.
            words = mutableListOf()
            words!!.addAll(items)
        }

        var onWordClickListener: WordClickListener? = null
            set(onWordClickListener) {
                field = onWordClickListener
            }

        /**
         * Copies the given list into words and redraws every row; the copy matters because
         * filterWordsByType hands back its reused scratch list.
         */
        fun updateWords(list: List<UserMark>) {
            if (words == null) {
                words = mutableListOf()
            }
            words!!.clear()
            words!!.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createHolder(parent, viewType)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            bindHolder(viewHolder as WordViewHolder, position)
        }

        override fun getItemCount(): Int {
            return words!!.size
        }

        /**
         * Ids are row positions, so they change whenever the list is replaced.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        fun createHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
            val view = inflater.inflate(R.layout.evaluate_voice_item, parent, false)
            return WordViewHolder(view)
        }

        /**
         * Colours each row from its isSelected flag, so a recycled holder shows the right state. A
         * tap passes the row's UserMark and holder to onWordClickListener and does nothing if none
         * is set.
         */
        fun bindHolder(holder: WordViewHolder, position: Int) {
            val select = words!![position].isSelected
            holder.textView.text = words!![position].word
            if (select) {
                holder.textView.setTextColor(resources.getColor(R.color.red))
                holder.textView.background = activity.resources.getDrawable(R.drawable.shape_round_trans_red)
            } else {
                holder.textView.setTextColor(resources.getColor(R.color.white))
                holder.textView.background = activity.resources.getDrawable(R.drawable.shape_round_trans_white)
            }
            holder.textView.setOnClickListener {
                if (onWordClickListener != null) {
                    onWordClickListener!!.onWordClick(words!![position], holder)
                }
            }
        }
    }

    inner class WordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The single text view that both shows the word and takes the tap.
         */
        val textView: TextView = itemView.findViewById<View>(R.id.tv_evaluate) as TextView

    }

    /**
     * Callback through which the adapter hands a tapped word and its holder to the activity, which
     * changes both the selection and the row's look.
     */
    interface WordClickListener {
        fun onWordClick(keyWordsEntity: UserMark, holder: WordViewHolder)
    }

    companion object {
        // Word types: typePositive is shown for ratings of 3 and above, typeNegative for ratings from 1 up to 3
        val typePositive = 1
        val typeNegative = 2
    }
}
