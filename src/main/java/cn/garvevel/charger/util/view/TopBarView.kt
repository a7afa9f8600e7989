/*
 * Builds a top bar on a ConstraintLayout: a centered single-line title between a left slot and a
 * right slot, each holding an ImageView and a TextView of which at most one is shown. The init
 * block reads XML attributes, creates every child view, then shows text, an icon or a default back
 * icon on the left, and text or an icon on the right. Taps on either slot go to the listener from
 * setOnTopBarClickListener or, when none is set, to the hosting Context if it implements
 * OnTopBarClickListener.
 */
package cn.garvevel.charger.util.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.text.TextUtils.TruncateAt
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.garvevel.charger.R

class TopBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var titleTextView: TextView? = null
    private var leftTextView: TextView? = null
    private var leftImageView: ImageView? = null
    private var rightTextView: TextView? = null
    private var rightImageView: ImageView? = null
    /**
     * Explicit click target; while null, taps fall back to the Context when it implements
     * OnTopBarClickListener.
     */
    private var onTopBarClickListener: OnTopBarClickListener? = null

    interface OnTopBarClickListener {
        fun onLeftClick()
        fun onRightClick()
    }

    init {
        setPadding(dpToPx(16), 0, dpToPx(16), 0)
        // Attributes below are read by raw index, so each index must match that attribute's
        // position in the TopBarView styleable.
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.TopBarView, defStyleAttr, 0
        )
        val title = array.getString(6)

        val leftText = array.getString(1)
        val leftIconId = array.getResourceId(0, 0)
        // An unset color falls back to -1, which as an ARGB int is opaque white.
        val leftTextColor = array.getColor(2, -1)

        val rightIconId = array.getResourceId(3, 0)
        val rightText = array.getString(4)
        val rightTextColor = array.getColor(5, -1)

        val titleColor = array.getColor(7, -1)
        array.recycle()


        // Child views must exist before the setters below run, because the setters use safe calls
        // and would silently do nothing on null fields.
        initLeftView()
        initTitleView()
        initRightView()

        setTitle(title)
        titleTextView?.setTextColor(titleColor)

        // Text wins over an icon when both are given; the text color is applied only in the text
        // branch.
        when {
            !TextUtils.isEmpty(leftText) -> {
                setLeftText(leftText)
                leftTextView?.setTextColor(leftTextColor)
            }

            leftIconId != 0 -> {
                setLeftIcon(leftIconId)
            }

            else -> {
                setLeftIcon(R.drawable.btn_black_back)
                leftImageView?.setOnClickListener {
                    if (context is Activity) {
                        context.finish()
                    }
                }
            }
        }

        when {
            !TextUtils.isEmpty(rightText) -> {
                setRightText(rightText)
                rightTextView?.setTextColor(rightTextColor)
            }

            rightIconId != 0 -> {
                setRightIcon(rightIconId)
            }
        }
    }

    /**
     * Both left views are pinned to the parent's start and centered vertically; the image starts
     * visible, the text GONE.
     */
    private fun initLeftView() {
        leftImageView = ImageView(context).apply {
            id = generateViewId()
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                startToStart = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
            layoutParams = params
            // onLeftClick returns Unit, so the elvis fallback runs only when no listener was set.
            setOnClickListener {
                onTopBarClickListener?.onLeftClick()
                    ?: (context as? OnTopBarClickListener)?.onLeftClick()
            }
            addView(this)
        }
        leftTextView = TextView(context).apply {
            visibility = GONE
            id = generateViewId()

            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                startToStart = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
            layoutParams = params
            setOnClickListener {
                onTopBarClickListener?.onLeftClick()
                    ?: (context as? OnTopBarClickListener)?.onLeftClick()
            }
            addView(this)
        }
    }


    /**
     * Constraining to both parent edges keeps the title horizontally centered; long titles are cut
     * to one line with a trailing ellipsis.
     */
    private fun initTitleView() {
        titleTextView = TextView(context).apply {
            id = generateViewId()
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            gravity = Gravity.CENTER
            isSingleLine = true
            ellipsize = TruncateAt.END
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
            addView(this)
        }
    }

    /**
     * Mirrors initLeftView on the end edge, except both views start GONE, so the right slot is
     * empty until init or a setter shows one.
     */
    private fun initRightView() {
        rightImageView = ImageView(context).apply {
            id = generateViewId()
            visibility = View.GONE
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                endToEnd = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
            layoutParams = params
            setOnClickListener {
                onTopBarClickListener?.onRightClick()
                    ?: (context as? OnTopBarClickListener)?.onRightClick()
            }
            addView(this)
        }

        rightTextView = TextView(context).apply {
            visibility = View.GONE
            id = generateViewId()
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // The right text spans the bar's full height, so its tap area does too, while the
            // image only wraps its content.
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
            ).apply {
                endToEnd = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
            layoutParams = params
            setOnClickListener {
                onTopBarClickListener?.onRightClick()
                    ?: (context as? OnTopBarClickListener)?.onRightClick()
            }
            addView(this)
        }
    }


    fun setTitle(title: String?) {
        titleTextView?.text = title
    }

    /**
     * Each setter shows one view of its slot and hides the other, keeping at most one visible per
     * side.
     */
    fun setLeftText(text: String?) {
        leftImageView?.visibility = View.GONE
        leftTextView?.visibility = View.VISIBLE
        leftTextView?.text = text
    }

    fun setLeftIcon(iconRes: Int) {
        leftTextView?.visibility = View.GONE
        leftImageView?.visibility = View.VISIBLE
        leftImageView?.setImageResource(iconRes)
    }

    fun setRightText(text: String?) {
        rightImageView?.visibility = View.GONE
        rightTextView?.visibility = View.VISIBLE
        rightTextView?.text = text
    }

    fun setRightIcon(iconRes: Int) {
        rightTextView?.visibility = View.GONE
        rightImageView?.visibility = View.VISIBLE
        rightImageView?.setImageResource(iconRes)
    }

    /**
     * Replaces any earlier listener and takes priority over the Context fallback, but never
     * reaches the default back icon, whose listener was replaced in init.
     */
    fun setOnTopBarClickListener(listener: OnTopBarClickListener) {
        onTopBarClickListener = listener
    }

    /**
     * Scales by screen density and truncates, e.g. 16 dp at density 1.33 gives 21.28, stored as
     * 21.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }
}
