/*
 * Video player view that uses its own layout and disables gesture control: drag seeking, volume,
 * brightness and double-tap.
 */
package cn.garvevel.charger.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import cn.garvevel.charger.R

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class EmptyControlVideo : StandardGSYVideoPlayer {
    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.empty_control_video
    }

    override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        // The base handling runs first, then the three flags are cleared, so the move gesture
        // changes nothing.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false
    }

    /**
     * The body is empty, so a double tap does nothing.
     */
    override fun touchDoubleUp(e: MotionEvent?) {}
}
