/*
 * A composite frame view that inflates a rounded layout with a background picture, a video
 * container and a battery view, then lets callers swap the picture, attach a video player and
 * forward battery settings. The constructor reads two boolean attributes and finds the child
 * views; every other method null-checks them. updateBackPic loads a file path through Glide and
 * records the path and modification time in resPicPath and backPicLastModified, so a later call
 * for the same unchanged file returns early. setVideoViewRes creates one TextureMediaPlayerView at
 * index 0 of the video container, and later calls only restart it.
 */
package com.vivo.commonbase.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.AppContextHolder
import app.binding2.AttrIds
import com.bumptech.glide.Glide
import com.bumptech.glide.CommonUtilsAliases
import com.bumptech.glide.signature.ObjectKey
import com.vivo.commonbase.R
import com.vivo.commonbase.round.RoundConstraintLayout
import app.compat.AnimationUtils2
import app.compat.BatteryIconModel
import app.compat.ViewUtils
import app.delegate.BatteryType
import app.delegate.ClickDispatcher
import app.delegate.DelegateWrapper
import app.delegate.EarbudDataHandler
import app.caltavo.ui.CaltaVoVideoUpdater
import logutil.TwsLogUtils
import app.media.ui.MediaCallback
import app.media.ui.TextureMediaPlayerView
import java.io.File

class CustomImageAndBatteryView : FrameLayout {

    /**
     * When true and the picture view already shows a drawable, updateBackPic keeps alpha at 1 and
     * uses that drawable as the Glide placeholder instead of fading in.
     */
    var skipAppearAnim: Boolean = false
    var hidePlayButton: Boolean = false
    /**
     * When false, a path-only update is ignored once the picture view is visible, so only a
     * non-null bitmap can replace it.
     */
    var supportChangeImageAndVideo: Boolean = false
    var stickerLayoutContainer: FrameLayout? = null
        private set
    private var roundLayout: RoundConstraintLayout? = null
    @JvmField var backPicView: ImageView? = null
    private var videoContainer: RelativeLayout? = null
    @JvmField var closeButton: ImageView? = null
    var batteryView: FourPositionBatteryView? = null
    var videoPlayerController: TextureMediaPlayerView? = null
    var themePath: String? = null
    var texturePlayerListener: MediaCallback? = null
    var resPicPath: String? = null
        private set
    /**
     * Modification time of resPicPath recorded after the last path load, or 0 when reading it
     * throws.
     */
    private var backPicLastModified = 0L

    /**
     * 初始化构造方法
     *
     * @param context 上下文
     * @param attrs   属性
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // Declared outside the try so the finally block can recycle it even when inflation throws.
        var typedArray: TypedArray? = null
        try {
            // Index 0 supplies hidePlayButton and index 1 supplies addSticker, both defaulting to
            // false.
            typedArray = context.obtainStyledAttributes(attrs, AttrIds.customImageAndBatteryView)
            hidePlayButton = typedArray.getBoolean(0, false)
            val addSticker = typedArray.getBoolean(1, false)
            val view = LayoutInflater.from(context).inflate(R.layout.layout_pair_view_anim_and_battery_view, this, true)
            roundLayout = view.findViewById(R.id.rootLayout)
            backPicView = view.findViewById(R.id.backPictureIv)
            videoContainer = view.findViewById(R.id.videoContainer)
            closeButton = view.findViewById(R.id.closeIv)
            if (hidePlayButton) {
                closeButton?.visibility = View.GONE
            }
            batteryView = view.findViewById(R.id.pairLeftAndRightBattery)
            if (addSticker) {
                addStickerLayout()
            }
            closeButton?.setOnClickListener(ClickDispatcher(0, this))
            // setOnClickListener makes a view clickable, so disabling clicks must come after it or
            // the listener would stay active.
            closeButton?.isClickable = false
        } catch (ex: java.lang.Exception) {
            // A failure here leaves some child fields null, which is why the other methods use
            // safe calls.
            TwsLogUtils.logErrorWithThrowable(TAG, "init: ", ex)
        } finally {
            typedArray?.recycle()
        }
    }

    fun addStickerLayout() {
        // Repeated calls keep the first sticker layer.
        if (stickerLayoutContainer != null) {
            return
        }
        val layout = FrameLayout(context)
        layout.id = View.generateViewId()
        val rlParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layout.layoutParams = rlParams
        // ViewGroup.addView throws when the index exceeds the child count, so the container must
        // already hold a child; a player later inserted at index 0 stays beneath this layer.
        videoContainer?.addView(layout, 1)
        stickerLayoutContainer = layout
    }

    fun updateBackPic(bitmap: Bitmap?, picPath: String?) {
        val tempBackPicView = backPicView ?: return
        // A view tagged "AnimTag" never changes its picture.
        if ("AnimTag" == tag) {
            return
        }
        if (TextUtils.isEmpty(picPath)) {
            return
        }
        // Same file, unchanged since it was last loaded
        if (picPath == resPicPath && bitmap == null) {
            val file: File = File(picPath)
            if (file.exists() && file.lastModified() == backPicLastModified) {
                return
            }
        }
        // A visible picture is kept unless a bitmap is given or supportChangeImageAndVideo is set.
        if (tempBackPicView.visibility == View.VISIBLE && bitmap == null && !supportChangeImageAndVideo) {
            return
        }
        // True when the view currently shows no drawable.
        val defaultSelfDeviceHasPhoto =
            tempBackPicView.drawable == null
        // Example: with a drawable shown and skipAppearAnim true, this is true, alpha stays 1 and
        // Glide shows the old drawable until the new one arrives; in every other case the view
        // fades in from alpha 0.
        val withPlaceholder: Boolean = !defaultSelfDeviceHasPhoto && skipAppearAnim

        tempBackPicView.visibility = View.VISIBLE
        TwsLogUtils.logInfo(TAG, "updateBackPic $picPath , $bitmap")
        // This branch returns before resPicPath is updated, so a later path call is not skipped by
        // the unchanged-file check.
        if (bitmap != null && !bitmap.isRecycled) {
            tempBackPicView.setImageBitmap(bitmap)
            return
        }
        if (defaultSelfDeviceHasPhoto) {
            tempBackPicView.alpha = 0f
            AnimationUtils2.fadeIn(tempBackPicView, EarbudDataHandler(0))
        } else {
            if (withPlaceholder.not()) {
                tempBackPicView.alpha = 0f
                AnimationUtils2.fadeIn(tempBackPicView, EarbudDataHandler(0))
            } else {
                tempBackPicView.alpha = 1f
            }
        }
        // The modification time is the cache signature, so a changed file is reloaded
        val fileLastModify = File(picPath).lastModified()
        val format = fileLastModify.toString()
        val signature = ObjectKey(format)
        if (withPlaceholder) {
            Glide.with(AppContextHolder.INSTANCE.applicationContext)
                .load(picPath)
                .signature(signature)
                .placeholder(tempBackPicView.drawable)
                .dontAnimate()
                .into(tempBackPicView)
        } else {
            Glide.with(AppContextHolder.INSTANCE.applicationContext)
                .load(picPath)
                .signature(signature)
                .into(tempBackPicView)
        }
        resPicPath = picPath
        try {
            // The time is read again after the load was requested and becomes the value the
            // unchanged-file check compares against.
            backPicLastModified = File(picPath).lastModified()
        } catch (e: Exception) {
            backPicLastModified = 0L
        }
    }

    /**
     * Only strings ending in ".mp4" do anything; useScriptLive and connectVideoListener are used
     * only when the player is first created.
     */
    fun setVideoViewRes(
        videoStr: String?,
        useScriptLive: Int,
        carStyleVideoListener: CaltaVoVideoUpdater?,
        connectVideoListener: CaltaVoVideoUpdater?
    ) {
        TwsLogUtils.logInfo(
            TAG,
            "setVideoViewRes videoStr: $videoStr , isUseAlphaVideo: $useScriptLive  , videoPlayerController: $carStyleVideoListener"
        )
        if (!TextUtils.isEmpty(videoStr) && videoStr!!.endsWith(".mp4")) {
            themePath = videoStr
            if (videoPlayerController == null) {
                videoPlayerController = TextureMediaPlayerView(
                    context,
                    DelegateWrapper(0, this),
                    useScriptLive
                )
                videoPlayerController?.setResetWhenBackground(true)
                videoPlayerController?.setLooping(false)
                videoPlayerController?.visibility = View.VISIBLE
                videoPlayerController?.setNeedReplay(true)
                videoPlayerController?.controllerConstructListener = carStyleVideoListener
                videoPlayerController?.setSWControllerConstructListener(connectVideoListener)
                val layoutParams =
                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Index 0 puts the player first in drawing order, beneath the container's other
                // children.
                videoContainer?.addView(videoPlayerController, 0, layoutParams)
            } else {
                videoPlayerController?.controllerConstructListener = carStyleVideoListener
                // On later calls only the car-style listener is replaced before restart2 runs.
                videoPlayerController?.restart2()
            }
        }
    }

    fun setBatteryLayoutWidth(playerWidth: Int, scale: Float) {
        val tempVideoContainer = videoContainer
        // Only the width of the video container changes; its height stays as laid out.
        tempVideoContainer?.layoutParams?.width = playerWidth
        tempVideoContainer?.requestLayout()
        batteryView?.scaleMargins(scale)
    }

    fun setVideoLayoutWidth(playerWidth: Int) {
        // Battery margins scale relative to a 360dp wide layout
        val scale = playerWidth / ViewUtils.dp2px(context, 360f)
        setBatteryLayoutWidth(playerWidth, scale)
    }

    fun setRoundRadius(radiusDp: Float) {
        roundLayout?.cornerRadius = CommonUtilsAliases.r(radiusDp)
    }

    fun getBatteryView(): PairBatteryHorizontalAndVerticalView? {
        // Returns null when the battery view was not found during inflation.
        return batteryView?.getBatteryView()
    }

    fun setEarbudsUiMode(open: Boolean) {
        getBatteryView()?.setEarbudsUiMode(open)
    }

    fun setBatteryIconRes(model: BatteryIconModel) {
        batteryView?.setBatteryIconRes(model)
    }

    fun setOrientationAndFullBattery(batteryType: BatteryType) {
        batteryView?.setOrientationAndFullBattery(batteryType)
    }

    fun setOrientation(batteryType: BatteryType) {
        batteryView?.setOrientation(batteryType)
    }

    fun setOnTextureMediaPlayerViewListener(listener: MediaCallback) {
        // Only stored here; nothing in this class passes it to the player.
        this.texturePlayerListener = listener
    }

    companion object {
        const val INITIAL_VALUE = 0
        private const val TAG = "CustomImageAndBatteryView"
    }
}
