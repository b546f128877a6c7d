package app.features.boot

import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.util.SparseIntArray
import android.view.MenuItem
import androidx.appcompat.app.ScreenDelegate
import androidx.collection.PlainArrayMap
import app.dalvaria.ui.MultiRoleReceiver
import app.loader.UriModelLoader
import boot.BootContentType
import menuitem.WrappableMenuItem
import menuwrapper.MenuItemWrapper
import sync.SyncLock
import upgrade.UpgradeRequest
import upgrade.UpgradeResponse
import upgrade.UpgradeSource
import java.io.File

// Functions of BootStateBase that no file calls; they need classes the tree lacks. Kept out of the build (left-out).
// buildLoader, the loader-factory role of upgrade.UpgradeSource (UpgradeRequest, UpgradeResponse and UpgradeSource
// exist nowhere; the only constructor for that role, ContextClassLoader's, is called by no file), and wrapMenuItem
// (menuitem.WrappableMenuItem and menuwrapper.MenuItemWrapper exist nowhere). Written as extensions of
// BootStateBase so the bodies stand unchanged.
object BootStateBaseUnused {

    private fun BootStateBase.buildLoader(upgradeRequest: UpgradeRequest): UpgradeResponse? {
        val aClass = host as Class<*>?
        return UriModelLoader(
            receiver as Context?,
            upgradeRequest.buildLoadData<File?>(File::class.java, aClass),
            upgradeRequest.buildLoadData<Uri?>(Uri::class.java, aClass),
            aClass
        )
    }

    /**
     * Caches one wrapper per item, so repeated calls return the same wrapper. Items that are not
     * WrappableMenuItem pass through unwrapped.
     */
    private fun BootStateBase.wrapMenuItem(menuItem: MenuItem): MenuItem? {
        if (menuItem !is WrappableMenuItem) {
            return menuItem
        }
        val supportItem: WrappableMenuItem = menuItem
        if (host as PlainArrayMap<Any,Any>? == null) {
            host= PlainArrayMap<Any,Any>(0)
        }

        var wrappedItem: MenuItem? = (host as PlainArrayMap<Any,Any>)[supportItem] as MenuItem?
        if (wrappedItem == null) {
            wrappedItem = MenuItemWrapper(receiver as Context?, supportItem)
            (host as PlainArrayMap<Any,Any>).put(supportItem, wrappedItem)
        }
        return wrappedItem
    }
}
