/*
 * Shows the find-earphone screen: cards for the left earbud, the right earbud and both together,
 * plus a reconnect button. Each card and the toolbar gets a FindEarphoneClickListener with its own
 * integer tag. In onCreate the view model is initialised from the intent, and five LiveData
 * streams are routed to FindEarphoneStateHandler instances, which call back into helpers such as
 * updateCardStateText. Clicks can be throttled with isClickTooFrequent and gated behind a risk
 * dialog with confirmThenRun. onDestroy unregisters what the view model holds.
 */
package com.vivo.weldezo.find

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import callback.ActionRunnable
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.torviria.widget.toolbar.VToolbar
import com.vivo.tws.ui.R
import com.vivo.tws.ui.databinding.ActivityFindearphoneLayoutBinding
import com.vivo.ui.base.mvvm.BaseMVVMActivity
import com.vivo.ui.base.widget.TwsTitleView
import com.vivo.weldezo.find.viewmodel.FindDimensions
import com.vivo.weldezo.find.viewmodel.FindViewModel
import app.compat.DeviceTypeUtils
import app.compat.ViewUtils
import app.find.listener.CallbackObserver
import app.find.listener.FindAnimationUpdateListener
import app.find.listener.FindEarphoneClickListener
import app.find.listener.FindEarphoneStateHandler
import app.find.listener.LottieFadeListener
import app.find.listener.LottieResultListener
import app.jovi.RomVersionUtils
import learning.RalleLixUtils
import logutil.TwsLogUtils
import app.util3.DialogUtils
import app.ui.widget2.TintedStateLayout

/**
 * Find Earphone(寻找耳机)
 *
 *
 */
class FindEarphoneActivity : BaseMVVMActivity<ActivityFindearphoneLayoutBinding, FindViewModel>() {
    /**
     * Start of the 400 ms window in setClickableAnimation; set to the current time in onCreate.
     */
    var lastTextChangeTime: Long = 0
    /**
     * This is the time of the last click accepted by isClickTooFrequent. Rejected clicks do not
     * move it, so the 600 ms window counts from the last accepted click.
     */
    var lastClickTime: Long = 0
    var pendingRefresh = false

    /**
     * In the pose, bit 0 of height marks the left earbud and bit 1 marks the right one, while
     * width equal to 1 selects the boxLidClosed branch. A null pose reads as 0 throughout. For
     * example, height 3 sets both sides, and height 2 sets only the right. Statuses 2 and 4 leave
     * playDouble as an earlier call set it. Any status other than 1, 2 or 4 uses the else branch.
     */
    fun updateCardStateText(playStatus: Int, machinePose: FindDimensions?) {
        TwsLogUtils.logDebug(TAG, "updateCardStateText playStatus:$playStatus")
        val stateOn = getString(R.string.tws_state_on)
        val souding = getString(R.string.on_the_phone_souding_earphone)
        val stateOff = getString(R.string.tws_state_off)

        val pose = machinePose?.height ?: 0
        val leftInEar = (pose and 1) > 0
        val rightInEar = (pose and 2) > 0
        val box = machinePose?.width ?: 0
        val boxLidClosed = box == 1

        when (playStatus) {
            1 -> {
                binding.playLeft.setStateText(if (leftInEar) souding else stateOff)
                binding.playRight.setStateText(if (rightInEar) souding else stateOff)
                binding.playDouble.setTitle(if (boxLidClosed) souding else stateOn)
                // With width 1, the double card's title shows the sounding text and its state line
                // is hidden; otherwise the title shows "on" and the state line is visible.
                val doubleSounding = !boxLidClosed
                binding.playDouble.mTvState?.visibility = if (doubleSounding) View.VISIBLE else View.GONE
            }
            2 -> {
                binding.playLeft.setStateText(if (leftInEar) souding else stateOff)
                binding.playRight.setStateText(if (rightInEar) stateOn else stateOff)
            }
            4 -> {
                binding.playLeft.setStateText(if (leftInEar) stateOn else stateOff)
                binding.playRight.setStateText(if (rightInEar) souding else stateOff)
            }
            else -> {
                binding.playLeft.setStateText(if (leftInEar) stateOn else stateOff)
                binding.playRight.setStateText(if (rightInEar) stateOn else stateOff)
                binding.playDouble.setTitle(stateOn)
                val doubleSounding = !boxLidClosed
                binding.playDouble.mTvState?.visibility = if (doubleSounding) View.VISIBLE else View.GONE
                binding.playDouble.setStateText(stateOff)
            }
        }
    }

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starting the window at creation means any text change in the first 400 ms is set
        // directly, without animation.
        lastTextChangeTime = System.currentTimeMillis()  // 初始化为当前时间
        // 初始化标题
        val toolbarView = findViewById<VToolbar>(R.id.toolbar)!!
        toolbarView.setTitle(getString(R.string.find_earphone))
        ViewUtils.setToolbarTitleStyle(toolbarView)
        toolbarView.setNavigationIcon(3859)
        toolbarView.setNavigationOnClickListener(
            FindEarphoneClickListener(this,
                1)
        )
        binding.nsvLayout.setPadding(0,
            TwsTitleView.toolbarMeasureHeight,
            0,
            0)
        setScrollViewByChild(binding.nsvLayout, binding.svContain)

        // 左耳机
        binding.playLeft.setOnClickListener(
            FindEarphoneClickListener(
                this, 0
            )
        )
        // 右耳机
        binding.playRight.setOnClickListener(
            FindEarphoneClickListener(
                this, 2
            )
        )
        // 双耳机
        binding.playDouble.setOnClickListener(
            FindEarphoneClickListener(
                this, 3
            )
        )

        // 重连
        binding.btnConnect.setOnClickListener(
            FindEarphoneClickListener(
                this, 4
            )
        )



        binding.playLeft.setTitle(getString(R.string.left_earphone))
        binding.playRight.setTitle(getString(R.string.right_earphone))

        binding.playLeft.setIcon(R.drawable.icon_single_left)
        binding.playRight.setIcon(R.drawable.icon_single_right)
        binding.playDouble.setIcon(R.drawable.icon_finder_double)

        // The compositions load through Lottie tasks, so the listeners, tagged 0 and 1, may
        // receive their results after onCreate has returned.
        LottieCompositionFactory.fromAsset(this, "findearphone/find_earphone_small_anim.json")
            .addListener(LottieResultListener(this, 0))

        LottieCompositionFactory.fromAsset(this, "findearphone/find_earphone_big_anim.json")
            .addListener(LottieResultListener(this, 1))

        // initData runs before the observers are attached and before twsConfig and device are read
        // below.
        viewModel.initData(this, intent)
        // With this activity as the lifecycle owner, LiveData stops delivering to these observers
        // once the activity is destroyed.
        viewModel.playStateLive.observe(this, CallbackObserver(
            FindEarphoneStateHandler(this, 1), 0))
        viewModel.connectState.observe(this, CallbackObserver(FindEarphoneStateHandler(this,
            2), 0))
        viewModel.audioPlayStateLive.observe(this, CallbackObserver(FindEarphoneStateHandler(this,
            3), 0))
        viewModel.connectFailEvent.observe(this, CallbackObserver(FindEarphoneStateHandler(this,
            4), 0))
        viewModel.settingsLive.observe(this, CallbackObserver(FindEarphoneStateHandler(this,
            0), 0))
        // A missing config falls back to 0 for both the model and the device type.
        val model: Int = if (viewModel.twsConfig != null) viewModel.twsConfig!!.getModel() else 0
        // A head-wear device shows a single image, and the two earbud views are made INVISIBLE, so
        // they keep their layout space. Other devices load a separate left and right image.
        if (DeviceTypeUtils.isHeadWearDevice(
                if (viewModel.twsConfig != null) viewModel.twsConfig!!.getDeviceType() else 0)) {
            binding.imgHeadWearBud.setVisibility(android.view.View.VISIBLE)
            binding.imgLeftBud.setVisibility(android.view.View.INVISIBLE)
            binding.imgRightBud.setVisibility(android.view.View.INVISIBLE)
            viewModel.loadOnlineImage(this,
                binding.imgHeadWearBud,
                RalleLixUtils.loadHeadwearImage(model, viewModel.device),
                "_home_bigbox")
        } else {
            val leftBitmap = RalleLixUtils.loadEarbudImage(model, viewModel.device, true)
            val rightBitmap = RalleLixUtils.loadEarbudImage(model, viewModel.device, false)
            viewModel.loadOnlineImage(this,
                binding.imgLeftBud,
                leftBitmap,
                "_earphone_left_operation_icon")
            viewModel.loadOnlineImage(this,
                binding.imgRightBud,
                rightBitmap,
                "_earphone_right_operation_icon")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val viewModel = viewModel
        // These calls run after super.onDestroy. The receiver is unregistered only if
        // pendingCallback exists, and the callback only if stateCallback is non-null.
        viewModel.connectionChecker.release()
        val stateReceiver = viewModel.pendingCallback
        if (stateReceiver != null) {
            RomVersionUtils.tryUnregisterReceiver(this, stateReceiver)
        }
        viewModel.stateCallback?.unregisterCallback(viewModel)
    }

    /**
     * Identical text is skipped. The text is set directly when the view was empty or when fewer
     * than 400 ms have passed since lastTextChangeTime. Otherwise a 400 ms animator drives the
     * change through FindAnimationUpdateListener. For example, a change 200 ms after onCreate is
     * set at once, while one made a second later is animated.
     */
    fun setClickableAnimation(view: TextView, newText: String) {
        TwsLogUtils.logDebug(TAG, "animateTextChange: $newText - ${view.text}")
        val currentText = view.text.toString()
        if (currentText == newText) return
        val textEmpty = currentText.isEmpty()
        val shouldAnimate = System.currentTimeMillis() - lastTextChangeTime >= 400

        if (textEmpty || !shouldAnimate) {
            view.text = newText
            return
        }

        // 创建文字变化动画
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 400

        animator.addUpdateListener(FindAnimationUpdateListener(view, 0, newText))

        animator.start()
    }

    /**
     * For example, with lastClickTime at 1000, a click at 1500 differs by 500 ms, which is under
     * 600, so it returns true and keeps 1000. A click at 1700 differs by 700 ms, so it returns
     * false and stores 1700. Starting from 0, the first click always passes.
     */
    fun isClickTooFrequent(): Boolean {
        val currentTime = System.currentTimeMillis()
        return if (currentTime - lastClickTime < 600) {
            true
        } else {
            lastClickTime = currentTime
            false
        }
    }

    /**
     * The callback runs at once unless both flags are true. In that case it is handed to the risk
     * dialog's action instead of being invoked here.
     */
    fun confirmThenRun(
        parent: Boolean,
        version: Boolean,
        callback: () -> Any?
    ) {
        if (!parent || !version) {
            callback.invoke()
            return
        }
        DialogUtils.showDialog(
            this,
            getString(R.string.find_earphone_risk_popup_title),
            getString(R.string.find_earphone_risk_popup_message),
            getString(R.string.tws_got_it),
            ActionRunnable(4, callback)
        )
    }

    companion object {

        private const val TAG = "FindEarphoneActivity"

        const val DEFAULT_VALUE = 0


        /**
         * setSelected is called only on a visible view whose selected state differs from the
         * requested one; hidden views are left untouched.
         */
        fun setSelectedIfVisible(view: TintedStateLayout, selected: Boolean) {
            if (view.visibility == View.VISIBLE) {
                if (view.isSelected != selected) {
                    view.setSelected(selected)
                }
            }
        }


        fun setViewAlphaByState(imageView: ImageView, isOn: Boolean) {
            // An "off" image is drawn at half opacity.
            imageView.alpha = if (isOn) 1.0f else 0.5f
        }

        /**
         * Either view may be null, and only the non-null ones get a fade; if both are null nothing
         * starts. Both fades play together for 200 ms with the layout's shared interpolator. The
         * show listener is tagged 0 and the hide listener 1.
         */
        fun crossFadeAnimations(show: LottieAnimationView?, hide: LottieAnimationView?) {
            val list = ArrayList<Animator>()
            show?.let {
                val fadeShow = ObjectAnimator.ofFloat(it, "alpha", 0f, 1f)
                fadeShow.addListener(LottieFadeListener(it, 0))
                list.add(fadeShow)
            }
            hide?.let {
                val fadeHide = ObjectAnimator.ofFloat(it, "alpha", 1f, 0f)
                fadeHide.addListener(LottieFadeListener(it, 1))
                list.add(fadeHide)
            }
            if (!list.isEmpty()) {
                val animatorSet = AnimatorSet()
                animatorSet.setDuration(200L)
                animatorSet.setInterpolator(TintedStateLayout.interpolator)
                animatorSet.playTogether(list)
                animatorSet.start()
            }
        }

    }
}
