package matting.player;

import U0.C_2;
import U0.I_2;
import U0.J_2;
import U0.K_2;
import U0.o_2;
import U0.q_2;
import U0.s_2;
import U0.t_2;
import U0.u_2;
import U0.w_2;

import X0.p_2;
import X0.r;

import app.dalvaria.ui.DispatchRunnable;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Surface;

import androidx.media3.exoplayer.B_2;
import androidx.media3.exoplayer.E_2;
import androidx.media3.exoplayer.S_2;
import androidx.media3.exoplayer.T;
import androidx.media3.exoplayer.Y_2;
import androidx.media3.exoplayer.x_2;
import androidx.media3.exoplayer.y_2;

import com.google.common.collect.G_2;
import com.google.common.collect.d0_2;

import j1.W_2;
import j1.a0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Matting GL thread driving a Media3 player. Every player call is wrapped in a PlayerCommandTask
 * and posted to the main-looper handler. prepareFrame and the lifecycle overrides therefore never
 * touch exoPlayer directly.
 */
public final class ExoMattingPlayer extends BaseMattingGlThread {
    public y_2 exoPlayer;
    public Surface videoSurface;
    /**
     * Main looper, so commands run in posting order: a release posted after initRenderer runs
     * after the player is built.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean prepared = false;
    public boolean pendingPrepared = false;

    public ExoMattingPlayer(Context context, Surface stopSurface, SbsMattingTextureView textureView) {
        super(context, stopSurface, textureView);
    }

    @Override
    public final int getTextureWidth() {
        y_2 p = exoPlayer;
        if (p != null) {
            return (int) p.L0();
        }
        return 0;
    }

    @Override
    public final int getTextureHeight() {
        long duration = 0;
        y_2 p = exoPlayer;
        if (p != null) {
            I_2 timeline = p.n;
            p.b1();
            if (p.R0()) {
                T o = p.j0;
                j1.y_2 periodId = o.b;
                o.a.g(periodId.a, timeline);
                duration = r.K(timeline.a(periodId.b, periodId.c));
            } else {
                K_2 playbackParameters = p.N0();
                if (!playbackParameters.p()) {
                    duration = r.K(playbackParameters.m(p.K0(), (J_2) p.b, 0L).l);
                } else {
                    duration = -9223372036854775807L;
                }
            }
        }
        return (int) duration;
    }

    @Override
    public final void prepareFrame() {
        // Each flag is cleared right after its post, so a request set between frames is posted at
        // most once. Going by the code, pauseRequested posts play (4) and stopRequested posts
        // pause (5). When both are set in one frame, the pause runs last.
        if (uriDirty) {
            handler.post(new PlayerCommandTask(this, 2));
            uriDirty = false;
        }
        if (volumeDirty) {
            handler.post(new PlayerCommandTask(this, 3));
            volumeDirty = false;
        }
        if (pauseRequested) {
            handler.post(new PlayerCommandTask(this, 4));
            pauseRequested = false;
        }
        if (stopRequested) {
            handler.post(new PlayerCommandTask(this, 5));
            stopRequested = false;
        }
    }

    @Override
    public final boolean isReady() {
        y_2 p = exoPlayer;
        if (p != null) {
            p.b1();
            if (p.j0.e == 3 && p.P0()) {
                p.b1();
                if (p.j0.n == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void initRenderer() {
        handler.post(new PlayerCommandTask(this, 1));
    }

    @Override
    public final void releaseResources() {
        handler.post(new PlayerCommandTask(this, 0));
    }

    @Override
    public final void setPlaying(boolean playing) {
        // autoPlay feeds the U0 argument and listener checks only when a player is next built or
        // reaches a state.
        synchronized (lock) {
            this.autoPlay = playing;
            handler.post(new DispatchRunnable(this, playing, 4));
        }
    }

    /**
     * The volume field is the value handed to C_2. A message is sent and D incremented only when
     * the parameters differ from j0.o, so repeating the same value does nothing.
     */
    public final void applyPlaybackSpeed() {
        if (exoPlayer != null) {
            C_2 parameters = new C_2(volume);
            y_2 p = exoPlayer;
            p.b1();
            if (!p.j0.o.equals(parameters)) {
                T o = p.j0.f(parameters);
                p.D++;
                p.k.h.a(4, parameters).b();
                p.Z0(o, 0, false, 5, -9223372036854775807L, -1);
            }
        }
    }

    /**
     * Does nothing until both the player and a uri exist. Otherwise it replaces the whole playlist
     * with one item for videoUri, prepares it, and always ends by calling play, whatever autoPlay
     * holds.
     */
    public final void prepareSource() {
        if (exoPlayer != null) {
            Uri uri = videoUri;
            if (uri != null) {
                // build the media item for the video uri
                int defaultValue = w_2.g;
                o_2 clippingBuilder = new o_2();
                G_2 emptyIterator = com.google.common.collect.J_2.b;
                d0_2 emptyList = d0_2.e;
                List streamKeys = Collections.EMPTY_LIST;
                d0_2 subtitles = d0_2.e;
                U0.r liveBuilder = new U0.r();
                u_2 requestMetadata = u_2.a;
                // -9223372036854775807L is Media3's C.TIME_UNSET (Long.MIN_VALUE + 1).
                t_2 localConfig = new t_2(uri, null, null, streamKeys, subtitles, -9223372036854775807L);
                w_2 mediaItem = new w_2("", new q_2(clippingBuilder), localConfig, new s_2(liveBuilder), U0.y_2.y, requestMetadata);

                // replace the playlist with the new media item
                y_2 p = exoPlayer;
                d0_2 mediaItems = com.google.common.collect.J_2.u(mediaItem);
                p.b1();
                ArrayList mediaSourcesToAdd = new ArrayList<>();
                for (int i = 0; i < mediaItems.d; i++) {
                    mediaSourcesToAdd.add(p.q.a((w_2) mediaItems.get(i)));
                }
                p.b1();
                p.O0(p.j0);
                p.L0();
                p.D++;
                ArrayList mediaSources = p.o;
                // Every old source is removed, last index first, so no remaining entry shifts
                // during removal.
                if (!mediaSources.isEmpty()) {
                    int size = mediaSources.size();
                    for (int i = size - 1; i >= 0; i--) {
                        mediaSources.remove(i);
                    }
                    W_2 oldShuffleOrder = p.S;
                    int[] shuffleIndices = oldShuffleOrder.b;
                    int[] indices = new int[shuffleIndices.length - size];
                    int removed = 0;
                    // Shuffle indices below size are dropped, and the rest move down by size.
                    // Example: size 2 and [2, 0, 3, 1] give [0, 1]. Negative entries are kept
                    // unchanged.
                    for (int i = 0; i < shuffleIndices.length; i++) {
                        int index = shuffleIndices[i];
                        if (index >= 0 && index < size) {
                            removed++;
                        } else {
                            int target = i - removed;
                            if (index >= 0) {
                                index -= size;
                            }
                            indices[target] = index;
                        }
                    }
                    // Seeding from the old Random's nextLong keeps the shuffle sequence derived
                    // from the previous one.
                    p.S = new W_2(indices, new Random(oldShuffleOrder.a.nextLong()));
                }
                ArrayList addedHolders = new ArrayList<>();
                for (int i = 0; i < mediaSourcesToAdd.size(); i++) {
                    S_2 newHolder = new S_2((j1.a_2) mediaSourcesToAdd.get(i), p.p);
                    addedHolders.add(newHolder);
                    // New holders are inserted from index 0 in order, so playlist order matches
                    // mediaItems.
                    mediaSources.add(i, new x_2(newHolder.b, newHolder.a));
                }
                p.S = p.S.a(addedHolders.size());
                Y_2 newTimeline = new Y_2(mediaSources, p.S);
                int windowCount = newTimeline.d;
                if (!newTimeline.p() && -1 >= windowCount) {
                    throw new U0.m_2(newTimeline);
                }
                int startIndex = newTimeline.a(false);
                T oldInfo = p.j0;

                // resolve the start position in the new timeline
                Pair periodPosition;
                if (newTimeline.p()) {
                    p.k0 = startIndex;
                    p.l0 = -9223372036854775807L == -9223372036854775807L ? 0L : -9223372036854775807L;
                    periodPosition = null;
                } else {
                    int windowIndex;
                    long windowPositionMs;
                    if (startIndex != -1 && startIndex < newTimeline.o()) {
                        windowIndex = startIndex;
                        windowPositionMs = -9223372036854775807L;
                    } else {
                        windowIndex = newTimeline.a(false);
                        J_2 timelineWindow = (J_2) p.b;
                        newTimeline.m(windowIndex, timelineWindow, 0L);
                        windowPositionMs = r.K(timelineWindow.k);
                    }
                    periodPosition = newTimeline.i((J_2) p.b, p.n, windowIndex, r.B(windowPositionMs));
                }
                // A non-empty timeline must resolve a period position. Only an empty one may leave
                // periodPosition null.
                X0.a_2.d(newTimeline.p() || periodPosition != null);
                K_2 oldTimeline = oldInfo.a;
                long oldContentPositionMs = p.H0(oldInfo);
                T newPlaybackInfo = oldInfo.h(newTimeline);
                resolved:
                {
                    if (newTimeline.p()) {
                        j1.y_2 placeholderId = T.u;
                        long positionUs = r.B(p.l0);
                        newPlaybackInfo = newPlaybackInfo.c(placeholderId, positionUs, positionUs, positionUs, 0L, a0_2.d, p.c, d0_2.e).b(placeholderId);
                        newPlaybackInfo.q = newPlaybackInfo.s;
                    } else {
                        Object oldPeriodUid = newPlaybackInfo.b.a;
                        // When the period uid changes, track groups, selection and metadata are
                        // not carried over. They restart as a0_2.d, p.c and an empty list.
                        boolean fromSameMediaPeriod = oldPeriodUid.equals(periodPosition.first);
                        j1.y_2 newPeriodId;
                        if (!fromSameMediaPeriod) {
                            newPeriodId = new j1.y_2(periodPosition.first);
                        } else {
                            newPeriodId = newPlaybackInfo.b;
                        }
                        long newContentPositionUs = (Long) periodPosition.second;
                        long oldContentPositionUs = r.B(oldContentPositionMs);
                        if (!oldTimeline.p()) {
                            oldContentPositionUs -= oldTimeline.g(oldPeriodUid, p.n).e;
                        }
                        // Three cases. Same period and same position keeps the info, unless the
                        // loading period sits in another window. Same period moved forward keeps
                        // what is still buffered. A new period or a backward move drops all
                        // buffered data.
                        if (fromSameMediaPeriod && newContentPositionUs >= oldContentPositionUs) {
                            if (newContentPositionUs == oldContentPositionUs) {
                                int loadingPeriodIndex = newTimeline.b(newPlaybackInfo.k.a);
                                if (loadingPeriodIndex != -1) {
                                    I_2 loadingPeriod = p.n;
                                    newTimeline.f(loadingPeriodIndex, loadingPeriod, false);
                                    int loadingWindowIndex = loadingPeriod.c;
                                    Object newPeriodUid = newPeriodId.a;
                                    I_2 newPeriod = p.n;
                                    newTimeline.g(newPeriodUid, newPeriod);
                                    if (loadingWindowIndex == newPeriod.c) {
                                        break resolved;
                                    }
                                }
                                newTimeline.g(newPeriodId.a, p.n);
                                long durationUs;
                                if (newPeriodId.b()) {
                                    durationUs = p.n.a(newPeriodId.b, newPeriodId.c);
                                } else {
                                    durationUs = p.n.d;
                                }
                                newPlaybackInfo = newPlaybackInfo.c(
                                        newPeriodId,
                                        newPlaybackInfo.s,
                                        newPlaybackInfo.s,
                                        newPlaybackInfo.d,
                                        durationUs - newPlaybackInfo.s,
                                        newPlaybackInfo.h,
                                        newPlaybackInfo.i,
                                        newPlaybackInfo.j).b(newPeriodId);
                                newPlaybackInfo.q = durationUs;
                            } else {
                                X0.a_2.h(!newPeriodId.b());
                                // Example: r_2 = 5,000,000 µs with a forward move of 2,000,000 µs
                                // leaves 3,000,000. A move of 7,000,000 clamps to 0.
                                long bufferedDurationUs = Math.max(0L, newPlaybackInfo.r_2 - (newContentPositionUs - oldContentPositionUs));
                                long bufferedPositionUs = newPlaybackInfo.q;
                                // The buffered position is extrapolated only when the loading
                                // period k equals the playing period b. Otherwise the old q
                                // stands.
                                long newBufferedPositionUs = newPlaybackInfo.k.equals(newPlaybackInfo.b)
                                        ? newContentPositionUs + bufferedDurationUs
                                        : bufferedPositionUs;
                                newPlaybackInfo = newPlaybackInfo.c(
                                        newPeriodId,
                                        newContentPositionUs,
                                        newContentPositionUs,
                                        newContentPositionUs,
                                        bufferedDurationUs,
                                        newPlaybackInfo.h,
                                        newPlaybackInfo.i,
                                        newPlaybackInfo.j);
                                newPlaybackInfo.q = newBufferedPositionUs;
                            }
                        } else {
                            X0.a_2.h(!newPeriodId.b());
                            a0_2 trackGroups = !fromSameMediaPeriod ? a0_2.d : newPlaybackInfo.h;
                            l1.r trackSelectorResult = !fromSameMediaPeriod ? p.c : newPlaybackInfo.i;
                            List metadata;
                            if (!fromSameMediaPeriod) {
                                G_2 entry = com.google.common.collect.J_2.b;
                                metadata = d0_2.e;
                            } else {
                                metadata = newPlaybackInfo.j;
                            }
                            newPlaybackInfo = newPlaybackInfo.c(
                                    newPeriodId,
                                    newContentPositionUs,
                                    newContentPositionUs,
                                    newContentPositionUs,
                                    0L,
                                    trackGroups,
                                    trackSelectorResult,
                                    metadata).b(newPeriodId);
                            newPlaybackInfo.q = newContentPositionUs;
                        }
                    }
                }

                int playbackState = newPlaybackInfo.e;
                // With a start index and a state other than 1, the state becomes 2 for a non-empty
                // timeline with startIndex below the window count. An empty timeline or an index
                // at or past the count gives 4.
                if (startIndex != -1 && playbackState != 1) {
                    if (!newTimeline.p() && startIndex < windowCount) {
                        playbackState = 2;
                    } else {
                        playbackState = 4;
                    }
                }
                T maskedInfo = newPlaybackInfo.g(playbackState);
                E_2 internal = p.k;
                long startPositionUs = r.B(-9223372036854775807L);
                W_2 shuffleOrder = p.S;
                internal.h.a(17, new B_2(addedHolders, shuffleOrder, startIndex, startPositionUs)).b();
                // The third argument is true only when the first period uid changed and the old
                // timeline was non-empty.
                p.Z0(maskedInfo, 0, !p.j0.b.a.equals(maskedInfo.b.a) && !p.j0.a.p(), 4, p.M0(maskedInfo), -1);

                // prepare the player
                y_2 ply2 = exoPlayer;
                ply2.b1();
                boolean playWhenReady = ply2.P0();
                int focusResult = ply2.y.c(2, playWhenReady);
                ply2.Y0(focusResult, focusResult == -1 ? 2 : 1, playWhenReady);
                T updatedPlaybackInfo = ply2.j0;
                // Only state 1 triggers message 29 and the extra D increment. Any other state
                // keeps its playback info.
                if (updatedPlaybackInfo.e == 1) {
                    T clearedInfo = updatedPlaybackInfo.e(null);
                    T bufferingInfo = clearedInfo.g(!clearedInfo.a.p() ? 2 : 4);
                    ply2.D++;
                    p_2 internalHandler = ply2.k.h;
                    X0.o_2 message = p_2.b();
                    message.a = internalHandler.a.obtainMessage(29);
                    message.b();
                    ply2.Z0(bufferingInfo, 1, false, 5, -9223372036854775807L, -1);
                }

                // start playback
                y_2 playing = exoPlayer;
                playing.b1();
                androidx.media3.exoplayer.c_2 focusManager = playing.y;
                playing.b1();
                int playResult = focusManager.c(playing.j0.e, true);
                playing.Y0(playResult, playResult != -1 ? 1 : 2, true);
                // Speed is applied after play, so the current volume value carries over a source
                // change.
                applyPlaybackSpeed();
            }
        }
    }
}
