package app.core

import app.metadata.TypeProto
import app.metadata.TypeTableProto
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.media.MediaCodec
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import androidx.appcompat.widget.n_2
import androidx.compose.material3.i_2
import androidx.compose.material3.y_2
import androidx.compose.ui.graphics.PackedColor
import androidx.compose.ui.graphics.o_2
import androidx.compose.ui.node.k_2
import androidx.preference.LogJoiner
import app.action.ActionEntry
import app.animation6.EffectCallback
import app.barchart.ChartCallback
import app.blur.BlurResultListener
import bluetooth.rfcomm.RfcommThreadFactory
import app.cache.CacheStore
import app.callback3.TaskCallback
import app.common.Platform
import app.db.DbMigration
import app.decoder.CryptoInfoHolder
import app.media.BitmapLoader
import app.menu.MenuCallback
import app.menu.MenuModel
import app.menu.SubMenuModel
import app.names.ClassIdentifier
import app.privacy.PrivacySettings
import app.rename.RenameDialog
import app.rename.RenameDialogCallback
import app.sleep.SleepDataListener
import app.spancolor.ListItemBase
import app.temperature.TemMode
import temperature.TemPresenter
import app.core.UpgradeListener
import logutil.TwsLogUtils
import com.torviria.core.blur.VBlurRelativeLayout
import com.torviria.widget.timepicker.VLunarDatePicker
import com.vivo.commonbase.temperature.SleepData
import com.vivo.ic.webkit.JsResult
import com.vivo.ic.webkit.PermissionRequest
import com.vivo.tws.deepx.ui.CustomizedSoundEffectActivity
import com.vivo.tws.settings.temperature.TemDetailActivity
import app.compat.AnimationCallback
import com.vivo.tws.ui.databinding.ActivityCustomizedSoundEffectBinding
import com.vivo.upgrade.library.data.AppUpgradeInfo
import app.loader.ContentSourceFactory
import vipc.helper.ResponseCallback2
import app.loader.UpgradeRequest
import app.loader.UpgradeResponse
import app.loader.UpgradeSource
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.jvm.internal.impl.descriptors.z_2
import kotlin.reflect.jvm.internal.impl.protobuf.J_2
import kotlin.jvm.Volatile

// Branches of TypedHolder for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// Kind 6 (the type table of the bundled reflection library's metadata: constructor, buildTypeList, getTypeAt) and the
// class-data finder o(classId) of the same library, whose provider target no file passes; m(), the colour producer of a UI
// toolkit node; the codec input-buffer enqueuer (setParameters, queueSecureInputBuffer2, queueInputBuffer2,
// waitUntilQueueingComplete). The receiver field is passed in.
object TypedHolderUnused {
    private fun constructorTypeTable(typeTable: TypeTableProto) = TypedHolder(6, buildTypeList(typeTable))

    // Types from the first nullable index onward are rebuilt with the nullable flag set.
    private fun buildTypeList(typeTable: TypeTableProto): List<TypeProto> {
        val originalTypes = typeTable.getTypeList()
        return if (typeTable.hasFirstNullable()) {
            val firstNullable = typeTable.getFirstNullable()
            typeTable.getTypeList().mapIndexed { index, type ->
                if (index >= firstNullable) {
                    val builder = TypeProto.newBuilder(type)
                    // The has-bit is set together with the value so that the nullable field
                    // counts as present.
                    builder.bitField0 = builder.bitField0 or 2
                    builder.nullable = true
                    val nullableType = builder.buildPartial()
                    // buildPartial skips the required-field check, so that check is done here
                    // and fails by throwing.
                    if (!nullableType.isInitialized()) {
                        throw J_2()
                    }
                    nullableType
                } else {
                    type
                }
            }
        } else {
            originalTypes
        }
    }

    private fun getTypeAt(target: Any?, i: Int): TypeProto {
        return (target as List<TypeProto>).get(index = i)
    }

    /**
     * Fragments that are not of the deserialized kind are skipped. The first fragment that yields
     * class data wins, and null means none did.
     */
    private fun o(target: Any?, classId: ClassIdentifier): kotlin.reflect.jvm.internal.impl.serialization.deserialization.e_2? {
        val provider = target as kotlin.reflect.jvm.internal.impl.descriptors.A_2
        val packageFqName = classId.getPackageFqName()
        val aidl = provider.a(packageFqName)
        for (fragment in aidl as List<z_2>) {
            if (fragment !is kotlin.reflect.jvm.internal.impl.serialization.deserialization.m_2) continue
            val classData = fragment.h.o(classId)
            if (classData != null) {
                return classData
            }
        }
        return null
    }

    // The colour producer (o_2) of a bundled UI toolkit node that no file builds a holder for.
    // 16L is the packed value of an unspecified color.
    private fun m(target: Any?): Long {
        val node = target as androidx.compose.material3.l_2
        val color = node.t.m()
        if (color != 16L) {
            return color
        }
        val styleValue = k_2.h(node, y_2.b) as androidx.compose.material3.w_2?
        if (styleValue != null) {
            val styleColor = styleValue.a
            if (styleColor != 16L) {
                return styleColor
            }
        }
        return (k_2.h(node, i_2.a) as PackedColor).a
    }

    // The input-buffer enqueuer of the bundled media player's codec (a MediaCodec target) that no file builds a holder for.
    private fun setParameters(target: Any?, bundle: Bundle) {
        (target as MediaCodec).setParameters(bundle)
    }

    private fun queueSecureInputBuffer2(target: Any?, index: Int, cryptoData: CryptoInfoHolder, presentationTimeUs: Long, flags: Int) {
        (target as MediaCodec).queueSecureInputBuffer(
            index,
            0,
            cryptoData.cryptoInfo,
            presentationTimeUs,
            flags
        )
    }

    private fun queueInputBuffer2(target: Any?, index: Int, size: Int, presentationTimeUs: Long, flags: Int) {
        (target as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    private fun waitUntilQueueingComplete(target: Any?) {}
    // Roles of TypedHolder that no file reaches; they need classes the tree lacks. Written as extensions of TypedHolder so
    // the bodies stand unchanged. The menu-presenter callback (notifyItemSelected, shouldIntercept: app.menu.MenuCallback,
    // MenuModel, SubMenuModel and androidx.appcompat.widget.n_2 exist nowhere, and no file builds a TypedHolder around a
    // menu presenter); the blur-result role (no file builds one around a VBlurRelativeLayout, which has no b(...)); the
    // loader-factory roles createLoader (app.loader.UpgradeSource/UpgradeRequest/UpgradeResponse exist nowhere) and
    // createContentDataSource (app.loader.ContentSourceFactory exists nowhere). The class no longer lists those types.
    /**
     * Picking an item inside a submenu first closes the whole menu tree, then the selection is
     * forwarded.
     */
    private fun TypedHolder.notifyItemSelected(menu: MenuModel, closeAll: Boolean) {
        if (menu is SubMenuModel) {
            menu.parentMenu.getRootMenu().close(false)
        }
        val callback = (target as n_2).e
        callback?.notifyItemSelected(menu, closeAll)
    }


    /**
     * The root menu itself is never intercepted. Any other menu is handed to the callback, and the
     * answer is false when there is no callback.
     */
    private fun TypedHolder.shouldIntercept(menu: MenuModel): Boolean {
        val presenter = target as n_2
        if (menu === presenter.c) {
            return false
        }
        menu as SubMenuModel
        val callback = presenter.e
        if (callback != null) {
            return callback.shouldIntercept(menu)
        }
        return false
    }


    /**
     * When blur is off, only the flag, the log line and the final call run. The background is
     * cleared to transparent only while blurred.
     */
    private fun TypedHolder.onBlurResult(blurred: Boolean) {
        val layout = target as VBlurRelativeLayout
        layout.i = blurred
        LogJoiner.m("blurBackground-result:", "VBlurRelativeLayoutBase", blurred)
        if (blurred) {
            com.torviria.core.utils.BlurUtils.p(layout, layout.d)
            // The reflective group-id call is skipped when j is -1.
            if (layout.j != -1) {
                com.torviria.core.utils.BlurUtils.s(layout)
                val args = arrayOfNulls<Any>(1)
                val groupId = layout.j
                val types = arrayOf<Class<*>>(Integer.TYPE)
                args[0] = groupId
                // The material group id is applied reflectively.
                com.bumptech.glide.FontCallbackAndHelpers.y(layout, "setMaterialGroupID", types, args, null)
            }
        }
        if (blurred) {
            layout.setBackground(ColorDrawable(0))
        }
        layout.b(layout, blurred)
    }


    private fun TypedHolder.createLoader(request: UpgradeRequest): UpgradeResponse {
        return ResponseCallback2(this)
    }


    private fun TypedHolder.createContentDataSource(uri: Uri): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.a_2(
            target as ContentResolver,
            uri,
            0
        )
    }
}
