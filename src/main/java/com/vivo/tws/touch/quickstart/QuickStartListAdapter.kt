/*
 * Drives a RecyclerView list of quick-start shortcut items, where the user either picks one item
 * as the active shortcut or, in edit mode, ticks several items with checkboxes. All binding
 * happens in the payload overload of onBindViewHolder. In normal mode a click may go through
 * several checks before selectItem runs: it can be parked in pendingAction until runPendingAction
 * is called, gated on an app version, or gated on an asynchronous skill check that falls back to
 * an upgrade dialog. selectItem keeps exactly one item selected, stores it as JSON and reports the
 * click together with earbud info fetched by requestEarInfo and parseEarInfo. updateItems must
 * assign mQuickStartItems before the list is laid out, and editMode and selectedPositions are
 * shared state that setEditMode and selectAll reset.
 */
package com.vivo.tws.touch.quickstart

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import app.dialog.AlertDialogBuilder
import com.torviria.widget.selection.VCheckBox
import com.vivo.commonbase.bean.GridItem
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.quickstart.QuickStartManager
import com.vivo.tws.quickstart.QuickStartCallback
import com.vivo.tws.settings.home.utils.HomeUtils
import com.vivo.tws.theme.widget.RoundRectImageView
import com.vivo.tws.ui.R
import utils.FontScaleUtils
import log.LogUtils
import utils.SkillCallLog
import utils.TwsFastPairUtils
import report.ReportClient
import command.CommandClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import helper.ReportUtils
import helper.SkillHelper

/**
 * reservedCount is subtracted from the item count when deciding whether everything is ticked. from
 * is appended to the storage key and mapped to a source code for reporting. A null deviceId makes
 * every report use an empty parameter map.
 */
class QuickStartListAdapter(
    private val context: Context?,
    private val reservedCount: Int,
    private val from: String,
    private val deviceId: String?
) : RecyclerView.Adapter<QuickStartListAdapter.ViewHolder>() {

    /**
     * Must be set through updateItems before getItemCount or a bind runs, otherwise accessing it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mQuickStartItems: MutableList<GridItem>

    private var editMode: Boolean = false // 是否编辑模式

    /**
     * Holds adapter positions, not shortcut ids. setEditMode and selectAll both clear it, so it
     * only describes the current edit session.
     */
    private val selectedPositions: MutableSet<Int> = mutableSetOf() // 选中的项索引

    private var selectionListener: ToolbarStateUpdater? = null // 选择监听器

    // 跳转应用，将点击事件先存：
    private var pendingAction: Runnable? = null

    /**
     * Each view is looked up once per holder, and the `!!` makes inflation fail fast if the layout
     * lacks any of these ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.quick_start_item)!!
        val backImage: RoundRectImageView = itemView.findViewById<RoundRectImageView>(R.id.back_img)!!
        val iconView: ImageView = itemView.findViewById<ImageView>(R.id.item_icon)!!
        val titleView: TextView = itemView.findViewById<TextView>(R.id.item_title)!!
        val summaryView: TextView = itemView.findViewById<TextView>(R.id.item_summary)!!
        val checkBox: VCheckBox = itemView.findViewById<VCheckBox>(R.id.checkbox)!!
        val checkBoxLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.checkboxll)!!



        init {
            FontScaleUtils.limitFontScale(itemView.context, titleView, 3)
            FontScaleUtils.limitFontScale(itemView.context, summaryView, 3)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.quick_start_grid_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Payloads are ignored, so even the "isSelected" partial update sent by selectItem rebinds
     * every field, listener and click handler of the row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = mQuickStartItems[position]
        holder.titleView.text = item.shortcutName
        holder.summaryView.text = item.subTitle
        Glide.with(holder.itemView.context)
            .load(item.iconBackground)  // 加载背景图
            .into(holder.backImage)  // 设置到 ImageView

        // The selected background marks the shortcut that is currently active, and it is set in
        // both edit and normal mode.
        val back : Boolean = mQuickStartItems[position].isSelected
        holder.backImage.isSelected = back
        holder.iconView.setImageResource(item.iconResId)
        // 根据 editMode 控制 CheckBox 显示与否
        if (editMode) {
            // Only ids longer than one character can be ticked in edit mode. For example, id "3"
            // is shown disabled at alpha 0.6 with no checkbox, while an id such as "12" gets a
            // checkbox. selectAll and selectItem use the same length test.
            if(item.shortcutId.length > 1) {
                holder.checkBoxLayout.visibility = View.VISIBLE
                holder.itemLayout.isEnabled = true
                holder.itemLayout.alpha = 1.0f
                holder.itemLayout.setOnClickListener(null)
                // A recycled holder still carries the previous row's listener, so it is removed
                // before isChecked is restored. Otherwise restoring the state would add or remove
                // the wrong position.
                holder.checkBox.setOnCheckedChangeListener(null)
                holder.checkBox.isChecked = selectedPositions.contains(position)
                // 点击整个布局触发 CheckBox 点击事件
                holder.checkBoxLayout.setOnClickListener { holder.checkBox.performClick() }
                // 设置 CheckBox 的选择状态
                holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                    LogUtils.i(TAG, "ischecked:$isChecked, position: $position")
                    holder.checkBox.isChecked = isChecked
                    if (isChecked) {
                        selectedPositions.add(position)
                    } else {
                        selectedPositions.remove(position)
                    }
                    // 检查是否全选
                    val isAllSelected = selectedPositions.size == mQuickStartItems.size - reservedCount
                    // 更新选择数量和全选状态
                    selectionListener?.updateSelectionState(selectedPositions.size, isAllSelected)
                }
            } else {
                // Non-editable rows lose their click handler and stay dimmed until edit mode is
                // turned off and the row is rebound.
                holder.checkBoxLayout.visibility = View.GONE
                holder.itemLayout.isEnabled = false
                holder.itemLayout.alpha = 0.6f
                holder.itemLayout.setOnClickListener(null)
            }
        } else {
            holder.checkBoxLayout.visibility = View.GONE
            holder.itemLayout.isEnabled = true
            holder.itemLayout.alpha = 1.0f
            val item = mQuickStartItems[position]
            holder.backImage.isSelected = item.isSelected
            // Normal mode: a click resolves the item's requirements first and calls selectItem
            // only once they are met.
            holder.itemLayout.setOnClickListener {
                // 需要先跳转到其他应用时，把选中动作留到返回后执行
                val pkgName = SkillHelper.getMissingPackage(it.context, item.shortcutId)
                if (pkgName != null) {
                    pendingAction = Runnable {
                        val available = if (PACKAGE_NAME_TRANSLATOR == pkgName) {
                            SkillHelper.isTranslatorAvailable(holder.itemLayout.context)
                        } else {
                            HomeUtils.isAppInstalled(holder.itemLayout.context, pkgName)
                        }
                        if (available) {
                            selectItem(position)
                        }
                    }
                    return@setOnClickListener
                }
                when (item.shortcutId) {
                    "5" -> {
                        // A null context yields false. In that case the upgrade dialog also
                        // returns early, so the click has no effect.
                        val isVersionOk = context?.let { ctx ->
                            isAppVersionAtLeast(ctx, PACKAGE_NAME_RECORD, MIN_VERSION_RECORD)
                        } ?: false

                        if (isVersionOk) {
                            // Launching on Dispatchers.Main posts selectItem to run after the
                            // current click handler returns, instead of running it inline.
                            GlobalScope.launch(Dispatchers.Main) {
                                selectItem(position)
                            }
                        } else {
                            showUpgradeDialog(PACKAGE_NAME_RECORD)
                        }
                    }
                    "3" -> {
                        // The availability answer arrives through onStateChanged. Both outcomes
                        // are moved onto the main dispatcher so that notifyItemChanged or the
                        // dialog runs on the UI thread, whichever thread delivers the callback.
                        QuickStartManager.checkSkillAvail(PACKAGE_NAME_TRANSLATOR, SERVICE_DL_OPEN_CONVERSATION_TRANSLATE, object : QuickStartCallback {
                            override fun onDevicesReceived(jsonArray: JSONArray) {
                            }

                            override fun onDevicesUpdated(jsonArray: JSONArray) {
                                LogUtils.i(TAG, "jsonArray: "+ jsonArray)
                            }

                            override fun onStateChanged(result: Boolean) {
                                LogUtils.i(TAG, "PACKAGE_NAME_TRANSLATOR, $SERVICE_DL_OPEN_CONVERSATION_TRANSLATE: $result")
                                if (result == true) {
                                    GlobalScope.launch(Dispatchers.Main) {
                                        selectItem(position)
                                    }
                                } else {
                                    GlobalScope.launch(Dispatchers.Main) {
                                        showUpgradeDialog(PACKAGE_NAME_TRANSLATOR)
                                    }

                                }
                            }

                        })
                    }

                    "4" -> {
                        // Same flow as id "3", but it checks the real-time service of the
                        // translator package.
                        QuickStartManager.checkSkillAvail(PACKAGE_NAME_TRANSLATOR, SERVICE_DL_OPEN_REAL_TIME, object : QuickStartCallback {
                            override fun onDevicesReceived(jsonArray: JSONArray) {}
                            override fun onDevicesUpdated(jsonArray: JSONArray) {
                                LogUtils.i(TAG, "jsonArray: "+ jsonArray)
                            }
                            override fun onStateChanged(result: Boolean) {
                                LogUtils.i(TAG, "PACKAGE_NAME_TRANSLATOR, $SERVICE_DL_OPEN_REAL_TIME: $result")
                                if (result == true) {
                                    GlobalScope.launch(Dispatchers.Main) {
                                        selectItem(position)
                                    }
                                } else {
                                    GlobalScope.launch(Dispatchers.Main) {
                                        showUpgradeDialog(PACKAGE_NAME_TRANSLATOR)
                                    }

                                }
                            }
                        })
                    }

                    "1", "2", "6" -> {
                        // Ids "1", "2" and "6" share one music-service check, and a negative
                        // result opens the music upgrade dialog.
                        QuickStartManager.checkSkillAvail(PACKAGE_NAME_MUSIC, SERVICE_START_PLAY_LIST, object : QuickStartCallback {
                            override fun onDevicesReceived(jsonArray: JSONArray) {}
                            override fun onDevicesUpdated(jsonArray: JSONArray) {
                                LogUtils.i(TAG, "jsonArray: "+ jsonArray)
                            }

                            override fun onStateChanged(result: Boolean) {
                                LogUtils.i(TAG, "PACKAGE_NAME_MUSIC, $SERVICE_START_PLAY_LIST: $result")
                                if (result == true) {
                                    GlobalScope.launch(Dispatchers.Main) {
                                        selectItem(position)
                                    }
                                } else {
                                    GlobalScope.launch(Dispatchers.Main) {
                                        showUpgradeDialog(PACKAGE_NAME_MUSIC)
                                    }
                                }
                            }

                        })
                    }
                    else -> {
                        // Any other id needs no check and is selected immediately.
                        selectItem(position)
                    }

                }
            }
        }
    }

    // 绑定逻辑在带 payloads 的重载中完成
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return mQuickStartItems.size
    }

    /**
     * The id equals the position, so an item that moves to another position also gets a different
     * id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The stored click runs only while SkillHelper reports a pending state, and then both the
     * action and that state are cleared so it runs at most once. If nothing is pending,
     * pendingAction is kept for a later call.
     */
    fun runPendingAction() {
        // 执行之前暂存的点击事件
        if (SkillHelper.isPending()) {
            pendingAction?.run()
            pendingAction = null
            SkillHelper.clearPending() // 清除
        }
    }

    /**
     * Reports only when the item was not already selected, sending CLICK_VALUE_LONG for ids longer
     * than one character and CLICK_VALUE_SHORT otherwise. The loop then enforces a single
     * selection: the target row is marked, persisted and fully refreshed, while any other selected
     * row is cleared with an "isSelected" payload.
     */
    private fun selectItem(position: Int) {
        if (mQuickStartItems[position].isSelected == false) {
            checkEarInfoAndReport(if(mQuickStartItems[position].shortcutId.length > 1) CLICK_VALUE_LONG else CLICK_VALUE_SHORT)
        }
        for (i in mQuickStartItems.indices) {
            val item = mQuickStartItems[i]
            when(i) {
                position -> {
                    item.isSelected = true
                    val json = Gson().toJson(item)
                    LogUtils.i(TAG, "index:$i, json: $json")
                    // The key is QUICK_COMMAND_SELECTED followed by from. For example, from
                    // "double_click_left" gives "quick_command_selecteddouble_click_left", so each
                    // entry point keeps its own choice.
                    TwsFastPairUtils.putString(QUICK_COMMAND_SELECTED + from, json, "mmkv_mmapid_quick_start")
                    notifyItemChanged(i)
                }
                else -> {
                    if (item.isSelected) {
                        item.isSelected = false
                        notifyItemChanged(i, "isSelected")
                    }
                }
            }
        }
    }

    // 判断应用版本是否不低于目标版本
    private fun isAppVersionAtLeast(context: Context, pkg: String, targetVersion: Long): Boolean {
        // A null version code, for example when the package is not installed, counts as too old.
        // Otherwise it is a plain comparison: 1060499 against MIN_VERSION_RECORD 1060500 gives
        // false.
        val appVersionCode = getAppVersionCode(context, pkg)
        LogUtils.i(TAG, "appVersionCode: $appVersionCode")
        if (appVersionCode == null) return false
        return appVersionCode >= targetVersion
    }

    // 启动应用
    fun launchApp(packageName: String) {
        // Does nothing without a context or when the package has no launch intent. A failure to
        // start the activity is only logged.
        val ctx = context ?: return
        try {
            val intent = ctx.packageManager.getLaunchIntentForPackage(packageName)
            intent?.let {
                ctx.startActivity(it)
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, packageName, e)
        }
    }

    /**
     * Shows an upgrade prompt named after the app's label. The positive button launches the record
     * or translator app, or opens the music settings action restricted to the music package. Any
     * other package name makes the button only close the dialog.
     */
    fun showUpgradeDialog(pkgName: String) {
        val ctx = context ?: return
        val appName = getAppName(pkgName)
        val title = ctx.getString(R.string.quick_start_upgrade_app_title, appName)
        val msg = ctx.getString(R.string.quick_start_upgrade_app_msg, appName)
        val subMsg = ctx.getString(R.string.quick_start_upgrade_app_submsg)

        val upDateDialog = AlertDialogBuilder(ctx, -3).apply {
            setTitle(title)
            setMessage(msg)
            setSubMessage(subMsg)
            setNegativeButton(ctx.getString(R.string.tws_human_ear_cancel), null)
            setPositiveButton(ctx.getString(R.string.to_update)) { _, _ ->
                when (pkgName) {
                    PACKAGE_NAME_RECORD -> { launchApp(PACKAGE_NAME_RECORD) }
                    PACKAGE_NAME_TRANSLATOR -> { launchApp(PACKAGE_NAME_TRANSLATOR) }
                    PACKAGE_NAME_MUSIC -> {
                        // 打开音乐的系统设置页
                        val intent = Intent(MUSIC_SYSTEM_SETTINGS_ACTION).setPackage(PACKAGE_NAME_MUSIC)
                        try {
                            ctx.startActivity(intent)
                        } catch (e: Exception) {
                            LogUtils.e(TAG, "PACKAGE_NAME_MUSIC:", e)
                        }
                    }
                }
            }
        }.create()

        if (upDateDialog.isShowing.not()) {
            upDateDialog.show()
            SkillCallLog.logDialogShown(upDateDialog)
        }
    }


    // 获取应用版本号
    fun getAppVersionCode(context: Context, packageName: String): Long? {
        // Any lookup failure, such as a package that is not installed, becomes null, and
        // isAppVersionAtLeast treats null as too old.
        return try {
            val pm = context.packageManager
            val info = pm.getPackageInfo(packageName, 0)
            getVersionCode(info)
        } catch (e: Exception) {
            null
        }
    }

    // 兼容 Android 9 以前只能读 versionCode
    private fun getVersionCode(info: PackageInfo): Long {
        // longVersionCode exists only from API 28, and the older int versionCode is widened to
        // Long so both paths compare the same way.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.longVersionCode
        } else {
            info.versionCode.toLong()
        }
    }

    // 设置选择监听器
    fun setSelectionListener(listener: ToolbarStateUpdater) {
        selectionListener = listener
    }
    // 设置编辑模式
    fun setEditMode(enabled: Boolean) {
        // Leaving or entering edit mode discards all ticks and rebinds every row. The selection
        // listener is not told that the count dropped to zero.
        editMode = enabled
        selectedPositions.clear()
        notifyDataSetChanged()
    }

    // 更新列表数据
    fun updateItems(items: List<GridItem>) {
        // The items are copied into a new list, but the GridItem objects are shared with the
        // caller, so selectItem's changes to isSelected are visible there too. selectedPositions
        // is not cleared here.
        mQuickStartItems = items.toMutableList()
        notifyDataSetChanged()
    }


    //获取应用名称
    fun getAppName(packageName: String): String {
        // Returns "" when the context is null or the lookup throws, and that value is then passed
        // into the dialog's string formats.
        var appName = ""
        // 检查context是否为null
        val validContext = context ?: return appName
        try {
            // 获取包管理器
            val packageManager = validContext.packageManager
            // 获取应用信息
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            // 获取应用名称
            appName = packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            LogUtils.w("error:getAppNameByPackageName:$packageName", TAG, e)
        }
        return appName


    }


    //全选
    fun selectAll(isAllSelected: Boolean) {
        // true ticks every index whose id is longer than one character, and false leaves nothing
        // ticked. The listener receives the resulting count together with the flag exactly as
        // passed in.
        selectedPositions.clear()
        for (i in mQuickStartItems.indices) {
            if(mQuickStartItems[i].shortcutId.length > 1 && isAllSelected) {
                selectedPositions.add(i)
            }
        }
        selectionListener?.updateSelectionState(selectedPositions.size, isAllSelected)
        notifyDataSetChanged() // 刷新列表以更新 UI
    }

    // 读取耳机信息后上报点击
    fun checkEarInfoAndReport(clickValue: String) {
        // Reporting is asynchronous: it runs after the earbud info reply arrives, or immediately
        // when deviceId is null.
        requestEarInfo(deviceId) { params ->
            reportButtonClick(clickValue, params)
        }
    }

    //点击
    private fun reportButtonClick(clickValue: String, params: HashMap<String, String>) {
        // Adds the button value to the same map built from the earbud info and sends it under the
        // ear-action event.
        params[CLICK_VALUE] = clickValue
        ReportClient.report(EVENT_NAME_EAR_ACTION, params)
    }

    // 上报入口来源
    fun reportFromSourceClick() {
        requestEarInfo(deviceId) { params ->
            reportFromSource(this, params)
        }
    }

    private fun reportFromSource(adapter: QuickStartListAdapter, params: HashMap<String, String>) {
        // Only the four known entry points map to a source code, so any other from value sends no
        // report at all.
        val fromValue = when (adapter.from) {
            "double_click_left" -> "1"
            "double_click_right" -> "2"
            "triple_press_left_ear" -> "3"
            "triple_press_right_ear" -> "4"
            else -> null
        }
        fromValue?.let {
            params[FROM_SOURCE] = it
            ReportClient.report(EVENT_NAME_TOP_BTN, params)
        }
    }


    //读取耳机配置信息
    private fun requestEarInfo(
        deviceId: String?,
        callback: (HashMap<String, String>) -> Unit
    ) {
        // Without a device the callback runs synchronously with an empty map, so reports carry
        // only the values the caller adds.
        if (deviceId == null) {
            callback(HashMap())
            return
        }

        val cmd = CommandClient.createCommand(
            GET_EARBUD_INFORMATION,
            deviceId,
            ""
        )

        // parseEarInfo runs whenever CommandClient delivers the reply.
        CommandClient.send(cmd) { json ->
            parseEarInfo(callback, json)
        }
    }

    private fun parseEarInfo(
        callback: (HashMap<String, String>) -> Unit,
        json: String?
    ) {
        // A malformed or null reply leaves info null, yet buildCommonParams is still called with
        // it and the callback always fires, so a report is never dropped because of parsing.
        val info = try {
            Gson().fromJson(json, SimpleEarInfo::class.java)
        } catch (e: Exception) {
            LogUtils.e(TAG, "getSimpleEarInfo, parse SimpleEarInfo failed", e)
            null
        }

        val params: HashMap<String, String> = ReportUtils.buildCommonParams(info)
        callback(params)
    }

    companion object {
        private const val TAG = "QuickStartListAdapter"
        private const val PACKAGE_NAME_RECORD = "com.android.bbksoundrecorder"
        private const val MIN_VERSION_RECORD = 1060500L
        private const val PACKAGE_NAME_TRANSLATOR = "com.vivo.translator"
        private const val SERVICE_DL_OPEN_CONVERSATION_TRANSLATE = "dlOpenConversationTranslate"
        private const val SERVICE_DL_OPEN_REAL_TIME = "dlOpenRealTime"
        private const val PACKAGE_NAME_MUSIC = "com.android.bbkmusic"
        private const val SERVICE_START_PLAY_LIST = "serviceStartPlayList"
        private const val MUSIC_SYSTEM_SETTINGS_ACTION = "com.android.bbkmusic.systemsettings"
        private const val CLICK_VALUE_SHORT = "1"
        private const val CLICK_VALUE_LONG = "2"
        private const val QUICK_COMMAND_SELECTED = "quick_command_selected"
        private const val CLICK_VALUE = "btn_name"
        private const val EVENT_NAME_EAR_ACTION = "A102|10229"
        private const val FROM_SOURCE = "from"
        private const val EVENT_NAME_TOP_BTN = "A102|10228"
        private const val GET_EARBUD_INFORMATION = "get_earbud_information"
    }
}
