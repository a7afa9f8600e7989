/*
 * Shows a dialog that cannot be cancelled while a mini-program package downloads, with its name,
 * its icon and a progress text. Views are bound in onCreate, which runs on the first show(), so
 * updateProgress and updateTitle work only after that; before it the lateinit fields throw. Both
 * update methods write the same TextView, so the latest call wins.
 */
package cn.garvevel.charger.util.uniMiniApp

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import cn.garvevel.charger.R
import cn.garvevel.charger.util.view.LoadingProcessView

import coil.Coil
import coil.request.ImageRequest

/**
 * 小程序下载包显示框
 */
class MiniAppDownloadDialog(
    context: Context,
    private val name: String,
    private val iconUrl: String?
) : Dialog(context, R.style.mvvmframe_progress_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_mini_app_download)
        // Neither back press nor an outside tap dismisses it, so closing is left to the code that
        // shows it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        tvProgress = findViewById<TextView>(R.id.mini_app_process_tv)!!
        pbDownload = findViewById<LoadingProcessView>(R.id.loading_view)!!
        tvName = findViewById<TextView>(R.id.mini_app_title_tv)!!
        ivIcon = findViewById<ImageView>(R.id.mini_app_img)!!
        tvName.text = name
        // A null or empty URL shows the bundled logo directly; otherwise Coil loads the image
        // asynchronously, with the logo as placeholder and as error fallback.
        if (iconUrl.isNullOrEmpty()) {
            ivIcon.setImageResource(R.drawable.icon_logo)
        } else {
            val imageLoader = Coil.imageLoader(ivIcon.context)
            val request = ImageRequest.Builder(ivIcon.context)
                .data(iconUrl)
                .target(ivIcon)
                .apply {
                    crossfade(true)
                    placeholder(R.drawable.icon_logo)
                    error(R.drawable.icon_logo)
                }.build()
            imageLoader.enqueue(request)
        }
    }

    fun updateProgress(progress: Int) {
        // The range is inclusive: 0 and 100 show "0%" and "100%" and keep the animation running.
        // Any other value, such as -1, stops the animation and leaves the text as it was.
        if (progress in 0..100) {
            pbDownload.startAnimation()
            tvProgress.text = "$progress%"
        } else {
            pbDownload.stopAnimation()
        }
    }

    fun updateTitle(title: String) {
        tvProgress.text = title
    }

    private lateinit var tvProgress: TextView
    private lateinit var pbDownload: LoadingProcessView
    private lateinit var tvName: TextView
    private lateinit var ivIcon: ImageView
}
