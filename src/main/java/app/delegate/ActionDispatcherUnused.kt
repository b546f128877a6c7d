/*
 * Turns player events and pending error and format state into android.media.metrics reports,
 * builds per-track selection entries, and handles a few one-off callbacks. invoke stores a format,
 * paired with the value b3.c returns, in one of three pending slots (o, p, q) on the i_2 receiver.
 * The next run of b moves each slot into its current-format field (r_2, s, t) and reports it, so a
 * stored format shows up in the first b pass after invoke. b also keeps i_2's error, network type
 * and playback state, and reports each only when it changes. The remaining functions each cast
 * their target and extra and act once, with no shared state.
 */
package app.delegate

import app.bluetooth.listener.UpgradeListener
import app.dispatch.ParamMessage
import app.messages.TaggedMessage
import upgrade.UpgradeErrorInfo
import upgrade.UpgradeEvent
import java.util.concurrent.CopyOnWriteArrayList
import alert.AmbientAddConsumer
import alert.ViewEffectHolder
import ambient.AmbientEffectManager
import app.compat.AnimationCallback
import ambient.AnimationEndListener
import callback.ActionCallback
import callback.EventCallback
import download.DownloadReporter
import app.theme.download.DownloadingUseCase
import download.RequestCallback
import app.theme.download.EarInfoCallback
import event.ThemeAction
import event.ThemeActionEvent
import app.evnonix.RalleLixPresenter
import lifecycle.Releasable
import log.LogUtils
import quickstart.QuickStartAction
import quickstart.QuickStartCallback
import quickstart2.TwsQuickStartViewModel
import report.EventReporter
import vipc.helper.ResponseCallback2
import request.TwsRequestHelper
import startup.AppInit
import surface.EffectSurface
import app.theme.list.PersonalizedThemeListViewModel
import themedata.ThemeItem
import themelist.OnButtonClickListener
import themelist.ThemeItemView
import thread.ThreadUtils
import uiaction.UiAction
import util.EarInfoUtils
import app.wear.WearDetectionPresenter
import widget.ViewAction
import U0.B_2
import U0.G_2
import U0.K_2
import U0.L_2
import U0.Q_2
import U0.S_2
import X0.r
import Z0.p_2
import Z0.u_2
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.Point
import android.media.DeniedByServerException
import android.media.MediaCodec
import android.media.MediaDrm
import android.media.MediaDrmResetException
import android.media.NotProvisionedException
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.os.SystemClock
import android.system.ErrnoException
import android.system.OsConstants
import android.text.TextUtils
import android.text.style.URLSpan
import android.util.SparseArray
import android.view.View
import androidx.compose.animation.core.MediaLoadDetails
import androidx.media3.common.DrmInitData
import androidx.media3.exoplayer.y_2
import c1.o_2
import c1.q_2
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoStableTextView
import com.google.common.collect.F_2
import com.google.common.collect.J_2
import com.google.common.collect.d0_2
import com.google.gson.Gson
import com.vivo.commonbase.bean.DownloadingInfo
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.commonbase.view.CustomImageAndBatteryView
import com.vivo.fastrenderengine.render.EffectRenderer
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.deepx.viewmodel.DeepXViewModel
import com.vivo.tws.settings.dalvaria.view.RenviLiaDetailActivity
import com.vivo.tws.settings.dalvaria.view.RenviLiaTestActivity
import com.vivo.tws.settings.temperature.TemDetailActivity
import com.vivo.ui.base.thirdapp.util.AppWidgetUtils
import com.vivo.weldezo.scan.ScanActivity
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.UUID

// Branches of ActionDispatcher for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// b: the playback-metrics reporter of the bundled media player (X0.g_2); f: the track-format selector kinds (27 and the
// default, l1.k_2); invoke: the analytics format slot (X0.f_2); onResponse kind 24. The receiver fields are passed in.
object ActionDispatcherUnused {
    // Reports playback metrics for the collected analytics events.
    private fun b(target: Any?, extra: Any?, o: Any, k_: U0.k_2) {
            // target, extra and o must have the cast types; a wrong type throws ClassCastException
            // before anything is reported.
            val b2 = target as b1.f_2
            val c = extra as G_2

            val b_ = o as b1.b_2
            val e1 = b2.e
            // For each event id listed in k_.a, copies the entry that b2.e holds for that id, so
            // later steps can look entries up by id; for example ids {0, 11} give a two-entry
            // array.
            val array = SparseArray<Any>(k_.a.size())
            for (i1 in 0 until k_.a.size()) {
                val a = k_.a(i1)
                val a_ = e1.get(a) as b1.a_2
                array.append(a, a_)
            }
            val i_ = b_ as b1.i_2
            // With no event ids the whole pass is skipped: nothing is reported and no state on i_
            // changes.
            if (k_.a.size() != 0) {
                var i1 = 0
                while (i1 < k_.a.size()) {
                    val a = k_.a(i1)
                    val a_ = array.get(a) as b1.a_2
                    // Ids 0 and 11 are handled under the lock of i_.b, because both walk b3.c;
                    // every other id goes to i_.b.e alone.
                    if (a == 0) {
                        val b3 = i_.b
                        synchronized(b3) {
                            // The old b3.e is kept in e2 so each entry can be tested against both
                            // the old and the new value after b3.e is replaced.
                            val e2: K_2 = b3.e
                            b3.e = a_.b
                            val iterator = b3.c.values.iterator()
                            while (iterator.hasNext()) {
                                val g_ = iterator.next() as b1.g_2
                                // An entry stays only when g_.b accepts the change from e2 to the
                                // new value and g_.a rejects a_. Every other entry is removed. If
                                // its e flag is set, b3.a runs first for the entry whose a equals
                                // b3.f, and then b3.d.d gets a_ and the entry's a.
                                if (g_.b(e2, b3.e) && !g_.a(a_)) {
                                    continue
                                }
                                iterator.remove()
                                if (g_.e) {
                                    if (g_.a == b3.f) {
                                        b3.a(g_)
                                    }
                                    b3.d.d(a_, g_.a)
                                }
                            }
                            b3.d(a_)
                        }
                    } else if (a == 11) {
                        val b3 = i_.b
                        val k1 = i_.k
                        synchronized(b3) {
                            var i3 = 1
                            if (k1 != 0) {
                                i3 = 0
                            }
                            val iterator = b3.c.values.iterator()
                            while (iterator.hasNext()) {
                                val g_ = iterator.next() as b1.g_2
                                // Unlike id 0, only entries that g_.a accepts are removed here;
                                // the rest stay untouched.
                                if (g_.a(a_)) {
                                    iterator.remove()
                                    if (g_.e) {
                                        val equals = g_.a == b3.f
                                        if (i3 != 0 && equals) {
                                            val f2 = g_.f
                                        }
                                        if (equals) {
                                            b3.a(g_)
                                        }
                                        b3.d.d(a_, g_.a)
                                    }
                                }
                            }
                            b3.d(a_)
                        }
                    } else {
                        i_.b.e(a_)
                    }
                    i1++
                }
                // One timestamp is taken for the whole pass, so every event sent below carries the
                // same time since creation, elapsedRealtime minus i_.d.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // k_.a.get(id) tests whether the id was in this pass. For id 0, the entry's b and
                // d go to i_.c only when the metrics builder i_.j exists.
                if (k_.a.get(0)) {
                    val a_ = array.get(0) as b1.a_2
                    if (i_.j != null) {
                        i_.c(a_.b, a_.d)
                    }
                }
                // For id 2, the search finds the first selected track across all groups whose
                // format carries DRM init data. y_.b1() is called before each read of y_.j0, as
                // everywhere in this function.
                if (k_.a.get(2) && i_.j != null) {
                    val y_ = c as y_2
                    y_.b1()
                    val g_ = y_.j0.i.d.a.listIterator(0)
                    var data: DrmInitData? = null
                    outer@ while (true) {
                        if (!g_.hasNext()) {
                            data = null
                            break
                        }
                        val q_ = g_.next() as Q_2
                        for (i3 in 0 until q_.a) {
                            if (q_.e[i3]) {
                                data = q_.b.d[i3].q
                                if (data != null) {
                                    break@outer
                                }
                            }
                        }
                    }
                    // The scheme entries are checked in order, and the first UUID that matches
                    // U0.g_2.d, .e or .c sets 3, 2 or 6; if none match, 1 is set. For example,
                    // entries [unmatched, U0.g_2.e] skip the first and set 2.
                    if (data != null) {
                        val j: PlaybackMetrics.Builder = i_.j!!
                        var i3 = 0
                        while (true) {
                            val i4: Int
                            if (i3 < data.d) {
                                val b3: UUID = data.a[i3].b
                                if (b3 == U0.g_2.d) {
                                    i4 = 3
                                } else if (b3 == U0.g_2.e) {
                                    i4 = 2
                                } else {
                                    if (b3 != U0.g_2.c) {
                                        i3++
                                        continue
                                    }
                                    i4 = 6
                                }
                            } else {
                                i4 = 1
                            }
                            j.setDrmType(i4)
                            break
                        }
                    }
                }
                // Each pass whose ids include 1011 adds one to i_.z.
                if (k_.a.get(1011)) {
                    i_.z++
                }
                // A pending error in i_.n is turned into a code and sub-code pair, reported, and
                // then cleared, so the same error is sent once. i3 starts at 5, the state kept
                // when i_.u stays true below.
                val n: B_2? = i_.n
                var i3 = 5
                if (n != null) {
                    val a: Context = i_.a
                    // i4 is 1 when i_.v equals 4, and it picks code 10 over 11 for two of the IO
                    // causes.
                    val i4 = if (i_.v == 4) 1 else 0
                    var d_: S1.d_2
                    if (n.errorCode == 1001) {
                        d_ = S1.d_2(20, 0)
                    } else {
                        val rendererFormatSupport: Int
                        val i5: Int
                        // i5 is 1 only for an androidx.media3.exoplayer.k_2 error of type 1. Its
                        // rendererFormatSupport then decides codes 35, 15 and 23 in the non-IO
                        // branch.
                        if (n is androidx.media3.exoplayer.k_2) {
                            val k_1 = n
                            i5 = if (k_1.type == 1) 1 else 0
                            rendererFormatSupport = k_1.rendererFormatSupport
                        } else {
                            rendererFormatSupport = 0
                            i5 = 0
                        }
                        // The error must carry a cause; with none, !! throws and nothing is
                        // reported.
                        val cause: Throwable = n.cause!!
                        if (cause is IOException) {
                            if (cause is u_2) {
                                d_ = S1.d_2(5, cause.responseCode)
                            } else if (cause is Z0.t_2) {
                                d_ = S1.d_2(if (i4 != 0) 10 else 11, 0)
                            } else if (cause is U0.A_2) {
                                d_ = S1.d_2(if (i4 != 0) 10 else 11, 0)
                            } else {
                                // Causes of type Z0.s_2 or Z0.A_2 take the network path. They give
                                // 3 when X0.k_2.b(a).c() returns 1, otherwise 6 or 7 by the inner
                                // cause, 4 for an s_2 of type 1, and 8 for anything else. For
                                // example, an s_2 of type 1 whose inner cause is neither
                                // UnknownHostException nor SocketTimeoutException, with c()
                                // returning 2, gives (4, 0).
                                val z = cause is Z0.s_2
                                if (!z && !(cause is Z0.A_2)) {
                                    if (n.errorCode == 1002) {
                                        d_ = S1.d_2(21, 0)
                                    } else if (cause is d1.c_2) {
                                        val cause1 = cause.cause!!
                                        val a1 = r.a
                                        if (a1 >= 21 && cause1 is MediaDrm.MediaDrmStateException) {
                                            val p = r.p((cause1 as MediaDrm.MediaDrmStateException).diagnosticInfo)
                                            val i6 = when (r.o(p)) {
                                                6002 -> 24
                                                6003 -> 28
                                                6004 -> 25
                                                6005 -> 26
                                                else -> 27
                                            }
                                            d_ = S1.d_2(i6, p)
                                        } else if (a1 >= 23 && cause1 is MediaDrmResetException) {
                                            d_ = S1.d_2(27, 0)
                                        } else if (cause1 is NotProvisionedException) {
                                            d_ = S1.d_2(24, 0)
                                        } else if (cause1 is DeniedByServerException) {
                                            d_ = S1.d_2(29, 0)
                                        } else if (cause1 is d1.k_2) {
                                            d_ = S1.d_2(23, 0)
                                        } else if (cause1 is d1.a_2) {
                                            d_ = S1.d_2(28, 0)
                                        } else {
                                            d_ = S1.d_2(30, 0)
                                        }
                                    } else if (cause is p_2 && (cause as p_2).cause is FileNotFoundException) {
                                        val cause1 = (cause as p_2).cause!!
                                        val cause2 = cause1.cause
                                        d_ = if (r.a >= 21 && cause2 is ErrnoException && (cause2 as ErrnoException).errno == OsConstants.EACCES) {
                                            S1.d_2(32, 0)
                                        } else {
                                            S1.d_2(31, 0)
                                        }
                                    } else {
                                        d_ = S1.d_2(9, 0)
                                    }
                                } else if (X0.k_2.b(a).c() == 1) {
                                    d_ = S1.d_2(3, 0)
                                } else {
                                    val cause1 = cause.cause
                                    d_ = if (cause1 is UnknownHostException) {
                                        S1.d_2(6, 0)
                                    } else if (cause1 is SocketTimeoutException) {
                                        S1.d_2(7, 0)
                                    } else if (z && (cause as Z0.s_2).type == 1) {
                                        S1.d_2(4, 0)
                                    } else {
                                        S1.d_2(8, 0)
                                    }
                                }
                            }
                        } else {
                            // In the non-IO path the renderer checks come first, so a type-1 k_2
                            // error with support 3 reports 15 whatever its cause. i6 is only
                            // reassigned for CryptoException, which is mapped like the DRM state
                            // case, with the crypto error code as the sub-code.
                            var i6 = 24
                            d_ = if (i5 != 0 && (rendererFormatSupport == 0 || rendererFormatSupport == 1)) {
                                S1.d_2(35, 0)
                            } else if (i5 != 0 && rendererFormatSupport == 3) {
                                S1.d_2(15, 0)
                            } else if (i5 != 0 && rendererFormatSupport == 2) {
                                S1.d_2(23, 0)
                            } else if (cause is f1.p_2) {
                                S1.d_2(13, r.p((cause as f1.p_2).diagnosticInfo))
                            } else if (cause is f1.k_2) {
                                S1.d_2(14, (cause as f1.k_2).errorCode)
                            } else if (cause is OutOfMemoryError) {
                                S1.d_2(14, 0)
                            } else if (cause is o_2) {
                                S1.d_2(17, (cause as o_2).audioTrackState)
                            } else if (cause is q_2) {
                                S1.d_2(18, (cause as q_2).errorCode)
                            } else if (cause is MediaCodec.CryptoException) {
                                val errorCode = (cause as MediaCodec.CryptoException).errorCode
                                i6 = when (r.o(errorCode)) {
                                    6002 -> 24
                                    6003 -> 28
                                    6004 -> 25
                                    6005 -> 26
                                    else -> 27
                                }
                                S1.d_2(i6, errorCode)
                            } else {
                                S1.d_2(22, 0)
                            }
                        }
                    }
                    // The event carries the error n itself as its exception. i_.A is set true
                    // here, and again after a state change below.
                    i_.c.reportPlaybackErrorEvent(
                        PlaybackErrorEvent.Builder()
                            .setTimeSinceCreatedMillis(elapsedRealtime - i_.d).setErrorCode(d_.a).setSubErrorCode(d_.b)
                            .setException(n).build()
                    )
                    i_.A = true
                    i_.n = null
                }
                // When id 2 is present and any of d.a(2), d.a(1) or d.a(3) holds, each one that
                // does not hold clears its cached format (r_2, s or t). It reports a null format
                // through i_.e with slot 1, 0 or 2. If none holds, nothing is cleared.
                if (k_.a.get(2)) {
                    val y_ = c as y_2
                    y_.b1()
                    val d: S_2 = y_.j0.i.d
                    val a = d.a(2)
                    val a1 = d.a(1)
                    val a2 = d.a(3)
                    if (a || a1 || a2) {
                        if (!a && !r.a(i_.r_2, null)) {
                            i_.r_2 = null
                            i_.e(1, elapsedRealtime, null)
                        }
                        if (!a1 && !r.a(i_.s, null)) {
                            i_.s = null
                            i_.e(0, elapsedRealtime, null)
                        }
                        if (!a2 && !r.a(i_.t, null)) {
                            i_.t = null
                            i_.e(2, elapsedRealtime, null)
                        }
                    }
                }
                // Pending formats stored by invoke are moved in: o to r_2 as slot 1, p to s as
                // slot 0, q to t as slot 2. Each is reported through i_.e only when r.a(current,
                // new) is false. o stays pending while its format's t is -1, so it is retried on a
                // later pass, while p and q are cleared once read.
                if (i_.a(i_.o)) {
                    val a = i_.o.a as androidx.media3.common.TrackFormat
                    if (a.t != -1) {
                        if (!r.a(i_.r_2, a)) {
                            i_.r_2 = a
                            i_.e(1, elapsedRealtime, a)
                        }
                        i_.o = null
                    }
                }
                if (i_.a(i_.p)) {
                    val a = i_.p.a as androidx.media3.common.TrackFormat
                    if (!r.a(i_.s, a)) {
                        i_.s = a
                        i_.e(0, elapsedRealtime, a)
                    }
                    i_.p = null
                }
                if (i_.a(i_.q)) {
                    val a = i_.q.a as androidx.media3.common.TrackFormat
                    if (!r.a(i_.t, a)) {
                        i_.t = a
                        i_.e(2, elapsedRealtime, a)
                    }
                    i_.q = null
                }
                // The value of X0.k_2.b(i_.a).c() is mapped to a network type; for example 7 gives
                // 3, and any unlisted value gives 1. An event is sent only when the result differs
                // from i_.m, so a second 3 in a row sends nothing.
                val i4 = when (X0.k_2.b(i_.a).c()) {
                    0 -> 0
                    1 -> 9
                    2 -> 2
                    3 -> 4
                    4 -> 5
                    5 -> 6
                    7 -> 3
                    9 -> 8
                    10 -> 7
                    else -> 1
                }
                if (i4 != i_.m) {
                    i_.m = i4
                    i_.c.reportNetworkEvent(
                        NetworkEvent.Builder().setNetworkType(i4)
                            .setTimeSinceCreatedMillis(elapsedRealtime - i_.d).build()
                    )
                }
                val y_ = c as y_2
                y_.b1()
                // i_.u stays set only while j0.e is 2. i_.w is cleared when j0.f is null and set
                // when id 10 arrives. Both feed the state choice below.
                if (y_.j0.e != 2) {
                    i_.u = false
                }
                y_.b1()
                if (y_.j0.f == null) {
                    i_.w = false
                } else if (k_.a.get(10)) {
                    i_.w = true
                }
                y_.b1()
                val e2 = y_.j0.e
                // When i_.u is false, the state is 13 if i_.w is set, and 11 if j0.e is 4. For 2,
                // a previous state of 0, 2 or 12 gives 2; otherwise it gives 7 when P0() is false,
                // else 10 or 6 by j0.n. For 3 it gives 4 when P0() is false, else 9 or 3 by j0.n.
                // For 1 it gives 12 unless the previous state is 0. Any other value keeps i_.l.
                // For example, e2 of 1 with i_.l of 6 gives 12.
                if (!i_.u) {
                    if (i_.w) {
                        i3 = 13
                    } else if (e2 == 4) {
                        i3 = 11
                    } else {
                        i3 = 12
                        val i5 = 2
                        if (e2 == 2) {
                            val l = i_.l
                            if (l != 0 && l != 2 && l != 12) {
                                if (!y_.P0()) {
                                    i3 = 7
                                } else {
                                    y_.b1()
                                    i3 = if (y_.j0.n != 0) 10 else 6
                                }
                            } else {
                                i3 = i5
                            }
                        } else {
                            val i5b = 3
                            if (e2 != 3) {
                                if (e2 != 1 || i_.l == 0) {
                                    i3 = i_.l
                                }
                            } else if (!y_.P0()) {
                                i3 = 4
                            } else {
                                y_.b1()
                                i3 = if (y_.j0.n != 0) 9 else i5b
                            }
                        }
                    }
                }
                // Only a changed state is reported, stamped with the shared timestamp. i_.l is
                // updated first, so the event carries the new value.
                if (i_.l != i3) {
                    i_.l = i3
                    i_.A = true
                    i_.c.reportPlaybackStateEvent(
                        PlaybackStateEvent.Builder().setState(i_.l)
                            .setTimeSinceCreatedMillis(elapsedRealtime - i_.d).build()
                    )
                }
                // Id 1028 empties b3.c under its lock. b3.a runs for the entry keyed by b3.f, if
                // b3.f is set. Then every entry is removed, and those with e set go to b3.d.d when
                // b3.d is not null.
                if (k_.a.get(1028)) {
                    val b3 = i_.b
                    val a_ = array.get(1028) as b1.a_2
                    synchronized(b3) {
                        val f2 = b3.f
                        if (f2 != null) {
                            val g_ = b3.c.get(f2) as b1.g_2
                            b3.a(g_)
                        }
                        val iterator = b3.c.values.iterator()
                        while (iterator.hasNext()) {
                            val g_ = iterator.next() as b1.g_2
                            iterator.remove()
                            if (g_.e) {
                                val d = b3.d
                                d?.d(a_, g_.a)
                            }
                        }
                    }
                    return
                }
                return
            }
        }

    /**
     * Returns one entry per track of l_, which has l_.a tracks read from l_.d. `is` must hold at
     * least l_.a values, one per track index, or the indexing throws.
     */
    private fun f(target: Any?, kind: Int, extra: Any?, i1: Int, l_: L_2, `is`: IntArray): d0_2<*> {
            when (kind) {
                // Kind 27 reads its value for group i1 from the IntArray in extra. It limits
                // tracks by b2.e and b2.f, where Int.MAX_VALUE in either one means no limit at
                // all.
                27 -> {
                val b2 = target as l1.h
                val i3 = (extra as IntArray)[i1]

                val e1 = b2.e
                val f2 = b2.f
                val g = b2.g
                var i4: Int
                if (e1 != Int.MAX_VALUE && f2 != Int.MAX_VALUE) {
                    i4 = Int.MAX_VALUE
                    for (i5 in 0 until l_.a) {
                        val b_ = l_.d[i5]
                        val s = b_.s
                        val t = b_.t
                        if (s > 0 && t > 0) {
                            val i6: Int
                            val i7: Int
                            // With b2.g set, the limits are swapped when the track and the limits
                            // differ in orientation, so for example a portrait track is fitted
                            // against the limits turned round. Otherwise i7 takes b2.e and i6
                            // takes b2.f.
                            if (g && (if (s > t) 1 else 0) != (if (e1 > f2) 1 else 0)) {
                                i6 = e1
                                i7 = f2
                            } else {
                                i7 = e1
                                i6 = f2
                            }
                            // Comparing s*i6 with t*i7 decides which side of the box the track
                            // fills. If i8 >= i9, the width is the limit i7 and the height comes
                            // from r.e; otherwise the height is the limit i6 and the width comes
                            // from r.e.
                            val i8 = s * i6
                            val i9 = t * i7
                            val point: Point
                            if (i8 >= i9) {
                                point = Point(i7, r.e(i9, s))
                            } else {
                                point = Point(r.e(i8, t), i6)
                            }
                            val s1 = b_.s
                            val i10 = s1 * t
                            // A track counts only when both its sides reach at least 98% of the
                            // fitted point. i4 keeps the smallest pixel count among such tracks;
                            // for example a 1280x720 track gives 921600.
                            if (s1 >= (point.x.toFloat() * 0.98f).toInt() && t >= (point.y.toFloat() * 0.98f).toInt() && i10 < i4) {
                                i4 = i10
                            }
                        }
                    }
                } else {
                    i4 = Int.MAX_VALUE
                }
                val f_: F_2<Any> = J_2.p()
                for (i5 in 0 until l_.a) {
                    val b_ = l_.d[i5]
                    val s = b_.s
                    val i6: Int
                    // The pixel count is -1 when either side is unknown (-1), and such a track is
                    // only accepted when no limit was found.
                    if (s != -1 && b_.t != -1) {
                        i6 = s * b_.t
                    } else {
                        i6 = -1
                    }
                    val z: Boolean
                    // z is true for every track when no limit pixel count was found. Otherwise it
                    // is true only for tracks of known size at or under i4. For example, with i4
                    // at 921600, 1920x1080 (2073600) and an unknown size give false, while 640x360
                    // gives true.
                    if (i4 != Int.MAX_VALUE && (i6 == -1 || i6 > i4)) {
                        z = false
                    } else {
                        z = true
                    }
                    f_.a(
                        l1.m_2(
                            i1,
                            l_,
                            i5,
                            b2,
                            `is`[i5],
                            i3,
                            z
                        )
                    )
                }
                return f_.f()
            }

                else -> {
                // Any other kind takes a String from extra and builds one l1.j_2 per track with
                // it, with no size filter.
                val b2 = target as l1.h
                val c = extra as String

                val f_: F_2<Any> = J_2.p()
                for (i3 in 0 until l_.a) {
                    f_.a(
                        l1.j_2(
                            i1,
                            l_,
                            i3,
                            b2,
                            `is`[i3],
                            c
                        )
                    )
                }
                return f_.f()
            }
            }
        }

    /**
     * Stores the format from c.d, paired with what b3.c returns for b2.b and b2.d, in a pending
     * slot that b reads later. A c.a of 0 or 2 goes to o, 1 goes to p, 3 goes to q, and any other
     * value is dropped. For example, c.a of 2 fails both inner tests and reaches i_.o.
     */
    private fun invoke(target: Any?, extra: Any?, o: Any) {
            val b2 = target as b1.a_2
            val c = extra as MediaLoadDetails
            val i_ = o as b1.i_2

            val d: j1.y_2? = b2.d
            // Nothing is stored when b2.d is null, so any earlier pending slot stays as it was.
            if (d != null) {
                val d2 = c.d as androidx.media3.common.TrackFormat
                val b3 = i_.b
                val b4: K_2 = b2.b
                val s = b3.c(b4, d)
                val m_ = androidx.compose.material.ripple.DeviceConnectionCache(
                    d2,
                    s
                )
                val a = c.a
                if (a != 0) {
                    if (a == 1) {
                        i_.p = m_
                        return
                    }
                    if (a != 2) {
                        if (a != 3) {
                            return
                        }
                        i_.q = m_
                        return
                    }
                }
                i_.o = m_
                return
            }
        }

    // onResponse kind 24: the Wlan audio request whose reply goes into a coroutine channel (kotlinx.coroutines.channels.q_2/p_2).
    private fun onResponse24(target: Any?, extra: Any?, s: String?) {
        val b2 = target
        val c = extra
        val s1 = b2 as String
        val q_ = c as kotlinx.coroutines.channels.q_2
        // The command from target and the reply s are logged before the reply, which may be null,
        // is handed to the channel through h.
        LogUtils.i("WlanAudioUsecase", "requestAsync: command = $s1, result = $s")
        (q_ as kotlinx.coroutines.channels.p_2).h(s)
        return
    }

    // onDeleteClick(), the delete button of a theme item view: no file calls it and the theme item
    // view classes exist nowhere in the tree.
    private fun ActionDispatcher.onDeleteClick() {
            // target and extra come from the ActionDispatcher receiver. extra may be null and is
            // passed to the listener as it is.
            val b2 = target as ThemeItemView
            val c = extra as View?
            val c2: ThemeItem? = b2.themeItem
            // The delete event is posted before the listener runs, with theme id 0 when the view
            // has no theme. With no listener set, only the event is sent.
            EventReporter.postEvent(ThemeActionEvent(c2?.getThemeId() ?: 0, ThemeAction.DELETE))
            val d: OnButtonClickListener? = b2.buttonClickListener
            d?.onButtonClick(c)
        }

    private fun onAnimationDone0(target: Any?, extra: Any?) {
                    val k_ = target as ViewAction
                    val view1 = extra as CustomImageAndBatteryView
                    // perform runs at once on the calling thread. View.postDelayed then queues
                    // DispatchRunnable(view1, 0) to run about 150 ms later, after perform has
                    // returned.
                    k_.perform()
                    view1.postDelayed(DispatchRunnable(view1, 0), 150L)
    }
}
