/*
 * Screen that lists quick-start shortcuts. onCreate builds a fixed list of built-in items, drops
 * some based on intent extras and the connected device's config, and sets up the toolbar, delete
 * menu and grid. Each onResume copies that list into selectedItems and reads saved user shortcuts
 * from multi-process MMKV. If saved data exists, it goes to QuickStartManager.getUserShortcuts
 * with a QuickStartResultCallback; otherwise setupAdapters runs at once. setupAdapters marks the
 * chosen item, fills gridAdapter and attaches the ConcatAdapter. enterEditMode and resetEditState
 * switch the grid and toolbar into and out of selection mode.
 */
package com.vivo.tws.touch.quickstart

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.IntentResultContract
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import app.analytics.DeviceHelper
import app.compat.MMKVUtil
import app.compat.ViewUtils
import app.earbud3.EarUtils
import app.theme2.ViewDisplayUtils
import app.wlan.callback.EventHandler
import choice.EffectActionDispatcher
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torviria.core.utils.WidgetUtils
import com.torviria.widget.recyclerview.VRecyclerView
import com.torviria.widget.vlinearmenu.Menu
import com.torviria.widget.vlinearmenu.VLinearMenuView
import com.vivo.commonbase.bean.GridItem
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.config.TwsConfigClient
import com.vivo.tws.quickstart.QuickStartManager
import com.vivo.tws.settings.touch.QuickStartResultCallback
import com.vivo.ui.base.widget.TwsBaseActivity
import com.vivo.ui.base.widget.TwsTitleView
import logutil.TwsLogUtils
import org.json.JSONArray
import org.json.JSONObject
import snap.SnapItemAnimator
import ui.adapter.RecommendDataHolder
import vipc.helper.VipcHelper2

class QuickStartActivity : TwsBaseActivity() {
    /**
     * Built-in shortcut list created in onCreate. After filtering, its size becomes defaultCount,
     * and onResume copies it into selectedItems.
     */
    var items = ArrayList<GridItem>()
    private lateinit var recyclerView: VRecyclerView
    internal lateinit var gridAdapter: QuickStartAdapter
    private lateinit var deleteButton: VLinearMenuView
    lateinit var concatAdapter: ConcatAdapter
    lateinit var toolbar: TwsTitleView
    /**
     * Stays -1 until updateEditButton stores the id the toolbar returns for the edit button.
     */
    var editButtonId = -1
    /**
     * Number of built-in items left after filtering. updateEditButton takes the edit-button branch
     * only when selectedItems holds more entries than this.
     */
    var defaultCount = 0
    /**
     * Source that opened the screen, defaulting to "double_click_left". It is appended to the MMKV
     * key of the selected command, so each source keeps its own choice.
     */
    var fromSource = ""
    /**
     * List shown in the grid. It is reset to items on every onResume and is read by
     * startQuickCommand to build the chooser data.
     */
    val selectedItems = ArrayList<GridItem>()
    /**
     * Item id of the delete menu entry; enterEditMode looks the entry up by this id to disable it.
     */
    val menuItemId = 1000

    /**
     * Section appended after the grid through concatAdapter. enterEditMode removes it, and
     * ensureEditAdapter puts it back.
     */
    val editAdapter = RecommendDataHolder(2).apply {
       listener = QuickCommandClickListener(this@QuickStartActivity)
    }

    /**
     * Intent extra under which startQuickCommand sends the JSON array of current user shortcut
     * ids.
     */
    val chooseDataKey = "choose_data"


    /**
     * Registered as a field so the launcher exists before the activity is started, as the Activity
     * Result API requires; results go to QuickStartResultHandler.
     */
    private val activityLauncher =
        registerForActivityResult(IntentResultContract(2), QuickStartResultHandler(this))

    companion object {
        private const val TAG = "QuickStartActivity"

        const val initialPosition = 0

        @JvmStatic
        fun parseShortcutIds(str: String): MutableList<GridItem> {

            TwsLogUtils.i(TAG, "parseShortcutIdsWithGson: $str")
            // The parameterized type is needed because the list's element type is erased at
            // runtime; with a raw List type, Gson would build maps instead of GridItem objects.
            val type = TypeToken.getParameterized(MutableList::class.java, GridItem::class.java).type
            val shortcutIds = Gson().fromJson<MutableList<GridItem>>(str, type)
            shortcutIds.forEach {
                if (it.shortcutId.length > 1) {
                    it.iconBackground = R.drawable.quick_set_bg_v3
                    it.iconResId = R.drawable.bg_gesture_icon
                }
            }
            return shortcutIds
        }
    }

  override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      // Used only for the elapsed-time log at the end of onCreate.
      val startTime = System.currentTimeMillis()
      TwsLogUtils.i(TAG, "onCreate start ${System.currentTimeMillis()}")
      setContentView(R.layout.vivo_tws_activity_quick_start_list)
      // Both are set up first so the lateinit deleteButton and toolbar exist before anything later
      // uses them.
      initDeleteMenu()
      initToolBar()

     setScrollViewByChild(
          findViewById(R.id.nestedScrollContent),
          findViewById(R.id.visual_snapshot_view_container)
      )


      // Label of the music app package, or empty when it cannot be found; getAppString then uses
      // quick_start_music_package_name instead.
      val name = try {
          val packageManager = packageManager
          val applicationInfo =
              packageManager.getApplicationInfo("com.android.bbkmusic", 0)
          packageManager.getApplicationLabel(applicationInfo).toString()
      } catch (e: Exception) {
          TwsLogUtils.d("QuickStartListAdapter", "error:getAppNameByPackageName:com.android.bbkmusic")
          ""
      }

        // The title, description and name resource id of the first two items all switch on the
        // same isMusicPlayControlEnabled check, so each GridItem's text matches its
        // shortcutNameResId.
        val playPauseTitle = if (QuickStartManager.isMusicPlayControlEnabled()) {
            getString(R.string.quick_start_music_play_control_title)
        } else {
            getString(R.string.quick_start_play_pause_title)
        }

        val playPauseDesc =
            if (QuickStartManager.isMusicPlayControlEnabled()) {
                getString(R.string.quick_start_music_play_control_desc)
            } else {
                getAppString(R.string.quick_start_play_pause_desc, name)
            }

        val playPauseId =
            if (QuickStartManager.isMusicPlayControlEnabled()) {
                R.string.quick_start_music_play_control_title
            } else {
                R.string.quick_start_play_pause_title
            }

        val nextTrackTitle = if (QuickStartManager.isMusicPlayControlEnabled()) {
            getString(R.string.quick_start_skip_to_next_title)
        } else {
            getString(R.string.quick_start_next_track_title)
        }

        val nextTrackDesc =
            if (QuickStartManager.isMusicPlayControlEnabled()) {
                getString(R.string.quick_start_skip_to_next_desc)
            } else {
                getAppString(R.string.quick_start_next_track_desc, name)
            }

        val nextTrackId =
            if (QuickStartManager.isMusicPlayControlEnabled()) {
                R.string.quick_start_skip_to_next_title
            } else {
                R.string.quick_start_next_track_title
            }


        // Built-in entries use the one-character ids "1" to "6". The rest of the class tells them
        // apart from user shortcuts by checking for a length greater than 1.
        items = arrayListOf(
            GridItem(
                "1",
                playPauseTitle,
                playPauseDesc,
                R.drawable.quick_play_pause,
                R.drawable.quick_set_bg_v3,
                isSelected = false,
                shortcutNameResId = playPauseId
            ),
            GridItem(
                "2",
                nextTrackTitle,
                nextTrackDesc,
                R.drawable.quick_play_pause,
                R.drawable.quick_set_bg_v3,
                isSelected = false,
                shortcutNameResId = nextTrackId
            ),
            GridItem(
                "3",
                getString(R.string.quick_start_speak_title),
                getString(R.string.quick_start_speak_desc),
                R.drawable.quick_speak,
                R.drawable.quick_set_bg_v3,
                isSelected = false,
                shortcutNameResId = R.string.quick_start_speak_title
            ),
            GridItem(
                "4",
                getString(R.string.aware_mode_title),
                getString(R.string.aware_mode_desc),
                R.drawable.quick_speak,
                R.drawable.quick_set_bg_v3,
                isSelected = false,
                shortcutNameResId = R.string.aware_mode_title
            ),
            GridItem(
                "5",
                getString(R.string.earphone_gesture_title),
                getString(R.string.earphone_gesture_desc),
                R.drawable.gesture_control,
                R.drawable.quick_gesture_control_bg,
                isSelected = false,
                shortcutNameResId = R.string.earphone_gesture_title
            ),
            GridItem(
                "6",
                getString(R.string.find_phone_title),
                getAppString(R.string.find_phone_desc, name),
                R.drawable.quick_find_phone_new,
                R.drawable.quick_gesture_control_bg,
                isSelected = false,
                shortcutNameResId = R.string.find_phone_title
            )
        )

        // Without Bluetooth permission the screen finishes before the adapter and RecyclerView are
        // set up.
        if (!DeviceHelper.hasBluetoothPermission(this)) {
            finish()
            return
        }

        // Entries matching the EventHandler(6) predicate are removed only when "not_disturb" is
        // present and false; a missing extra keeps them.
        if (!intent.getBooleanExtra(
                "not_disturb",
                true
            )
        ) {
            items.removeAll { EventHandler(6).invoke(it) as Boolean }
        }

        val btDevice = intent.getStringExtra("bt_device")

        // Stays empty when there is no Bluetooth adapter or the "bt_device" extra is not a valid
        // address.
        var btConnectName: String? = ""
        val bluetoothAdapter: BluetoothAdapter? =
            BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter != null && BluetoothAdapter.checkBluetoothAddress(btDevice)) {
            btConnectName =
                bluetoothAdapter.getRemoteDevice(btDevice).name
        }
        val configJson = TwsConfigClient.getConfig()

        val twsConfig: TwsConfig? =
            Gson().fromJson(configJson, TwsConfig::class.java)
        // For each config entry whose name equals the device name, a noiseReduction of 0 or less,
        // or exactly 4, removes entries matching EventHandler(7). Example: 2 keeps them, while 4
        // or 0 removes them.
        twsConfig?.twsConfig?.let { configList ->
            for (config in configList) {
                if (config.name == btConnectName) {
                    if (config.feature.noiseReduction <= 0 || config.feature.noiseReduction == 4) {
                        items.removeAll { EventHandler(7).invoke(it) as Boolean }
                    }
                }
            }
        }

        // Read after all filtering, so it counts only the built-in items that remain.
        defaultCount = items.size
        fromSource = intent.getStringExtra("key_from_quick_start") ?: ""

        if (TextUtils.isEmpty(fromSource)) {
            fromSource = "double_click_left"
        }

        gridAdapter = QuickStartAdapter(
            this,
            defaultCount,
            fromSource,
            intent.getStringExtra(
                "bt_device"
            ),
            lifecycleScope
        )

        recyclerView = findViewById<VRecyclerView>(R.id.recycler_view)!!.apply {
            val recyclerViewLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
            // Desk-mode displays get 24dp side margins; all others get 14dp.
            val horizontalMargin = if (ViewUtils.isDeskModeDisplay(this@QuickStartActivity)) {
                ViewUtils.dpToPixel(this@QuickStartActivity, 24f)
            } else {
                ViewUtils.dpToPixel(this@QuickStartActivity, 14f)
            }
            recyclerViewLayoutParams.setMarginStart(horizontalMargin)
            recyclerViewLayoutParams.setMarginEnd(horizontalMargin)
        }
        // Must come after recyclerView is assigned, because it installs the layout manager on it.
        updateGridSpanCount(resources.configuration)

        recyclerView.itemAnimator = SnapItemAnimator(1)

      TwsLogUtils.i(TAG, "onCreate end ${System.currentTimeMillis() - startTime}")
    }

    /**
     * The column count depends on the configuration, so a new grid layout is applied on every
     * change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateGridSpanCount(newConfig)
    }

    private fun updateGridSpanCount(newConfig: Configuration) {
        val spanCount = ViewUtils.getListGridColumns(newConfig)
        // A new GridLayoutManager is built with a ConcatSpanSizeLookup for the same span count, so
        // item spans agree with the column count.
        recyclerView.layoutManager = GridLayoutManager(this, spanCount).apply {
            spanSizeLookup = ConcatSpanSizeLookup(this@QuickStartActivity, spanCount)
        }
    }

    /**
     * Each return to the screen starts again from the filtered built-in list, so entries added to
     * selectedItems earlier are dropped before the saved shortcuts are read again.
     */
    override fun onResume() {
        super.onResume()
        selectedItems.clear()
        selectedItems.addAll(items)

        val str = MMKVUtil.getMultiProcessString(
            "quick_start",
            "mmkv_mmapid_quick_start"
        )

        checkShortcutIdAvail(str)
    }


    /**
     * Sets which item is selected, gives gridAdapter a copy of selectedItems, and creates
     * concatAdapter only once so repeated calls reuse it.
     */
    fun setupAdapters() {
        val selectedPair = loadSelectedCommand()
        val selectedItemStr = selectedPair.first
        val selectedItem = selectedPair.second

        selectedItems.forEach {
            // With a stored, parsable selection, only the item with the same shortcutId is
            // selected, and none if no id matches. Otherwise only selectedItems[0] is selected.
            // Example: stored "2" selects item "2"; nothing stored selects only the first item.
            if ((!TextUtils.isEmpty(selectedItemStr) && selectedItem != null) || it.shortcutId != selectedItems[0].shortcutId) {
                it.isSelected = it.shortcutId == selectedItem?.shortcutId
            } else {
                it.isSelected = true
            }
        }

        // A new list is passed, so later adds or removes on selectedItems do not change the
        // adapter's list; the GridItem objects are shared.
        gridAdapter.updateItems(ArrayList(selectedItems))
        if (!::concatAdapter.isInitialized) {
            concatAdapter = ConcatAdapter(
                gridAdapter
            )
        }
        recyclerView.adapter = concatAdapter
        // Runs after concatAdapter is known to be initialized, which ensureEditAdapter requires.
        ensureEditAdapter()

        updateEditButton()

        // Earbud information goes to EffectActionDispatcher(6, gridAdapter). Without an earbudId,
        // the callback runs at once with an empty map.
        val earbudId = gridAdapter.earbudId
        val earInfoCallback = EffectActionDispatcher((6), gridAdapter)

        if (earbudId == null) {
            earInfoCallback.invoke(HashMap<String, String>())
        } else {
            VipcHelper2.requestAsync(
                VipcHelper2.createRequest(
                    "information_feature", "get_earbud_information",
                    earbudId, ""
                ),
                EarInfoResponseHandler(earInfoCallback, 0)
            )
        }
    }


    // Shortcuts saved by the user are validated first; otherwise the list is shown directly.
    private fun checkShortcutIdAvail(str: String?) {
        TwsLogUtils.i(TAG, "checkShortcutIdAvail: $str")
        // An empty string, "{}" and "[]" all count as nothing saved.
        if (!TextUtils.isEmpty(str) && "{}" != str && "[]" != str) {
            val type = TypeToken.getParameterized(MutableList::class.java, GridItem::class.java).type
            val shortcutIds = Gson().fromJson<MutableList<GridItem>>(str, type)
            // Only ids longer than one character go into the array sent to getUserShortcuts. The
            // whole parsed list, with icons reset, goes to the callback.
            val shortcutIdsArray = JSONArray()
            shortcutIds.forEach {
                if (it.shortcutId.length > 1) {
                    it.iconBackground = R.drawable.quick_set_bg_v3
                    it.iconResId = R.drawable.bg_gesture_icon
                    shortcutIdsArray.put(it.shortcutId)
                }
            }

            QuickStartManager.getUserShortcuts(
                shortcutIdsArray,
                QuickStartResultCallback(
                    this,
                    1,
                    shortcutIds
                )
            )
            // In this branch setupAdapters is not called here.
            return
        }

        setupAdapters()
    }

    /**
     * The second argument is the app label found in onCreate, not a package name. When it is
     * empty, the quick_start_music_package_name string is used instead.
     */
    private fun getAppString(id: Int, packageName: String): String {
        val appLabel = packageName.ifEmpty {
            getString(R.string.quick_start_music_package_name)
        }
        return getString(id, appLabel)
    }


    /**
     * If the target app is missing, the install guide is shown and nothing else happens. Otherwise
     * its chooser is launched with max_count 5 and the current user shortcut ids, and earbud
     * information then goes to EffectActionDispatcher(7, "4").
     */
    fun startQuickCommand(view: View) {
        if (!EarUtils.hasAppWithLabel(this, "com.vivo.ai.copilot")) {
            EarUtils.showCopilotInstallGuide(this)
            return
        }
        val intent = Intent("com.vivo.ai.copilot.si.action.SIChooseActivity")
        intent.setPackage("com.vivo.ai.copilot")
        intent.putExtra("max_count", 5)
        intent.putExtra("from_package_name", packageName)

        val array = JSONArray()

        // Built-in one-character ids are left out. Example: items "1", "2" and "abc" give
        // [{"shortcutId":"abc"}].
        selectedItems.forEach {
            if (!TextUtils.isEmpty(it.shortcutId) && it.shortcutId.length > 1) {
                array.put(JSONObject().put("shortcutId", it.shortcutId))
            }
        }

        intent.putExtra(chooseDataKey, array.toString())
        TwsLogUtils.i(TAG, "packageName: $packageName")
        // A failed launch is only logged, and the earbud request below still runs.
        try {
            activityLauncher.launch(intent)
        } catch (e: Exception) {
            TwsLogUtils.e(TAG, "error:", e)
        }

        val earbudId = gridAdapter.earbudId
        val earInfoCallback = EffectActionDispatcher((7), "4")
        if (earbudId == null) {
             earInfoCallback.invoke(HashMap<String, String>())
        } else {
             VipcHelper2.requestAsync(
                 VipcHelper2.createRequest(
                     "information_feature", "get_earbud_information",
                     earbudId, ""
                 ),
                 EarInfoResponseHandler(earInfoCallback, 0)
             )
        }
    }

    private fun initToolBar() {
        toolbar = findViewById<TwsTitleView>(R.id.vivo_title_view)!!
        TwsLogUtils.i(TAG, "initToolBar $toolbar")
        with(toolbar) {
            setTitle(getString(R.string.quick_start_list_title))
            ViewUtils.setToolbarTitleStyle(this)
            setNavigationIcon(3859)
            setNavigationOnClickListener(ToolbarClickListener(this@QuickStartActivity, 0))
        }

    }

    /**
     * The delete entry gets menuItemId so enterEditMode can find it again.
     */
    private fun initDeleteMenu() {
        deleteButton = findViewById<VLinearMenuView>(R.id.delete_button)!!
        val deleteMenu = Menu(
            WidgetUtils.O(
                this, R.drawable.vivo_tws_delete_icon
            ), getString(R.string.align_home_layout_delete_btn), 1
        ).apply {
            setItemId(menuItemId)
        }

        deleteButton.addMenu(deleteMenu)
        deleteButton.setItemClickListener(QuickStartMenuItemClickListener())
        deleteButton.setItemLayoutUIMode(3)
        deleteButton.setFitSystemBarHeight(false)
        deleteButton.setCustomBottomPadding(ViewDisplayUtils.getButtonInset(this))
        deleteButton.init()
        
    }

    /**
     * With no more entries than defaultCount, the delete menu is hidden. Otherwise editButtonId is
     * replaced only when the toolbar lookup by that id returns null, and menu clicks go to a
     * QuickStartResultHandler. Example: defaultCount 6 with 6 items hides the menu; 7 items take
     * the other branch.
     */
    fun updateEditButton() {
        TwsLogUtils.i(TAG, "initEditButton")
        toolbar = findViewById<TwsTitleView>(R.id.vivo_title_view)!!
        TwsLogUtils.i(TAG, "default:${defaultCount}, items:${selectedItems.size}")
        if (defaultCount >= selectedItems.size) {
            toolbar.F(editButtonId)
            deleteButton.visibility = View.GONE
        } else {
            if (toolbar.u(editButtonId) == null) {
                TwsLogUtils.d(TAG, "edit button created")
                editButtonId = toolbar.p(getString(R.string.quick_start_list_edit))
            }

            if (toolbar.Q) {
                deleteButton.visibility = View.VISIBLE
            } else {
                deleteButton.visibility = View.GONE
            }
            toolbar.setMenuItemClickListener(
                QuickStartResultHandler(this)
            )
        }
    }


    /**
     * Reads the selection stored for the current fromSource. Returns the raw string and the parsed
     * item; the item is null when the string is empty or fails to parse.
     */
    fun loadSelectedCommand(): Pair<String?, GridItem?> {
        val selectedItemStr = MMKVUtil.getMultiProcessString(
            "quick_command_selected$fromSource",
            "mmkv_mmapid_quick_start"
        )
        TwsLogUtils.i(TAG, "selectedItemStr: $selectedItemStr")
        var selectedItem: GridItem? = null
        if (!TextUtils.isEmpty(selectedItemStr)) {
            try {
                selectedItem = Gson().fromJson<GridItem?>(selectedItemStr, GridItem::class.java)
            } catch (e: Exception) {
                TwsLogUtils.e(TAG, "error:", e)
            }
        }
        return Pair(selectedItemStr, selectedItem)
    }

    fun getGridAdapter(): QuickStartAdapter = gridAdapter

    fun getDeleteButton(): VLinearMenuView = deleteButton

    /**
     * Puts the toolbar and gridAdapter into selection mode with an empty selection, shows the
     * delete menu with its entry disabled, and removes editAdapter from the list.
     */
    fun enterEditMode() {
        TwsLogUtils.i(TAG, "initToolBar $toolbar")
        toolbar.setEditMode(true)
        toolbar.setCenterTitleText(getString(2131820730))
        toolbar.setLeftButtonText(getString(2131821962))
        toolbar.setRightButtonText(getString(2131821931))
        gridAdapter.selectionMode = true
        gridAdapter.getDeviceSelectedItems().clear()
        gridAdapter.refreshItems()
        deleteButton.visibility = View.VISIBLE
        deleteButton.getMenuItemById(menuItemId).setEnable(false)
        val adapters = concatAdapter.adapters
        if (adapters.contains(editAdapter)) {
            concatAdapter.removeAdapter(editAdapter)
        }
        // Selection changes go to ToolbarStateUpdater, and the left and right buttons get
        // ToolbarClickListener built with 1 and 2.
        gridAdapter.selectionListener = ToolbarStateUpdater(this)
        toolbar.setLeftButtonClickListener(ToolbarClickListener(this, 1))
        toolbar.setRightButtonClickListener(ToolbarClickListener(this, 2))
    }

    /**
     * Undoes enterEditMode by clearing the selection, hiding the delete menu and re-adding
     * editAdapter. The listeners set in enterEditMode are left in place.
     */
    fun resetEditState() {
        toolbar.setEditMode(false)
        gridAdapter.selectionMode = false
        gridAdapter.getDeviceSelectedItems().clear()
        gridAdapter.refreshItems()
        deleteButton.visibility = View.GONE
        ensureEditAdapter()
    }

    /**
     * Adds editAdapter at the end only when it is absent, so calls from setupAdapters and
     * resetEditState never add it twice. concatAdapter must already be initialized.
     */
    fun ensureEditAdapter() {
        val adapters = concatAdapter.adapters
        if (adapters.contains(editAdapter).not()) {
            concatAdapter.addAdapter(editAdapter)
        }
    }

}
