/*
 * Holds two untyped slots, host and receiver, whose contents depend on which constructor ran. Each
 * method casts them to the one type it expects, so a method only works on an instance built the
 * matching way. Boot subclasses keep their BootContentType in receiver and a list of boot beans in
 * host. The broadcast helpers register a receiver through the host's screen delegate. The span
 * helpers wrap items, in order, into lines of a fixed total size.
 */
package app.features.boot

import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.util.SparseIntArray
import android.view.MenuItem
import androidx.appcompat.app.ScreenDelegate
import androidx.collection.PlainArrayMap
import app.dalvaria.ui.MultiRoleReceiver
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean
import boot.BootContentType
import sync.SyncLock
import java.io.File

abstract class BootStateBase : BootContentFactory {

    @JvmField
    var host :Any? =null
    @JvmField
    var receiver :Any? =null

    // Not every subclass provides these; calling a missing one fails as an unimplemented abstract method would.
    open fun reset(): Unit = throw AbstractMethodError()
    open fun getItemCount(): Int = throw AbstractMethodError()
    open fun getSpan(i: Int): Int = throw AbstractMethodError()
    open fun getLineSizes(x: Int): IntArray? = throw AbstractMethodError()
    open fun getOffsets(x: Int): IntArray? = throw AbstractMethodError()
    override fun createBootContent(caltaVoUI: CaltaVoUI): FeaturesBootContentBean? = throw AbstractMethodError()
    
    constructor(context:Context){
        this.receiver = context
    }

    constructor(activity: ScreenDelegate){
        host=activity
    }
    constructor(version: BootContentType){
        receiver=version
    }
    constructor(context:Context,aClass:Class<*>){
        receiver = context
        host = aClass
    }

    open fun createIntentFilter(): IntentFilter = throw AbstractMethodError()

    /**
     * Unregistering first keeps at most one registration and leaves receiver null, so a fresh
     * MultiRoleReceiver wrapping this object is made each time. Host must be a ScreenDelegate. A
     * filter with no actions registers nothing.
     */
    fun registerReceiver2() {
        unregisterReceiver2()
        val intentFilter = createIntentFilter()
        if (intentFilter.countActions() != 0) {
            if (this.receiver as MultiRoleReceiver? == null) {
                receiver=MultiRoleReceiver(14,this)
            }
            (host as ScreenDelegate).e.registerReceiver(this.receiver as MultiRoleReceiver, intentFilter)
        }
    }

    fun unregisterReceiver2() {
        var deltaReceiver = this.receiver as MultiRoleReceiver?
        if (deltaReceiver != null) {
            // The platform throws IllegalArgumentException for a receiver that isn't registered;
            // it is ignored so that receiver is still cleared.
            try {
                (host as ScreenDelegate).e.unregisterReceiver(deltaReceiver)
            } catch (e: IllegalArgumentException) {

            }
            receiver=null
        }
    }
    
    constructor(){
    }

    open fun clearLock() {
        synchronized(host as SyncLock) {}
        receiver=null
    }

    /** A presenter's view (fragment or activity) is kept in receiver. */
    constructor(listener: Any?){
        this.host = SyncLock()
        this.receiver = listener
    }
    /**
     * Reads receiver as a string and throws UninitializedPropertyAccessException while it is null.
     */
    val text: String
        get() = receiver as String?
            ?: throw UninitializedPropertyAccessException("lateinit property text has not been initialized")



    /**
     * Count 3 makes receiver the sparse array that clearCache empties; any other count makes host
     * the two-int array that setRange fills.
     */
    constructor(count : Int){
        when (count) {
            3 -> {
                receiver = SparseIntArray()
                host = SparseIntArray()
            }
            else -> host = IntArray(2)
        }
    }

    fun clearCache() {
        (receiver as SparseIntArray).clear()
    }




    /**
     * Negative or equal bounds give null. Otherwise the same two-int array is overwritten and
     * returned, so a result from an earlier call changes too.
     */
    fun setRange(first: Int, last: Int): IntArray? {
        if (first < 0 || last < 0 || first == last) {
            return null
        }
        val range = host as IntArray
        range[0] = first
        range[1] = last

        return range
    }

    /**
     * A line ends when the spans reach wrapSize exactly, or when a span overflows and starts the
     * next line. The final check adds one if the span at index itemCount wouldn't fit on the
     * partial line. With every span 1, wrapSize 3 and itemCount 4: one line closes, 1 is left
     * over, 1 + 1 fits, so the result is 1.
     */
    fun countLines(itemCount: Int, wrapSize: Int): Int {
        var line = 0
        val firstSpanSize = this.getSpan(itemCount)
        var currentLineSize = 0
        for (index in 0..<itemCount) {
            val size = this.getSpan(index)
            currentLineSize += size
            if (currentLineSize == wrapSize) {
                ++line
                currentLineSize = 0
            } else if (currentLineSize > wrapSize) {
                ++line
                currentLineSize = size
            }
        }
        return if (currentLineSize + firstSpanSize > wrapSize) line + 1 else line
    }

    /**
     * Uses the same wrapping as countLines. A span that fills a whole line, or one that doesn't
     * fit after the earlier items, starts at 0. With spans 2, 2, 2, wrapSize 3 and index 2: the
     * running size is 2 and 2 + 2 overflows, so the result is 0.
     */
    fun offsetInLine(index: Int, wrapSize: Int): Int {
        val firstSpanSize = this.getSpan(index)
        if (firstSpanSize == wrapSize) {
            return 0
        }
        var currentLineSize = 0
        for (i in 0..<index) {
            val size = this.getSpan(i)
            currentLineSize += size
            if (currentLineSize == wrapSize) {
                currentLineSize = 0
            } else if (currentLineSize > wrapSize) {
                currentLineSize = size
            }
        }
        return if (currentLineSize + firstSpanSize <= wrapSize) currentLineSize else 0
    }
}
