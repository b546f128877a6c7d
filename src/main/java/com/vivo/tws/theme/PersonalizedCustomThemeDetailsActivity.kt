/*
 * Hosts a screen for viewing and editing one custom theme. The theme and the list of existing
 * themes arrive as JSON in the launching intent, are parsed with Gson, and are handed to a
 * CustomThemeDetailsPresenter obtained from ViewModelProvider. Most clicks go straight to the
 * presenter, which calls back through the Callback methods to open the rename or delete dialogs or
 * to finish the screen. Renaming reuses one NameInputDialog whose text watcher caps names at 32
 * trimmed characters and whose confirm button rejects names the presenter reports as taken. The
 * name, delete and exit dialogs are created lazily, reused, and dismissed in onDestroy.
 */
package com.vivo.tws.theme

import common.AppLog
import common.DeviceUtils
import common.DialogUtils
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import dialog.NameInputDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torviria.core.utils.DpConverter
import app.dialog.AlertDialogBuilder
import app.dialog.VDialog
import com.vivo.commonbase.utils.FileUtils
import com.vivo.sdklib.eventbus.EventBusUtils
import com.vivo.tws.theme.widget.CustomBatteryTypeButtonLayout
import com.vivo.tws.ui.R
import com.vivo.tws.ui.databinding.ActivityCustomThemeDetailsBinding
import com.vivo.ui.base.widget.TwsTitleView
import base.BaseActivity
import presenter.CustomThemeDetailsPresenter
import screen.ScreenUtils
import scroll.ScrollViewUtils
import event.ConfigChangeEvent
import com.vivo.tws.theme.domain.custom.CustomData

class PersonalizedCustomThemeDetailsActivity : BaseActivity(), CustomThemeDetailsPresenter.Callback {
    /**
     * Set in onCreate before any other setup runs, so later code mostly uses safe calls and
     * initToolBar relies on it being non-null.
     */
    private var binding: ActivityCustomThemeDetailsBinding? = null
    /**
     * Stays null when initViewModel finishes early, so every use goes through a null check or safe
     * call.
     */
    private var presenter: CustomThemeDetailsPresenter? = null
    private var nameDialog: NameInputDialog? = null
    private var deleteDialog: VDialog? = null
    private var exitDialog: VDialog? = null
    /**
     * Remembers the watcher currently attached to the reused name dialog's input, so the next
     * showNameDialog can detach it before adding a new one.
     */
    private var nameWatcher: TextWatcher? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before initToolBar, initView and initViewModel run, because all
        // three read views from it.
        binding = DataBindingUtil.setContentView<ActivityCustomThemeDetailsBinding>(
            this,
            R.layout.activity_custom_theme_details
        )
        initToolBar()

        initView()
        initViewModel()
        AppLog.i(TAG, "onCreate")
    }

    private fun initToolBar() {
        (binding?.toolbar as? TwsTitleView)?.apply {
            setTitle(getString(R.string.create_custom_theme))
            DeviceUtils.adaptTitleView(this)
            setNavigationIcon(3859) // 设置导航
            setNavigationOnClickListener { onNavigateBack(this@PersonalizedCustomThemeDetailsActivity, it) }
        }
        binding!!.apply {
            // Pushes the header content below the system top inset plus the measured title bar
            // height, so the first card is not drawn under the title bar.
            paddingHeadLl.setPadding(
                paddingHeadLl.paddingLeft,
                ScreenUtils.getTopInset() + TwsTitleView.toolbarMeasureHeight,
                paddingHeadLl.paddingRight,
                paddingHeadLl.paddingBottom
            )
            ScrollViewUtils.setupScrollView(this@PersonalizedCustomThemeDetailsActivity, scrollView, true)
            setScrollViewByChild(null, binding?.scrollView)
        }
    }

    /**
     * Only cbvTheme reacts to configuration here; both initView and onConfigurationChanged route
     * through this method.
     */
    private fun applyConfiguration(newConfig: Configuration) {
        if (binding == null) {
            return
        }
        binding?.cbvTheme?.adaptConfiguration(this, newConfig)
    }

    private fun initView() {
        // Tablet-only card styling and 14 dp side margins for the title and the two colour cards;
        // phones keep the layout defaults.
        if (DeviceUtils.isTablet()) {
            binding?.lcThemeTitle?.setCardStyle(1)
            binding?.lcThemeTitle?.setMarginStartAndEnd(DpConverter.a(14f))
            binding?.lcDarkColor?.setCardStyle(2)
            binding?.lcDarkColor?.setMarginStartAndEnd(DpConverter.a(14f))
            binding?.lcLightColor?.setCardStyle(3)
            binding?.lcLightColor?.setMarginStartAndEnd(DpConverter.a(14f))
            // Foldables apply the current configuration at startup, because onConfigurationChanged
            // only fires on later changes.
            if (DeviceUtils.isFoldableDevice(this)) {
                applyConfiguration(resources.configuration)
            }
        }
        binding?.customButtonApply?.setLimitFontSize(6)
        binding?.customButtonDelete?.setLimitFontSize(6)
        binding?.lhBatteryTypeTitle?.setMarginStartAndEnd(0)
        binding?.lhTextColor?.setMarginStartAndEnd(0)
    }

    private fun initViewModel() {
        // Every exit below calls finish and returns before the presenter is created or any click
        // listener is attached, so the screen is left inert until it closes.
        if (intent == null) {
            finish()
            AppLog.d(TAG, "initViewModel intent is null")
            return
        }
        // Missing "model" or "from_type" extras arrive as -1.
        val model: Int? = intent?.getIntExtra("model", -1)
        val device: BluetoothDevice? = intent?.getParcelableExtra("device")
        val customString = intent?.getStringExtra("custom_data_json")
        val fromType: Int? = intent?.getIntExtra("from_type", -1)
        // Gson returns null for a null JSON string, so a missing "custom_data_json" extra lands in
        // the null check below and closes the screen.
        val customData: CustomData? = Gson().fromJson(customString, CustomData::class.java)
        if (customData == null) {
            AppLog.d(TAG, "initViewModel customData is null")
            finish()
            return
        }
        // Only when from_type is 1 must the stream file already exist on disk; any other value
        // skips this check.
        if (fromType == 1 && !FileUtils.isFileExists(customData.streamPath)) {
            AppLog.e(TAG, "initViewModel, stream file is not exists, streamStr=" + customData.streamPath)
            finish()
            return
        }
        // The title switches to the theme's own name only when the theme has both an id and a
        // name; otherwise it keeps the create_custom_theme title set in initToolBar.
        if (!TextUtils.isEmpty(customData.themeId) && !TextUtils.isEmpty(customData.themeName) && binding?.toolbar is TwsTitleView) {
            (binding?.toolbar as TwsTitleView).setTitle(customData.themeName)
        }
        // The device and model come from separate extras and are attached to the parsed data
        // before it reaches the presenter.
        customData.device = device
        customData.model = model
        val list = intent?.getStringExtra("custom_data_list_json")
        val type = CustomDataListType().type
        // CustomDataListType carries the full List<CustomData> type for Gson; a missing list extra
        // gives null, which is passed to the presenter as is.
        val customDataList: List<CustomData>? = Gson().fromJson(list, type)
        presenter = ViewModelProvider(this).get(CustomThemeDetailsPresenter::class.java)
        // init runs before attachView, so the presenter has its data before it can call back into
        // this activity.
        presenter?.init(model, customData, customDataList)
        presenter?.attachView(this)
        binding?.lcThemeTitle?.setOnClickListener { view -> onThemeTitleClick(this, view) }
        binding?.clBattery?.setOnItemClickListener(object : CustomBatteryTypeButtonLayout.OnItemClickListener {
            override fun onItemClick(view: View?) {
                presenter?.onViewClick(view)
            }
        })
        binding?.lcDarkColor?.setOnClickListener { view -> onDarkColorClick(this, view) }
        binding?.lcLightColor?.setOnClickListener { view -> onLightColorClick(this, view) }
        binding?.customButtonSave?.setOnClickListener { view -> onSaveClick(this, view) }
        binding?.customButtonApplyCreate?.setOnClickListener { view -> onApplyCreateClick(this, view) }
        binding?.customButtonDelete?.setOnClickListener { view -> onDeleteClick(this, view) }
        binding?.customButtonApply?.setOnClickListener { view -> onApplyClick(this, view) }
    }

    /**
     * Binds the given theme to the layout through data binding; does nothing if the binding is
     * null.
     */
    fun setCustomData(customData: CustomData) {
        binding?.setData(customData)
    }

    fun showExitDialog() {
        // Built once and reused; confirming calls presenter.confirmExit(true), and cancelling just
        // closes the dialog.
        if (exitDialog == null) {
            exitDialog = (AlertDialogBuilder(this, -2)
                .setTitle(getString(R.string.tws_custom_theme_back_unsave))
                .setMessage(getString(R.string.tws_custom_theme_back_unsave_desc))
                .setNegativeButton(getString(R.string.tws_human_ear_cancel), null)
                .setPositiveButton(getString(R.string.confirm_ok_button)) { dialogInterface, i -> onExitConfirmed(this, dialogInterface, i) }
                as AlertDialogBuilder).create()
        }
        exitDialog?.show()
        DialogUtils.adaptDialog(exitDialog)
    }

    /**
     * The dialog is reused across calls, so the input text, title, filters and show listener are
     * all reset on each call.
     */
    override fun showNameDialog(customData: CustomData?) {
        if (nameDialog == null) {
            nameDialog = NameInputDialog(this, false)
        }
        nameDialog?.setInputText(customData?.themeName)
        nameDialog?.setTipVisibility(View.GONE)
        nameDialog?.setTitle(getString(R.string.edit_theme_name))
        nameDialog?.setInputFilters(arrayOf<InputFilter>())
        nameDialog?.setOnShowListener { dialog -> setupNameDialog(this, customData, dialog) }

        // Without this removal each call would add another watcher, and stale ones would keep
        // acting on the previous customData.
        nameWatcher?.let { nameDialog?.inputView?.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (nameDialog?.getErrorView() != null) {
                    nameDialog?.getErrorView()?.visibility = View.GONE
                }
            }

            // Example with a 35-character name after two leading spaces: offset is 2, so
            // characters 34 to 37 are deleted, leaving 32. The deletion fires this watcher again,
            // which then sees exactly 32 and deletes nothing.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val name = s.toString().trim()
                    // Runs before truncation, so typing past the limit shows the maximum-length
                    // message.
                    updateNameHint(name)
                    if (name.length > 32) {
                        val offset = s.toString().indexOf(name)
                        s.delete(offset + 32, offset + name.length)
                    }
                    // An emptied field gets a default name as its hint, built from a number
                    // derived from customData.index; customData and its index must not be null
                    // here. onNameConfirmClick uses this hint as the name when the input is left
                    // empty.
                    if (name.length == 0) {
                        val index = customData?.index
                        val num = (index!! - Int.MAX_VALUE).toString()
                        nameDialog?.inputView?.setHint(getString(R.string.custom_theme_name_desc, num))
                    }
                }
            }
        }
        nameWatcher = watcher
        nameDialog?.inputView?.addTextChangedListener(watcher)

        nameDialog?.show()
    }

    /**
     * Below 32 characters the error view is hidden; at exactly 32 it shows the maximum-length
     * message.
     */
    private fun updateNameHint(name: String) {
        if (name.length < 32) {
            nameDialog?.getErrorView()?.setText(getString(R.string.tws_human_ear_test_repeat_hint))
            nameDialog?.getErrorView()?.visibility = View.GONE
        } else {
            nameDialog?.getErrorView()?.setText(getString(R.string.maximum_number_of_characters_entered))
            nameDialog?.getErrorView()?.visibility = View.VISIBLE
        }
    }

    /**
     * 应用主题名称
     * @param newName 新名称
     * @param customData 自定义主题数据
     */
    private fun applyThemeName(newName: String, customData: CustomData?) {
        presenter?.setThemeName(newName)
        // The title changes only for themes that have an id, matching the rule used in
        // initViewModel.
        if (!TextUtils.isEmpty(customData?.themeId) && binding?.toolbar is TwsTitleView) {
            (binding?.toolbar as TwsTitleView).setTitle(newName)
        }
    }

    /**
     * The error view shares one slot with the length message from updateNameHint, so this resets
     * its text as well as its visibility.
     */
    private fun validateThemeName(name: String): Boolean {
        AppLog.d(TAG, "checkThemeName name:" + name)

        // When the presenter is null, every name is accepted.
        if (presenter != null && presenter!!.isNameExists(name)) {
            nameDialog?.getErrorView()?.setText(getString(R.string.tws_human_ear_test_repeat_hint))
            nameDialog?.getErrorView()?.visibility = View.VISIBLE
            return false
        }

        nameDialog?.getErrorView()?.setText(getString(R.string.tws_human_ear_test_repeat_hint))
        nameDialog?.getErrorView()?.visibility = View.GONE
        return true
    }

    /**
     * The dialog is built on the first click and only shown again after that; confirming calls
     * presenter.deleteTheme.
     */
    override fun onDeleteButtonClick(view: View?) {
        if (deleteDialog == null) {
            deleteDialog = (AlertDialogBuilder(this, -3)
                .setTitle(getString(R.string.tws_custom_delete_theme))
                .setNegativeButton(getString(R.string.tws_human_ear_cancel), null)
                .setPositiveButton(getString(R.string.tws_human_ear_delete)) { dialogInterface, i -> onDeleteConfirmed(this, view, dialogInterface, i) }
                as AlertDialogBuilder).create()
        }
        deleteDialog?.show()
        DialogUtils.adaptDialog(deleteDialog)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val foldableDevice = DeviceUtils.isFoldableDeviceInnerScreen(this)
        AppLog.i(TAG, "onConfigurationChanged foldableDeviceInnerScreen =" + foldableDevice)
        // Sends the inner-screen state on the event bus for other listeners, then adjusts the
        // bottom button layout and this screen's theme view.
        val event = ConfigChangeEvent(0, ConfigChangeEvent.Type.CONFIGCHANGE)
        event.setFoldable(foldableDevice)
        EventBusUtils.post(event)
        binding?.customButtonLayout?.let { DeviceUtils.adjustBottomLayout(it, this) }
        applyConfiguration(newConfig)
    }

    override fun onBackPressed() {
        // confirmExit(false) decides whether leaving is allowed now; if it is not, or the
        // presenter is null, the unsaved-changes dialog is shown instead.
        if (presenter != null && presenter!!.confirmExit(false)) {
            super.onBackPressed()
        } else {
            showExitDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dialogs are dismissed and their fields cleared after releasing the presenter, so no
        // dialog is left showing once the activity is gone.
        presenter?.release()
        nameDialog?.dismiss()
        nameDialog = null
        deleteDialog?.dismiss()
        deleteDialog = null
        exitDialog?.dismiss()
        exitDialog = null
    }

    /**
     * Presenter callback: a null view or any view other than the apply button closes the screen;
     * the apply button keeps it open.
     */
    override fun onButtonClick(v: View?) {
        if (v == null || v.id != R.id.custom_button_apply) {
            finish()
        }
    }

    // Gson type token for the serialized list of custom themes
    private class CustomDataListType : TypeToken<List<CustomData>>()

    companion object {
        private const val TAG = "PersonalizedCustomThemeDetailsActivity"

        /**
         * Runs each time the name dialog is shown: it sets the confirm text, refills the input
         * with the current name and updates the length hint.
         */
        private fun setupNameDialog(activity: PersonalizedCustomThemeDetailsActivity, customData: CustomData?, dialog: DialogInterface?) {
            activity.nameDialog?.setPositiveText(activity.getString(R.string.confirm_ok_button))
            val title = customData?.themeName
            if (title != null) {
                activity.updateNameHint(title)
                activity.nameDialog?.setInputText(title)
            }
            // Replaces the confirm button's click handler so the dialog closes only when the name
            // is accepted.
            activity.nameDialog?.getPositiveButton()?.setOnClickListener { v -> onNameConfirmClick(activity, customData, v) }
        }

        private fun onNameConfirmClick(activity: PersonalizedCustomThemeDetailsActivity, customData: CustomData?, v: View?) {
            val dialog = activity.nameDialog
            if (dialog != null) {
                val inputView = dialog.inputView
                val newName = inputView?.text.toString()
                // The emptiness check uses the untrimmed text, so a field holding only spaces is
                // validated as is rather than replaced by the hint.
                if (TextUtils.isEmpty(newName)) {
                    dialog.dismiss()
                    activity.applyThemeName(dialog.inputView.hint.toString(), customData)
                } else if (activity.validateThemeName(newName)) {
                    dialog.dismiss()
                    activity.applyThemeName(newName, customData)
                }
            }
        }

        /**
         * This forwarder and the others like it pass the clicked view to presenter.onViewClick,
         * which receives the same call for save, both colour cards, the title, apply, delete and
         * apply-create.
         */
        private fun onSaveClick(activity: PersonalizedCustomThemeDetailsActivity, view: View?) {
            activity.presenter?.onViewClick(view)
        }

        private fun onLightColorClick(activity: PersonalizedCustomThemeDetailsActivity, view: View?) {
            activity.presenter?.onViewClick(view)
        }

        private fun onDarkColorClick(activity: PersonalizedCustomThemeDetailsActivity, view: View?) {
            activity.presenter?.onViewClick(view)
        }

        private fun onThemeTitleClick(activity: PersonalizedCustomThemeDetailsActivity, view: View?) {
            activity.presenter?.onViewClick(view)
        }

        /**
         * The toolbar back arrow goes through the same exit check as the system back action.
         */
        private fun onNavigateBack(activity: PersonalizedCustomThemeDetailsActivity, view: View?) {
            activity.onBackPressed()
        }

        private fun onApplyClick(activity: PersonalizedCustomThemeDetailsActivity, view: View?) {
            activity.presenter?.onViewClick(view)
        }

        /**
         * The dialog arguments are ignored; only the view reaches the presenter.
         */
        private fun onDeleteConfirmed(activity: PersonalizedCustomThemeDetailsActivity, view: View?, dialog: DialogInterface, which: Int) {
            activity.presenter?.deleteTheme(view)
        }

        /**
         * Passes true, unlike the false passed in onBackPressed.
         */
        private fun onExitConfirmed(activity: PersonalizedCustomThemeDetailsActivity, dialog: DialogInterface, which: Int) {
            activity.presenter?.confirmExit(true)
        }

        private fun onDeleteClick(activity: PersonalizedCustomThemeDetailsActivity, view: View?) {
            activity.presenter?.onViewClick(view)
        }

        private fun onApplyCreateClick(activity: PersonalizedCustomThemeDetailsActivity, view: View?) {
            activity.presenter?.onViewClick(view)
        }
    }
}
