/*
 * Builds ViewHelper objects of several kinds by hand and works on them through extension
 * functions. Each kind-setting function stores a kind number and fills the untyped slots primary,
 * secondary and extra. Every extension then casts those slots back to the types its kind stored,
 * so a helper of the wrong kind fails with a ClassCastException. For kind 11, primary is a
 * MultiTypeHolder whose payload is the RecyclerView, secondary is a TransportInformation and extra
 * is the list of hidden views. findChildIndex turns a caller's index into a real child index
 * before a child is added, attached, detached or looked up.
 */
package app.database

import X0.q_2
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.ViewGroup
import androidx.appcompat.widget.W_2
import androidx.compose.runtime.m1_2
import androidx.recyclerview.widget.RecyclerView
import app.handler2.MultiTypeHolder
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import java.io.FileInputStream
import java.io.IOException
import p1.E_2
import s0.l_2
import android.os.ParcelFileDescriptor
import android.view.Choreographer
import android.view.View
import frame.FrameScheduler
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import framecallback.FrameCallbackAdapter

// Functions of ViewHelper that no file calls; they need classes the tree lacks.
// Kept out of the build (left-out).
object ViewHelperUnused {

    /** The kind 11 constructor (RecyclerView children); its parameter type p6.a_2 exists nowhere. */
    private fun kind11(helper: ViewHelper, callback: p6.a_2) {
        // Every child call casts these slots, so all of them must be set before the first child
        // call. secondary starts as a fresh TransportInformation that findChildIndex and the add,
        // attach and detach paths consult. extra starts as an empty hidden list that hideView and
        // showView keep up to date.
        helper.kind = 11
        helper.primary = callback
        val layoutManagerObj = androidx.recyclerview.widget.TransportInformation()
        helper.secondary = layoutManagerObj
        helper.extra = ArrayList<View>()
    }

    /** The kind 15 constructor (frame scheduler); its parameter type frame.FrameScheduler exists nowhere. */
    private fun kind15(helper: ViewHelper, owner: FrameScheduler) {
        // Choreographer.getInstance returns the Choreographer of the calling thread and throws on
        // a thread without a Looper, so this must run on a looper thread. The adapter in extra is
        // built around this same helper.
        helper.kind = 15
        helper.primary = owner
        helper.secondary = Choreographer.getInstance()
        helper.extra = FrameCallbackAdapter(2, helper)
    }

    /** A constructor whose parameter types exist nowhere in the tree. */
    private fun kind19(helper: ViewHelper, fList: List<v2.g_2>) {
        helper.kind = 19
        helper.extra = fList
        val arrayList = ArrayList<Any?>(fList.size)
        helper.primary = arrayList
        val arrayList2 = ArrayList<Any?>(fList.size)
        helper.secondary = arrayList2
        // primary and secondary are parallel lists with one entry per element of fList, in the
        // same order. Entry i of primary comes from fList[i].b and entry i of secondary from
        // fList[i].c. An empty fList gives two empty lists.
        for (i in fList.indices) {
            val animation = fList[i].b.createAnimation()
            (helper.primary as ArrayList<Any?>).add(animation)
            val animation2 = fList[i].c.createAnimation()
            (helper.secondary as ArrayList<Any?>).add(animation2)
        }
    }

    /** A constructor whose parameter types exist nowhere in the tree. */
    private fun kind2(helper: ViewHelper, finder: kotlin.reflect.jvm.internal.impl.load.kotlin.f_2, components: j6.a_2) {
        helper.kind = 2
        helper.secondary = finder
        helper.extra = components
        // A ConcurrentHashMap rejects null keys and null values, so anything stored in this slot
        // later must be non-null.
        helper.primary = ConcurrentHashMap<Any, Any>()
    }

    /** A constructor whose parameter types exist nowhere in the tree. */
    private fun kind16(helper: ViewHelper, argumentRange: xd.d_2, methods: Array<Method>?, method: Method?) {
        helper.kind = 16
        helper.primary = argumentRange
        helper.secondary = methods
        helper.extra = method
    }

    /** A constructor whose parameter types exist nowhere in the tree. */
    private fun kind10(helper: ViewHelper, fontState: androidx.compose.ui.text.font.w_2, next: ViewHelper?) {
        // secondary links to another helper or holds null, so helpers can form a chain. extra
        // takes whatever fontState.a holds at the moment of construction.
        helper.kind = 10
        helper.primary = fontState
        helper.secondary = next
        helper.extra = fontState.a
    }

    /** A constructor whose parameter types exist nowhere in the tree. */
    private fun kind18(helper: ViewHelper, descriptor: ParcelFileDescriptor, parsers: ArrayList<d3.f_2>, byteArrayPool: g3.f_2) {
        helper.kind = 18
        z3.g_2.c(byteArrayPool, "Argument must not be null")
        helper.primary = byteArrayPool
        z3.g_2.c(parsers, "Argument must not be null")
        helper.secondary = parsers
        // The wrapper in extra is the only path to the descriptor. The reads i, o and x each call
        // its d() to reach the descriptor again.
        helper.extra = com.bumptech.glide.load.data.i_2(descriptor)
    }

    /** The kind 6 constructor (media format for a mime type); no file builds it, and U0.FormatBuilder / U0.z_2 exist nowhere. */
    private fun kind6(helper: ViewHelper, mimeType: String) {
        helper.kind = 6
        val formatBuilder = U0.FormatBuilder()
        formatBuilder.l = U0.z_2.k(mimeType)
        helper.primary = androidx.media3.common.TrackFormat(formatBuilder)
    }

    /**
     * The (Byte, Int) constructor; no file builds it, and kind 9 needs
     * androidx.compose.runtime.internal.i_2, which exists nowhere.
     */
    private fun byteKindConstructor(helper: ViewHelper, b: Byte, i: Int) {
        // Here the kind comes from i instead of a fixed number. Kind 9 gets an AtomicReference in
        // primary and a plain object in secondary, which setValue locks on. Kind 13 sets no other
        // slot. Every other value only puts a GridSystemFactory(22) into extra.
        helper.kind = i
        when (i) {
            9 -> {
                helper.primary = java.util.concurrent.atomic.AtomicReference(androidx.compose.runtime.internal.i_2.a)
                helper.secondary = Any()
            }
            13 -> Unit
            else -> {
                helper.extra = app.grid.GridSystemFactory(22)
            }
        }
    }

    /**
     * setValue of kind 9 (no file calls it). When the current key hash equals k_2.a, the value
     * goes straight into extra with no lock. Otherwise it goes into the map in primary, guarded by
     * the lock object in secondary.
     */
    private fun setValue(helper: ViewHelper, value: Any?) {
        val currentCompositeKeyHash = androidx.compose.runtime.internal.i_2.b()
        if (currentCompositeKeyHash == androidx.compose.runtime.internal.k_2.a) {
            helper.extra = value
        } else {
            // The lock is held across get and set. Without it, two writers could each build on the
            // same old value, and one writer's set would overwrite the other's.
            synchronized(helper.secondary!!) {
                val atomicVal = helper.primary as java.util.concurrent.atomic.AtomicReference<androidx.compose.runtime.internal.j_2>
                val atomicValue: androidx.compose.runtime.internal.j_2 = atomicVal.get()
                val index = atomicValue.a(currentCompositeKeyHash)
                // If the hash already has an entry, its value is overwritten in place in the array
                // c. If not, the reference is replaced by what atomicValue.b returns for the hash
                // and the value.
                if (index >= 0) {
                    atomicValue.c[index] = value
                    return
                }
                atomicVal.set(atomicValue.b(currentCompositeKeyHash, value))
            }
        }
    }

    /** getValue2 of kind 9 (no file calls it). This read takes no lock. It returns null when the current key hash has no entry. */
    private fun getValue2(helper: ViewHelper): Any? {
        val currentCompositeKeyHash = androidx.compose.runtime.internal.i_2.b()
        if (currentCompositeKeyHash == androidx.compose.runtime.internal.k_2.a) {
            return helper.extra
        }
        val atomicVal = helper.primary as java.util.concurrent.atomic.AtomicReference<androidx.compose.runtime.internal.j_2>
        // The reference is read once, so the index lookup and the array read use the same object
        // even if setValue swaps the reference at the same time.
        val atomicValue = atomicVal.get()
        val index = atomicValue.a(currentCompositeKeyHash)
        return if (index >= 0) atomicValue.c[index] else null
    }

    // Members of ViewHelper for kinds that no built file constructs (1 pool, 6 media format, 8
    // TypedArray, 10 font chain, 11 RecyclerView children, 18 file descriptor), with the
    // overrides of the interfaces A0.c_2, V1.C_2 and m3.v_2 that only those kinds implement; the
    // interfaces and the types these members use exist nowhere in the tree.

    private fun create(context: Context, attrs: AttributeSet?, set: IntArray, defStyleAttr: Int): ViewHelper {
        // defStyleRes is 0, so only attrs and defStyleAttr supply values. A TypedArray obtained
        // this way is meant to be recycled after use, which recycleAttributes does.
        val typedArray = context.obtainStyledAttributes(attrs, set, defStyleAttr, 0)
        // kind8 then puts kind 8, the context and the array into the new helper.
        return ViewHelper(null, null, 8, null).also { kind8(it, context, typedArray) }
    }

    /**
     * A non-zero resource id is resolved through CommonUtilsAliases.C. A missing value or id 0
     * falls back to the TypedArray.
     */
    private fun ViewHelper.getDrawable(index: Int): Drawable? {
        val typedArray = secondary as TypedArray
        // When an attribute is absent, the code goes straight to typedArray.getDrawable, which
        // returns null for an undefined attribute.
        if (typedArray.hasValue(index)) {
            val resourceId = typedArray.getResourceId(index, 0)
            if (resourceId != 0) {
                return com.bumptech.glide.CommonUtilsAliases.C(primary as Context, resourceId)
            }
        }
        return typedArray.getDrawable(index)
    }

    /**
     * Unlike getDrawable, this has no TypedArray fallback. An absent value or id 0 returns null,
     * and only a real resource id goes through ResourceManagerInternal.
     */
    private fun ViewHelper.getThemeDrawable(index: Int): Drawable? {
        if ((secondary as TypedArray).hasValue(index)) {
            val resourceId = (secondary as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                val context = primary as Context
                return androidx.appcompat.widget.ResourceManagerInternal.get().getDrawable(context, resourceId)
            }
        }
        return null
    }

    private fun ViewHelper.getFont(index: Int, typeface: Int, w: W_2?): Typeface? {
        val resourceId = (secondary as TypedArray).getResourceId(index, 0)
        // Id 0 returns before extra is touched. The first call that gets past this check stores
        // one TypedValue in extra, and later calls reuse it as scratch space.
        if (resourceId == 0) return null
        if (extra == null) {
            extra = TypedValue()
        }
        val context = primary as Context
        val typedValue = extra as TypedValue
        // A restricted context returns null without calling l_2.a.
        if (!context.isRestricted) {
            return l_2.a(context, resourceId, typedValue, typeface, w, true)
        }
        return null
    }

    /**
     * The walk starts at view = i and moves by diff until view minus n(view) equals i, then steps
     * past every position where p(view) holds. Example: with i = 2 and n(2) = 1, diff = 2 - (2 -
     * 1) = 1, so view becomes 3. If n(3) = 1, diff = 0, and 3 is returned unless p(3) holds. A
     * negative i, or a walk that reaches childCount, gives -1.
     */
    private fun ViewHelper.findChildIndex(i: Int): Int {
        val helperObj = secondary as androidx.recyclerview.widget.TransportInformation
        if (i < 0) {
            return -1
        }
        val recyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        val childCount: Int = recyclerView.childCount
        var view = i
        while (view < childCount) {
            val diff = i - (view - helperObj.n(view))
            if (diff == 0) {
                while (helperObj.p(view)) {
                    view++
                }
                return view
            }
            view += diff
        }
        return -1
    }

    /**
     * The raw RecyclerView index is used without the findChildIndex mapping that
     * getChildAtPosition applies.
     */
    private fun ViewHelper.getChildAt2(index: Int): View? {
        val recyclerView: RecyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        return recyclerView.getChildAt(index)
    }

    private fun ViewHelper.getChildCount2(): Int {
        val recyclerView: RecyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        return recyclerView.getChildCount()
    }

    /**
     * The view joins the hidden list even when it has no view holder. The value to restore later
     * is kept in p: a pending q other than -1 takes priority over the view's current setting.
     * While the RecyclerView's Z() holds, the new value 4 is queued in q and the holder is added
     * to F0 instead of being applied to the view at once.
     */
    private fun ViewHelper.hideView(view: View) {
        (extra as ArrayList<View>).add(view)
        val viewHolderObj = primary as MultiTypeHolder
        val vHolder = RecyclerView.V(view)
        if (vHolder != null) {
            val vHolderView: View = vHolder.a
            val vHolderRecyclerView: RecyclerView = viewHolderObj.payload as RecyclerView
            val vHolderOriginalAccessibility: Int = vHolder.q
            if (vHolderOriginalAccessibility != -1) {
                vHolder.p = vHolderOriginalAccessibility
            } else {
                vHolder.p = vHolderView.getImportantForAccessibility()
            }
            if (vHolderRecyclerView.Z()) {
                vHolder.q = 4
                vHolderRecyclerView.F0.add(vHolder)
            } else {
                vHolderView.setImportantForAccessibility(4)
            }
        }
    }

    /**
     * Returns false only when primary's value is the very object in extra (identity, not equals)
     * and there is either no parent helper in secondary or the parent also returns false. In every
     * other case it returns true, so the result climbs the chain of helpers.
     */
    private fun ViewHelper.isHidden(): Boolean {
        if ((primary as m1_2).value === extra) {
            val parentHelper = secondary as ViewHelper?
            if (parentHelper == null || !parentHelper.isHidden()) {
                return false
            }
        }
        return true
    }

    /**
     * Any read of the TypedArray after recycle throws, so getDrawable, getFont and the other
     * readers must not be called on this helper afterwards.
     */
    private fun ViewHelper.recycleAttributes() {
        (secondary as TypedArray).recycle()
    }

    private fun ViewHelper.showView(view: View) {
        val set = extra as ArrayList<View>
        // Only a view listed by hideView is restored. A second call for the same view does
        // nothing, because remove returns false.
        if (set.remove(view)) {
            val viewHolderObj = primary as MultiTypeHolder
            val vHolder = RecyclerView.V(view)
            if (vHolder != null) {
                val vHolderRecyclerView = viewHolderObj.payload as RecyclerView
                val vHolderOriginalAccessibility = vHolder.p
                // The saved value in p is either queued in q and F0 while Z() holds or applied to
                // the view directly. In both cases p is then reset to 0.
                if (vHolderRecyclerView.Z()) {
                    vHolder.q = vHolderOriginalAccessibility
                    vHolderRecyclerView.F0.add(vHolder)
                } else {
                    val vHolderView = vHolder.a
                    vHolderView.setImportantForAccessibility(vHolderOriginalAccessibility)
                }
                vHolder.p = 0
            }
        }
    }

    /**
     * The order matters. secondary is stored first, then eventConsumer's a and b run, then
     * w(eventConsumer.d, 5) produces the object kept in extra. That object is handed the format
     * from primary, and c later relies on both slots as set here.
     */
    private fun ViewHelper.a(q: q_2, o: p1.o_2, eventConsumer: I5.a_2) {
        secondary = q
        eventConsumer.a()
        eventConsumer.b()
        val sampleFormat = o.w(eventConsumer.d, 5)
        extra = sampleFormat
        sampleFormat.a(primary as androidx.media3.common.TrackFormat)
    }

    /**
     * For A3.b_2 instances, the flag a on o.a() is set to true before the resetter in secondary
     * sees the object. The result is whatever the pool in extra returns from b. f sets the same
     * flag back to false when an instance is handed out.
     */
    private fun ViewHelper.b(o: Any?): Boolean {
        if (o is A3.b_2) {
            o.a().a = true
        }
        (secondary as A3.c_2).a(o)
        return (extra as A0.e_2).b(o)
    }

    private fun ViewHelper.c(sampleTime: X0.l_2) {
        X0.a_2.i(secondary as q_2)
        val playbackAbsoluteTimeUs2 = secondary as q_2
        val sampleStartTimeUs: Long
        // Each read takes the lock of the q_2 object. If c is not -9223372036854775807, the start
        // is c + b; otherwise it is d(). Example: c = 1000 and b = 500 give a start of 1500.
        synchronized(playbackAbsoluteTimeUs2) {
            val absoluteTimeUs2 = playbackAbsoluteTimeUs2.c
            sampleStartTimeUs = if (absoluteTimeUs2 != -9223372036854775807L) absoluteTimeUs2 + playbackAbsoluteTimeUs2.b else playbackAbsoluteTimeUs2.d()
        }
        val playbackAbsoluteTimeUs4 = secondary as q_2
        val durationUs: Long
        synchronized(playbackAbsoluteTimeUs4) {
            durationUs = playbackAbsoluteTimeUs4.b
        }
        // A sample is written only when both the start and the duration differ from
        // -9223372036854775807. In any other case the call ends here.
        if (sampleStartTimeUs != -9223372036854775807L && durationUs != -9223372036854775807L) {
            val built = primary as androidx.media3.common.TrackFormat
            // When the duration differs from r_2 of the stored format, a rebuilt format with q set
            // to that duration replaces primary. It is passed to extra before the sample, so extra
            // has the new format first.
            if (durationUs != built.r_2) {
                val formatBuilder = built.a()
                formatBuilder.q = durationUs
                val format = androidx.media3.common.TrackFormat(formatBuilder)
                primary = format
                (extra as E_2).a(format)
            }
            // The size comes from sampleTime.a(). d then receives the data and b the timing: start
            // time, 1, the size, 0 and null.
            val sampleSize: Int = sampleTime.a()
            (extra as E_2).d(sampleTime, sampleSize, 0)
            (extra as E_2).b(sampleStartTimeUs, 1, sampleSize, 0, null)
        }
    }

    private fun ViewHelper.f(): Any? {
        // The pool in extra is tried first. Only when it returns null does the factory in primary
        // create an instance, and that creation is logged only when the FactoryPools tag is
        // loggable at level 2, which is Log.VERBOSE.
        var instance = (extra as A0.e_2).f()
        if (instance == null) {
            instance = (primary as A3.a_2).f()
            if (Log.isLoggable("FactoryPools", 2)) {
                Log.v("FactoryPools", "Created new " + instance!!::class.java)
            }
        }
        if (instance is A3.b_2) {
            instance.a().a = false
        }
        return instance
    }

    /** The kind 8 constructor (TypedArray); only create above builds it, and no file calls create. */
    private fun kind8(helper: ViewHelper, context: Context, typedArray: TypedArray) {
        helper.kind = 8
        helper.primary = context
        helper.secondary = typedArray
    }

    private fun ViewHelper.i(options: BitmapFactory.Options?): Bitmap {
        // options may be null. No padding rectangle is requested.
        return BitmapFactory.decodeFileDescriptor(
            (extra as com.bumptech.glide.load.data.i_2).d().getFileDescriptor(),
            null, options)
    }

    private fun ViewHelper.addChildView(view: View, i: Int, hidden: Boolean) {
        val recyclerView: RecyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        val indexedChildCount: Int
        // A negative i appends after the last child. Any other i is mapped through findChildIndex.
        if (i < 0) {
            indexedChildCount = recyclerView.childCount
        } else {
            indexedChildCount = findChildIndex(i)
        }
        val widget = secondary as androidx.recyclerview.widget.TransportInformation
        // TransportInformation.q is told the position and the hidden flag before the view is
        // added. A hidden view passes through hideView before addView, so its accessibility
        // setting is saved first.
        widget.q(indexedChildCount, hidden)
        if (hidden) {
            hideView(view)
        }
        recyclerView.addView(view, indexedChildCount)
        val vHolder = RecyclerView.V(view)
        val itemAnimator = recyclerView.m_3
        if (itemAnimator != null && vHolder != null) {
            itemAnimator.r(vHolder)
        }
        // The check runs once for each entry of C and gives the same answer each time. An empty or
        // null list skips it. Width and height must both be -1 or an IllegalStateException is
        // thrown.
        val list = recyclerView.C
        if (list != null) {
            // Every attached page listener requires full-size pages.
            for (index in list.size - 1 downTo 0) {
                val layoutParams = view.getLayoutParams() as androidx.recyclerview.widget.RecyclerView.LayoutParams
                if (layoutParams.width != -1 || layoutParams.height != -1) {
                    throw IllegalStateException("Pages must fill the whole ViewPager2 (use match_parent)")
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun ViewHelper.o(): Int {
        // Each parser in secondary gets its own stream over the descriptor, wrapped with the byte
        // array pool. The first result other than -1 is returned. If every parser gives -1, or the
        // list is empty, the result is -1.
        val handlers = secondary as List<d3.f_2>
        val rewinder = extra as com.bumptech.glide.load.data.i_2
        val byteArrayPool = primary as g3.f_2
        run {
            val size = handlers.size
            for (i in 0 until size) {
                val handler = handlers[i]
                var source: m3.x_2? = null
                val len: Int
                try {
                    source = m3.x_2(
                        FileInputStream(rewinder.d().fileDescriptor),
                        byteArrayPool
                    )
                    len = handler.d(source, byteArrayPool)
                } finally {
                    source?.b()
                    rewinder.d()
                }
                if (len != -1) {
                    return len
                }
            }
        }
        return -1
    }

    /**
     * The index mapping and the hide step are the same as in addChildView. The difference is that
     * the view's holder must report k() or p(); if so, bit 256 is cleared from j. A holder with
     * neither throws, with the RecyclerView's I() text in the message. The view is then attached
     * through RecyclerView.j at the mapped index with the given params.
     */
    private fun ViewHelper.attachView(view: View, i: Int, params: ViewGroup.LayoutParams?, hidden: Boolean) {
        val recyclerView: RecyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        val indexedChildCount: Int
        if (i < 0) {
            indexedChildCount = recyclerView.childCount
        } else {
            indexedChildCount = findChildIndex(i)
        }
        val widget = secondary as androidx.recyclerview.widget.TransportInformation
        widget.q(indexedChildCount, hidden)
        if (hidden) {
            hideView(view)
        }
        val vHolder = RecyclerView.V(view)
        if (vHolder != null) {
            if (vHolder.k() || vHolder.p()) {
                vHolder.j = vHolder.j and 256.inv()
            } else {
                throw IllegalArgumentException(
                    "Called attach on a child which is not detached: " + vHolder + recyclerView.I()
                )
            }
        }
        RecyclerView.j(recyclerView, view, indexedChildCount, params)
    }

    /**
     * The mapped index goes to TransportInformation.r before the child is looked up. A holder with
     * k() true and p() false throws. Any other holder gets a(256). RecyclerView.k runs for the
     * index even when no child sits there.
     */
    private fun ViewHelper.detachView(i: Int) {
        val indexedChildCount = findChildIndex(i)
        (secondary as androidx.recyclerview.widget.TransportInformation).r(indexedChildCount)
        val recyclerView: RecyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        val childAt = recyclerView.getChildAt(indexedChildCount)
        if (childAt != null) {
            val vHolder = RecyclerView.V(childAt)
            if (vHolder != null) {
                if (vHolder.k() && !vHolder.p()) {
                    throw IllegalArgumentException("called detach on an already detached child " + vHolder + recyclerView.I())
                }
                vHolder.a(256)
            }
        }
        RecyclerView.k(recyclerView, indexedChildCount)
    }

    private fun ViewHelper.getChildAtPosition(i: Int): View? {
        // findChildIndex may return -1, and getChildAt returns null for an index out of range, so
        // this can return null.
        val indexedChildCount = findChildIndex(i)
        val recyclerView: RecyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        return recyclerView.getChildAt(indexedChildCount)
    }

    /**
     * Works like o, except that each parser is asked for c(source) and the loop stops at the first
     * type other than UNKNOWN. UNKNOWN is returned when no parser matches or the list is empty.
     */
    @Throws(IOException::class)
    private fun ViewHelper.x(): ImageType {
        val handlers = secondary as List<d3.f_2>
        val rewinder = extra as com.bumptech.glide.load.data.i_2
        val byteArrayPool = primary as g3.f_2
        run {
            val size = handlers.size
            for (i in 0 until size) {
                val handler = handlers[i]
                var source: m3.x_2? = null
                val type: ImageType
                try {
                    source = m3.x_2(
                        FileInputStream(rewinder.d().fileDescriptor),
                        byteArrayPool
                    )
                    type = handler.c(source)
                } finally {
                    source?.b()
                    rewinder.d()
                }
                if (type != ImageType.UNKNOWN) {
                    return type
                }
            }
        }
        return ImageType.UNKNOWN
    }

    private fun ViewHelper.getHiddenCount(): Int {
        val recyclerView: RecyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        // Counts only the views that are not in the hidden list. Example: 5 children with 2 hidden
        // give 3.
        return recyclerView.getChildCount() - (extra as ArrayList<View?>).size
    }

    /**
     * Also falls back to the TypedArray when CommonUtilsAliases.w returns null.
     */
    private fun ViewHelper.getColorStateList(i: Int): ColorStateList? {
        val typedArray = secondary as TypedArray
        if (typedArray.hasValue(i)) {
            val resourceId = typedArray.getResourceId(i, 0)
            if (resourceId != 0) {
                val colorStateListCompat = com.bumptech.glide.CommonUtilsAliases.w(primary as Context, resourceId)
                if (colorStateListCompat != null) {
                    return colorStateListCompat
                }
            }
        }
        return typedArray.getColorStateList(i)
    }

    /** The kind 1 constructor (pool); only app.provider.ItemFactory, which stays out, builds it. */
    private fun kind1(helper: ViewHelper, pool: A0.e_2, factory: A3.a_2, resetter: A3.c_2) {
        // Each slot matches how the readers use it. f reads the pool in extra and then the factory
        // in primary. b hands the object to the resetter in secondary and then to the pool in
        // extra.
        helper.kind = 1
        helper.extra = pool
        helper.primary = factory
        helper.secondary = resetter
    }

    /**
     * Kind 11 yields the TransportInformation text followed by the hidden count, such as ", hidden
     * list:2". For any other kind, this.toString() resolves to the member toString of ViewHelper,
     * not to this extension.
     */
    private fun ViewHelper.toStringKind11(): String {
        return if (kind == 11) {
            val helperObj = secondary as androidx.recyclerview.widget.TransportInformation
            val hiddenViewSet = extra as ArrayList<View>
            "$helperObj, hidden list:${hiddenViewSet.size}"
        } else this.toString()
    }
}
