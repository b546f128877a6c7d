/*
 * Base activity that builds its view model and data binding from the concrete subclass's type
 * arguments, and adds a permission request flow. onCreate finds both classes by reflection,
 * creates the view model through the application's AndroidViewModelFactory, inflates the binding
 * and sets its root as content. requestPermissions asks only for missing permissions, posts a
 * retry task 500 ms later and records the start time. onRequestPermissionsResult cancels that task
 * if the answer came within the window, then reports granted or denied permissions. onDestroy
 * clears the handler and any open dialog.
 */
package com.vivo.ui.base.mvvm

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import android.app.Dialog
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import annotations.ProxyFactory
import com.vivo.conn.device.usb.DispatchRunnable
import com.vivo.ui.base.widget.TwsBaseActivity
import java.lang.reflect.ParameterizedType
import logutil.TwsLogUtils
import viewmodel.BaseViewModel

abstract class BaseMVVMActivity<B : ViewDataBinding, VM : BaseViewModel> : TwsBaseActivity() {
    companion object {
        private const val TAG = "BaseMVVMActivity"
        private const val PERMISSION_REQUEST_REGET = 1
        const val DEFAULT_INDEX = 0

        /**
         * Reads only the direct superclass's type arguments and returns the first one assignable
         * to expectedClass, or null when none match. For Foo : BaseMVVMActivity<FooBinding,
         * FooViewModel> and ViewModel it returns FooViewModel. Each argument is cast to Class, so
         * arguments must be plain classes.
         */
        @Nullable
        fun findGenericArgument(
            @NonNull aClass: Class<*>,
            @NonNull expectedClass: Class<*>
        ): Class<*>? {
            val parameterizedType = aClass.genericSuperclass as ParameterizedType? ?: return null
            for (clazz in parameterizedType.actualTypeArguments) {
                val entityClass = clazz as Class<*>
                if (expectedClass.isAssignableFrom(entityClass)) {
                    return entityClass
                }
            }

            return null
        }
    }

    /**
     * Set only after a successful onCreate; reading it, or mViewModel, on an activity that
     * finished early throws.
     */
    lateinit var viewModel: VM

    lateinit var binding: B

    val mViewModel: VM get() = viewModel

    val mBinding: B get() = binding

    var dialog: Dialog? = null

    var titleView: TextView? = null

    var subtitleView: TextView? = null

    var permissionRetryTask: DispatchRunnable? = null

    /**
     * Set when a user-driven request starts and reset to 0 when its result arrives within 500 ms.
     */
    var requestStartTime: Long = 0

    val mainHandler = Handler(Looper.getMainLooper())

    @CallSuper
    override fun onCreate(@Nullable savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val vmClass = findGenericArgument(this.javaClass, ViewModel::class.java)

        val _viewModel = if (vmClass != null) {
            // The shared factory instance is created from the application on first use and reused
            // after that.
            @Suppress("UNCHECKED_CAST")
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
                .create(vmClass as Class<ViewModel>) as VM
        } else null

        val inflater = layoutInflater
        val bindingClass = findGenericArgument(this.javaClass, ViewDataBinding::class.java)

        // Calls the binding class's inflate(LayoutInflater); a missing method or a failing call is
        // logged and treated as no binding.
        val _binding = try {
            bindingClass?.getDeclaredMethod("inflate", LayoutInflater::class.java)
                ?.invoke(bindingClass, inflater) as B?
        } catch (e: ReflectiveOperationException) {
            TwsLogUtils.logErrorWithThrowable(
                TAG, "bind ["
                        + bindingClass
                        + "] error!", e
            )
            null
        }

        // If either the view model or the binding is missing, the activity finishes before any
        // content view is set; both stay unset then.
        if (_viewModel == null || _binding == null) {
            TwsLogUtils.logError(TAG, "onCreate, create " + this.javaClass.simpleName + " failed!")
            finish()
            return
        }

        viewModel = _viewModel
        binding = _binding
        lifecycle.addObserver(_viewModel)

        // Setting the lifecycle owner lets the binding's LiveData expressions update while this
        // activity is active.
        _binding.lifecycleOwner = this
        setContentView(_binding.root)
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        // Removing every pending callback stops a permission retry from running after the activity
        // is gone.
        mainHandler.removeCallbacksAndMessages(null)
        val d = dialog
        if (d != null && d.isShowing) {
            d.dismiss()
        }
        dialog = null
    }

    @CallSuper
    final override fun onRequestPermissionsResult(
        requestCode: Int,
        @NonNull permissions: Array<String>,
        @NonNull grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        TwsLogUtils.logDebug(
            TAG, "onRequestPermissionsResult, permissions: "
                    + permissions.contentToString() + ", grantResults: "
                    + grantResults.contentToString()
        )
        // A result within 500 ms of the request arrives before the retry task was due, so the task
        // is removed. Later results leave it alone, since it was due at 500 ms.
        if (requestStartTime > 0 && System.currentTimeMillis() - requestStartTime < 500) {
            permissionRetryTask?.let { mainHandler.removeCallbacks(it) }
            requestStartTime = 0
        }

        val d = dialog
        if (d != null && d.isShowing) {
            d.dismiss()
        }
        try {
            // Only results for request code 1 are handled; an empty result array is ignored.
            if (requestCode == PERMISSION_REQUEST_REGET && grantResults.size > 0) {
                val deniedPermissions: ArrayList<String> = ArrayList()
                for (i in grantResults.indices) {
                    val grantResult = grantResults[i]
                    val permission = permissions[i]
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission)
                    }
                }
                if (deniedPermissions.isEmpty()) {
                    // A grant passes every requested permission, while a denial passes only the
                    // denied ones. For example, results for [A, B] of [granted, denied] call
                    // onPermissionsDenied([B]).
                    onPermissionsGranted(permissions.asList())
                } else {
                    onPermissionsDenied(deniedPermissions)
                }
            }
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "onRequestPermissionsResult error", e)
        }
    }

    open fun onPermissionsGranted(@NonNull permission: List<String>?) {}

    open fun onPermissionsDenied(@NonNull permission: ArrayList<String>?) {}

    /**
     * 请求Android M系统权限获取权限
     * fromUser为true时才真正发起请求
     */
    fun requestPermissions(@NonNull permissions: Array<String>, fromUser: Boolean): Boolean {
        val needCheckPermissions = ArrayList<String>()
        for (permission in permissions) {
            val permissionResult = ProxyFactory.checkPermission(this, permission)
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                needCheckPermissions.add(permission)
            }
        }

        // 系统已经允许了相关权限
        if (needCheckPermissions.isEmpty()) {
            return true
        } else {
            if (fromUser) {
                // Only the missing permissions are requested, and the same list goes to the retry
                // task.
                requestActualPermissions(*needCheckPermissions.toTypedArray())
                val retryTask = DispatchRunnable(
                    this,
                    7,
                    needCheckPermissions
                )
                permissionRetryTask = retryTask
                mainHandler.postDelayed(retryTask, 500)
                requestStartTime = System.currentTimeMillis()
            }
            return false
        }
    }

    /**
     * 根据需要的权限组去请求系统权限
     */
    private fun requestActualPermissions(vararg permissions: String?) {
        // Request code 1 equals PERMISSION_REQUEST_REGET, so results reach the handled branch of
        // onRequestPermissionsResult.
        ProxyFactory.requestPermissions(this, permissions, 1)
    }

    fun openAppSettings() {
        try {
            val packageName = this.packageName
            // Opens the system app-details page for this package. The result returns to
            // onActivityResult with code 1, not to onRequestPermissionsResult, and a failure to
            // start is only logged.
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
                data = Uri.fromParts("package", packageName, null)
            }
            startActivityForResult(intent, PERMISSION_REQUEST_REGET)
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "onClick exception", e)
        }
    }
}
