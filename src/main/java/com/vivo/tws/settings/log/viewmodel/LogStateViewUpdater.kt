/*
 * Drives the upload-log screen's visibility from an optional upload state by fading views in or
 * out whenever their current visibility differs from the one the state calls for. The updater is a
 * suspend function object taking a CoroutineScope, so callers can launch it directly, and it reads
 * the view binding held by the shared view model. A fade-out passes an UploadLogResponseHandler
 * built from the view model and a per-view integer, while a fade-in passes no callback.
 */
package com.vivo.tws.settings.log.viewmodel

import android.view.View
import androidx.core.view.isVisible
import app.compat.AnimationUtils2
import kotlinx.coroutines.CoroutineScope
import log.upload.UploadLogStateInfo
import util.hiddenLogCode
import util.shownLogCode

/**
 * The scope handed to invoke is never used; the work depends only on the view model's binding and
 * the state captured here.
 */
class LogStateViewUpdater(
    private val viewModel: UploadLogViewModel,
    private val logStateInfo: UploadLogStateInfo?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Every block follows one pattern: work out the target visibility, do nothing if the view
     * already has it, fade out a visible view, or make a hidden view visible and fade it in.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val binding = viewModel.mUploadLogBinding
        binding.submitLogReadyContainer.apply {
            // A null state yields GONE here, just as any state other than 1 does.
            val shouldShow = logStateInfo != null && logStateInfo.state == 1
            if (visibility != (if (shouldShow) View.VISIBLE else View.GONE)) {
                if (isVisible) {
                    AnimationUtils2.fadeOut(this, false, UploadLogResponseHandler(viewModel, 2))
                } else {
                    // The view is set to VISIBLE before the fade starts so that the alpha
                    // animation is drawn at all.
                    visibility = View.VISIBLE
                    AnimationUtils2.fadeIn(this, null)
                }
            }
        }
        binding.submitLogUploadingViewContainer.apply {
            val shouldShow = logStateInfo != null && logStateInfo.state == 2
            if (visibility != (if (shouldShow) View.VISIBLE else View.GONE)) {
                if (isVisible) {
                    AnimationUtils2.fadeOut(this, false, UploadLogResponseHandler(viewModel, 3))
                } else {
                    visibility = View.VISIBLE
                    AnimationUtils2.fadeIn(this, null)
                }
            }
        }

        binding.submitLogResultViewContainer.apply {
            // States 3 and 4 share the result container, so moving from 3 to 4 leaves it
            // untouched.
            val shouldShow = (logStateInfo != null && logStateInfo.state == 3)
                    || (logStateInfo != null && logStateInfo.state == 4)
            if (visibility != (if (shouldShow) View.VISIBLE else View.GONE)) {
                if (isVisible) {
                    AnimationUtils2.fadeOut(this, false, UploadLogResponseHandler(viewModel, 4))
                } else {
                    visibility = View.VISIBLE
                    AnimationUtils2.fadeIn(this, null)
                }
            }
        }

        binding.viewBottomContainer.apply {
            // This container is hidden only in state 3, so a null state or state 4 keeps it
            // VISIBLE; with state 3 on a visible container, it fades out through handler 5.
            val shouldHide = (logStateInfo?.state == 3)
            if (visibility != (if (shouldHide) View.GONE else View.VISIBLE)) {
                if (isVisible) {
                    AnimationUtils2.fadeOut(this, false, UploadLogResponseHandler(viewModel, 5))
                } else {
                    visibility = View.VISIBLE
                    AnimationUtils2.fadeIn(this, null)
                }
            }
        }

        // 获取分享码中
        binding.tvLogCodeNull.apply {
            // The value returned by shownLogCode is compared directly with the View visibility
            // constant, so it decides this view's target visibility.
            if (visibility != logStateInfo.shownLogCode()) {
                if (isVisible) {
                    AnimationUtils2.fadeOut(this, false, UploadLogResponseHandler(viewModel, 6))
                } else {
                    visibility = View.VISIBLE
                    AnimationUtils2.fadeIn(this, null)
                }
            }
        }

        binding.tvLogCode.apply {
            // Log code views alternate between shownLogCode and hiddenLogCode, so each pair gets
            // opposite targets from the same state.
            if (visibility != logStateInfo.hiddenLogCode()) {
                if (isVisible) {
                    AnimationUtils2.fadeOut(this, false, UploadLogResponseHandler(viewModel, 7))
                } else {
                    visibility = View.VISIBLE
                    AnimationUtils2.fadeIn(this, null)
                }
            }
        }

        binding.vpgGettingLogcode.apply {
            if (visibility != logStateInfo.shownLogCode()) {
                if (isVisible) {
                    AnimationUtils2.fadeOut(this, false, UploadLogResponseHandler(viewModel, 8))
                } else {
                    visibility = View.VISIBLE
                    AnimationUtils2.fadeIn(this, null)
                }
            }
        }

        // 分享码图片
        binding.ivGetLogcode.apply {
            if (visibility != logStateInfo.hiddenLogCode()) {
                if (isVisible) {
                    AnimationUtils2.fadeOut(this, false, UploadLogResponseHandler(viewModel, 9))
                } else {
                    visibility = View.VISIBLE
                    AnimationUtils2.fadeIn(this, null)
                }
            }
        }

        // 分享码描述-loading动画
        binding.tvGettingLogcodeDesc.apply {
            if (visibility != logStateInfo.shownLogCode()) {
                if (isVisible) {
                    AnimationUtils2.fadeOut(this, false, UploadLogResponseHandler(viewModel, 10))
                } else {
                    visibility = View.VISIBLE
                    AnimationUtils2.fadeIn(this, null)
                }
            }
        }

        // 分享码描述
        binding.tvLogcodeDesc.apply {
            if (visibility != logStateInfo.hiddenLogCode()) {
                if (isVisible) {
                    // This last fade-out passes 1 to the handler, the same value the code uses for
                    // no other view.
                    AnimationUtils2.fadeOut(this, false, UploadLogResponseHandler(viewModel, 1))
                } else {
                    visibility = View.VISIBLE
                    AnimationUtils2.fadeIn(this, null)
                }
            }
        }
    }
}
