/*
 * Runs a screen for uploading a log, where the user enters an issue description, picks a time,
 * attaches images or videos, and submits. UploadLogViewModel holds the screen's state and actions;
 * onCreate hands it the activity, binding and launch intent, then wires the views to it. When
 * permissions are granted, onPermissionsGranted either calls openMediaPicker, which starts a
 * chooser with request code 100, or submits the log. onActivityResult then reads the picked file's
 * path and MIME type and calls addLogItem with 1 for images or 2 for videos, rejecting videos
 * longer than 300 seconds. Back navigation is held by a confirm dialog while stateInfo.state is 1,
 * and stateInfo is written to the saved-instance bundle.
 */
package com.vivo.tws.settings.log.view

import app.ui.devicelist.DeviceListAdapter
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.MotionEvent
import android.view.ViewGroup.MarginLayoutParams
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.CommonUtilsAliases
import com.torviria.widget.toolbar.VToolbar
import com.vivo.tws.settings.log.viewmodel.UploadLogViewModel
import com.vivo.tws.ui.R
import com.vivo.tws.ui.databinding.ActivityUploadLogBinding
import com.vivo.ui.base.mvvm.BaseMVVMActivity
import com.vivo.ui.base.widget.TwsTitleView
import data.DataSorter
import app.util3.DialogUtils
import app.earbud3.EarUtils
import app.scroll.SpringEffectHelper
import helper.LogHelper
import app.ui.log.LogClickListener
import app.ui.log.LogDialogListener
import logutil.TwsLogUtils
import app.customtheme.FunctionObserver
import app.dialog.AlertDialogBuilder
import app.dialog.VDialog
import app.compat.ViewUtils
import app.rename.SwitchingTextWatcher

/**
 * The view model supplies stateInfo, logListData and the submit and add actions; mBinding exposes
 * the layout's views by id.
 */
class UploadLogActivity : BaseMVVMActivity<ActivityUploadLogBinding, UploadLogViewModel>() {
    companion object {
        @JvmStatic
        fun onDialogResult(activity: UploadLogActivity, which: Int) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.superOnBackPressed()
            }
        }

        @JvmStatic
        fun getMediaPermissions(): Array<String> {
            val compatPermission = arrayOf("android.permission.READ_EXTERNAL_STORAGE")
            if (Build.VERSION.SDK_INT >= 33) {
                return arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
            }
            return compatPermission
        }

        @JvmStatic
        fun openMediaPicker(context: ComponentActivity) {
            try {
                // 创建 ACTION_PICK 的 Intent
                val chooser = Intent("android.intent.action.PICK")
                // The type is a single string naming both families; the MIME_TYPES extra lists
                // them separately.
                chooser.setType("image/* video/*")

                // 设置 ACTION_PICK 的额外参数
                chooser.putExtra("android.intent.extra.MIME_TYPES", arrayOf("image/*", "video/*"))

                // 设置初始 Intent 数组
                val initialIntents = arrayOf<Parcelable>(
                    Intent("android.intent.action.GET_CONTENT").apply {
                        type = "*/*"
                        putExtra("android.intent.extra.MIME_TYPES", arrayOf("image/*", "video/*"))
                        addCategory("android.intent.category.OPENABLE")
                    },
                    Intent().apply {
                        setClassName("com.android.gallery3d", "com.android.gallery3d.app.Gallery")
                        this.type = "image/* video/*"
                        putExtra("android.intent.extra.MIME_TYPES", arrayOf("image/*", "video/*"))
                    }
                )

                val theIntent: Intent = Intent.createChooser(chooser, "选择图片或视频")
                theIntent.putExtra("android.intent.extra.INITIAL_INTENTS", initialIntents)

                // Request code 100 must match the branch in onActivityResult, or the picked file
                // is ignored.
                context.startActivityForResult(theIntent, 100)
            } catch (e: Exception) {
                TwsLogUtils.error("UploadLogActivity", "openMediaPicker error ", e)
            }
        }

        /**
         * Passed to LogDialogListener for the permission dialog's positive button.
         */
        const val DEFAULT_INDEX2 = 0
    }

    /**
     * Built once, on the first denial, and reused afterwards; later calls only change its message.
     */
    var permissionDialog: VDialog? = null

    /**
     * Created when the activity object is constructed; onCreate attaches it to rvAddFile.
     */
    val fileAdapter = DeviceListAdapter(this)

    /**
     * On ACTION_DOWN outside both the focused EditText and the submit button, clears focus and
     * hides the keyboard. A touch on the submit button leaves focus alone.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v != null && v is EditText) {
                // Both rectangles are compared against the event's raw coordinates.
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                val outRect1 = Rect()
                mBinding.btnSubmitLog.getGlobalVisibleRect(outRect1)
                if (!outRect.contains(
                        ev.rawX.toInt(),
                        ev.rawY.toInt()
                    ) && !outRect1.contains(ev.rawX.toInt(), ev.rawY.toInt())
                ) {
                    v.clearFocus()
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.windowToken, 0)
                    }
                }
            }
        }
        // The event is always passed on, so the touch still reaches the view under the finger.
        return super.dispatchTouchEvent(ev)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        TwsLogUtils.debug("UploadLogActivity", "onActivityResult")
        // Only request code 100 is handled; results for any other code pass through super and
        // nothing else happens.
        when (requestCode) {
            100 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        // 获取选择的文件
                        data?.data?.let {
                            // 获取文件路径
                            val projection = arrayOf("_data")
                            // Reads the "_data" column to get a file path. `use` closes the
                            // cursor. The path is null if the query returns no cursor, no row, or
                            // no such column, and then no item is added.
                            val cursor =
                                contentResolver.query(it, projection, null, null, null)
                            val filePath = cursor?.use {
                                if (it.moveToFirst()) {
                                    val columnIndex =
                                        it.getColumnIndex("_data")
                                    if (columnIndex >= 0) it.getString(columnIndex) else null
                                } else
                                    null
                            }
                            TwsLogUtils.debug("UploadLogActivity", "filePath: $filePath")
                            // The resolver's MIME type decides the kind; a type that is neither
                            // image nor video matches no branch and is ignored.
                            val mimeType = contentResolver.getType(it)
                            when {
                                mimeType?.startsWith("image/") == true -> {
                                    if (filePath != null)
                                        mViewModel.addLogItem(1, filePath)
                                }

                                mimeType?.startsWith("video/") == true -> {
                                    // The projection has one column, so index 0 is the duration.
                                    // Milliseconds are divided by 1000 with integer division:
                                    // 300999 ms gives 300 s and passes, while 301000 ms gives 301
                                    // s and fails.
                                    val durationCursor =
                                        contentResolver.query(it, arrayOf("duration"), null, null, null)
                                    val readable = durationCursor?.use {
                                        if (it.moveToFirst()) {
                                            // 获取视频时长
                                            val durationIndex = 0
                                            val duration = it.getLong(durationIndex)
                                            val videoDuration = duration / 1000 // 毫秒转换为秒
                                            // 判断时长是否不超过 300 秒
                                            return@use videoDuration <= 300
                                        } else {
                                            false // 默认返回 false
                                        }
                                    } ?: false
                                    // A null cursor, an empty cursor or a video that is too long
                                    // all yield false, which shows the failure toast.
                                    if (!readable) {
                                        TwsLogUtils.debug("UploadLogActivity", "video is too big")
                                        EarUtils.showToast(
                                            this,
                                            resources.getString(R.string.add_video_failed)
                                        )
                                        // Returns from onActivityResult at once, so the video is
                                        // not added.
                                        return
                                    }
                                    if (filePath != null)
                                        mViewModel.addLogItem(
                                            2,
                                            filePath
                                        )
                                }
                            }
                        }
                    }

                    else -> LogHelper.logWithCode(resultCode, "onActivityResult: ", "UploadLogActivity")
                }
            }
        }
    }

    override fun onBackPressed() {
        // While state is 1, back shows a confirm dialog instead of leaving. The dialog's listener
        // is built with 1.
        if (mViewModel.stateInfo.state == 1) {
            DialogUtils.showConfirmDialog(
                this@UploadLogActivity,
                resources?.getString(R.string.log_check_dialog_content),
                resources?.getString(R.string.log_check_back),
                resources?.getString(R.string.cancel), LogDialogListener(this@UploadLogActivity, 1)
            )
            // Stops the default back behaviour while the dialog is up.
            return
        }
        super.onBackPressed()
    }

    // 跳过确认对话框直接返回
    private fun superOnBackPressed() {
        // Calls the base implementation directly, bypassing the state check in this class's
        // onBackPressed.
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TwsLogUtils.debug("UploadLogActivity", "onCreate savedInstanceState $savedInstanceState")
        // The view model receives the activity, the binding and the launch intent before the
        // binding's viewModel variable is set.
        this.mViewModel.init(
            this,
            mBinding,
            intent
        )
        mBinding.viewModel = mViewModel
        // The `!!` throws if no view with this id exists in the layout.
        val toolbar = findViewById<VToolbar>(2131363415)!!
        ViewUtils.applyToolbarStyle(toolbar)
        toolbar.setNavigationIcon(3859)
        toolbar.setTitle(getString(2131821840))
        toolbar.setNavigationOnClickListener(LogClickListener(this, 1))
        // The top padding set below equals the toolbar's measured height, so the scrolled content
        // starts beneath the toolbar.
        SpringEffectHelper.setSpringEffectOnView(this, true, mBinding.nsView)

        // 内容顶部留出标题栏的高度
        mBinding.nsView.setPadding(
            mBinding.nsView.paddingLeft,
            TwsTitleView.toolbarMeasureHeight,
            mBinding.nsView.paddingRight,
            mBinding.nsView.paddingBottom
        )
        setScrollViewByChild(null, mBinding.nsView)

        // In tablet mode, each of five card views gets a card style number and an inner margin.
        // Where a card's layout params are MarginLayoutParams, its start and end margins are also
        // set. Otherwise, start and end margins go on the two content containers instead.
        if (ViewUtils.isTabletMode()) {
            mBinding?.issueDesc?.setCardStyle(2)
            mBinding?.issueDesc?.setMarginStartAndEnd(CommonUtilsAliases.r(14F))
            if (mBinding?.issueDesc?.layoutParams is MarginLayoutParams) {
                (mBinding?.issueDesc?.layoutParams as MarginLayoutParams).marginStart =
                    CommonUtilsAliases.r(20F)
                (mBinding?.issueDesc?.layoutParams as MarginLayoutParams).marginEnd =
                    CommonUtilsAliases.r(20F)
            }
            mBinding?.issueTime?.setCardStyle(3)
            mBinding?.issueTime?.setMarginStartAndEnd(CommonUtilsAliases.r(14F))
            if (mBinding?.issueTime?.layoutParams is MarginLayoutParams) {
                (mBinding?.issueTime?.layoutParams as MarginLayoutParams).marginStart =
                    CommonUtilsAliases.r(20F)
                (mBinding?.issueTime?.layoutParams as MarginLayoutParams).marginEnd =
                    CommonUtilsAliases.r(20F)
            }
            mBinding?.issueDescResult?.setCardStyle(2)
            mBinding?.issueDescResult?.setMarginStartAndEnd(CommonUtilsAliases.r(14F))
            if (mBinding?.issueDescResult?.layoutParams is MarginLayoutParams) {
                (mBinding?.issueDescResult?.layoutParams as MarginLayoutParams).marginStart =
                    CommonUtilsAliases.r(20F)
                (mBinding?.issueDescResult?.layoutParams as MarginLayoutParams).marginEnd =
                    CommonUtilsAliases.r(20F)
            }
            mBinding?.issueTimeResult?.setCardStyle(3)
            mBinding?.issueTimeResult?.setMarginStartAndEnd(CommonUtilsAliases.r(14F))
            if (mBinding?.issueTimeResult?.layoutParams is MarginLayoutParams) {
                (mBinding?.issueTimeResult?.layoutParams as MarginLayoutParams).marginStart =
                    CommonUtilsAliases.r(20F)
                (mBinding?.issueTimeResult?.layoutParams as MarginLayoutParams).marginEnd =
                    CommonUtilsAliases.r(20F)
            }
            mBinding?.issueTimePick?.setCardStyle(1)
            mBinding?.issueTimePick?.setMarginStartAndEnd(CommonUtilsAliases.r(14F))

            if (mBinding?.issueTimePick?.layoutParams is MarginLayoutParams) {
                (mBinding?.issueTimePick?.layoutParams as MarginLayoutParams).marginStart =
                    CommonUtilsAliases.r(20F)
                (mBinding?.issueTimePick?.layoutParams as MarginLayoutParams).marginEnd =
                    CommonUtilsAliases.r(20F)
            }
        } else {
            val contentParams = mBinding?.llUploadLogContent?.layoutParams
            if (contentParams is MarginLayoutParams) {
                contentParams.marginStart = CommonUtilsAliases.r(20F)
                contentParams.marginEnd = CommonUtilsAliases.r(20F)
            }
            val resultParams = mBinding?.llUploadLogContentResult?.layoutParams
            if (resultParams is MarginLayoutParams) {
                resultParams.marginStart = CommonUtilsAliases.r(20F)
                resultParams.marginEnd = CommonUtilsAliases.r(20F)
            }
        }

        //addTextChangedListeners
        mBinding?.vetIssueDesc?.addTextChangedListener(SwitchingTextWatcher(2, this))
        // The time picker's listener is built with 0, while the toolbar navigation listener uses
        // 1.
        mBinding?.issueTimePick?.setOnClickListener(LogClickListener(this, 0))

        //set recycle
        mBinding.rvAddFile.layoutManager = GridLayoutManager(this, 4)
        mBinding.rvAddFile.adapter = fileAdapter
        // LiveData delivers updates only while this activity is at least started and drops the
        // observer when it is destroyed.
        mViewModel.logListData.observe(this, FunctionObserver(DataSorter(4, this), 1))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // When the activity is reused with a new intent, the view model reloads its log code from
        // that intent. getIntent() is not replaced here.
        mViewModel.loadLogCodeFromIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored as Serializable under "state_info", so stateInfo's type must implement
        // Serializable or saving fails.
        outState.putSerializable("state_info", mViewModel.stateInfo)
    }

    override fun onPermissionsDenied(deniedPermissions: ArrayList<String>?) {
        if (permissionDialog == null) {
            val builder =
                AlertDialogBuilder(this, -1)
            builder.setTitleRes(R.string.permission_dialog_title)
            builder.setNegativeButton2(
                resources.getString(2131820802),
                null
            )
            builder.setPositiveButton2(
                resources.getString(R.string.action_settings_location),
                LogDialogListener(this, DEFAULT_INDEX2)
            )
            builder.setNotCancelable()
            permissionDialog = builder.create()
        }
        var content = ""
        // orEmpty turns a null list into an empty one, and filterNotNull drops null entries before
        // the exact set comparison. If only READ_MEDIA_IMAGES is denied on API 33, {IMAGES} does
        // not equal {IMAGES, VIDEO}, so neither branch matches and content stays empty.
        if (deniedPermissions.orEmpty().filterNotNull().toSet().equals(getMediaPermissions().toList().toSet())) {
            content = String.format(
                resources.getString(R.string.upload_media_permission),
                ViewUtils.getAppName()
            )
        } else if (deniedPermissions.orEmpty().filterNotNull().toSet()
                .equals(arrayOf("android.permission.READ_PHONE_STATE").toList().toSet())
        ) {
            content = String.format(
                resources.getString(R.string.upload_permission_phone_state),
                ViewUtils.getAppName()
            )
        }
        // The message is reset on every call, so a dialog reused from an earlier denial shows the
        // current text.
        permissionDialog?.setMessage(content)
        permissionDialog?.setCanceledOnTouchOutside(false)
        permissionDialog?.show()
    }

    override fun onPermissionsGranted(grantedPermissions: List<String>?) {
        // Set equality means a partial grant, such as only one of the two media permissions, does
        // nothing. Granting READ_PHONE_STATE alone submits the log through the view model.
        if (grantedPermissions.orEmpty().filterNotNull().toSet().equals(getMediaPermissions().toList().toSet())) {
            openMediaPicker(this)
        } else if (grantedPermissions.orEmpty().filterNotNull().toSet()
                .equals(arrayOf("android.permission.READ_PHONE_STATE").toList().toSet())
        ) {
            mViewModel.onSubmitClick(mBinding.btnSubmitLog)
        }
    }

}
