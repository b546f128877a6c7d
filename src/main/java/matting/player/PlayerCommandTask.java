package matting.player;

import U0.x_2;

import app.home.presenter.DispatchRunnable;
import app.home.presenter.SharedCallback;

import X0.p_2;
import X0.r;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioTrack;
import android.media.Spatializer;
import android.os.Handler;
import android.view.Surface;

import androidx.media3.exoplayer.E_2;
import androidx.media3.exoplayer.T;
import androidx.media3.exoplayer.a0_2;
import androidx.media3.exoplayer.y_2;
import androidx.media3.exoplayer.z_2;

import com.google.common.collect.d0_2;

import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one numbered command against its ExoMattingPlayer. ExoMattingPlayer posts every instance to
 * a main-looper Handler, so commands run on the main thread in the order they were posted. Codes:
 * 0 releases, 1 builds and loads, 2 loads the source, 3 applies speed, 4 plays, and any other
 * value pauses.
 */
public final class PlayerCommandTask implements Runnable {
    public final int command;
    public final ExoMattingPlayer owner;

    public PlayerCommandTask(ExoMattingPlayer owner, int command) {
        this.command = command;
        this.owner = owner;
    }

    @Override
    public final void run() {
        ExoMattingPlayer p = owner;
        switch (command) {
            case 0:
                // releaseResources()
                if (p.exoPlayer != null) {
                    y_2 player = p.exoPlayer;
                    // stop playback
                    player.b1();
                    player.y.c(1, player.P0());
                    player.W0(null);
                    d0_2 emptyList = d0_2.e;
                    long positionUs = player.j0.s;
                    new W0.c_2(emptyList);

                    // release the player
                    y_2 released = p.exoPlayer;
                    StringBuilder builder = new StringBuilder("Release ")
                            .append(Integer.toHexString(System.identityHashCode(released)))
                            .append(" [AndroidXMedia3/1.4.1] [").append(r.e).append("] [");
                    HashSet moduleSet = x_2.a;
                    String moduleNames;
                    synchronized (x_2.class) {
                        moduleNames = x_2.b;
                    }
                    X0.a_2.o("ExoPlayerImpl", builder.append(moduleNames).append("]").toString());
                    released.b1();
                    int sdkInt = r.a;
                    // Below SDK 21 the AudioTrack held in W is released here. The field is then
                    // nulled so a second release never reaches it.
                    if (sdkInt < 21) {
                        AudioTrack track = released.W;
                        if (track != null) {
                            track.release();
                            released.W = null;
                        }
                    }
                    released.x.g();
                    androidx.media3.exoplayer.c_2 focusManager = released.y;
                    focusManager.c = null;
                    focusManager.a();
                    focusManager.b(0);
                    E_2 internal = released.k;
                    boolean releasedInternally;
                    // Internal release is tried only if z is still false and the thread behind j
                    // is alive. Otherwise it counts as already released, and the listener event
                    // below is skipped.
                    synchronized (internal) {
                        if (!internal.z && internal.j.getThread().isAlive()) {
                            internal.h.e(7);
                            internal.j0(new z_2(0, internal), internal.u);
                            releasedInternally = internal.z;
                        } else {
                            releasedInternally = true;
                        }
                    }
                    if (!releasedInternally) {
                        released.l.e(10, new SharedCallback(20));
                    }
                    released.l.d();
                    released.j.a.removeCallbacksAndMessages(null);
                    m1.d_2 bandwidthMeter = released.t;
                    b1.f_2 analytics = released.r_2;
                    CopyOnWriteArrayList listeners = (CopyOnWriteArrayList) ((m1.g_2) bandwidthMeter).b.b;
                    // Removing entries inside this loop is allowed because a CopyOnWriteArrayList
                    // iterator walks a snapshot and never throws ConcurrentModificationException.
                    // Only entries whose b is this player's r_2 are flagged and dropped.
                    for (m1.c_2 listener : (CopyOnWriteArrayList<m1.c_2>) listeners) {
                        if (listener.b == analytics) {
                            listener.c = true;
                            listeners.remove(listener);
                        }
                    }
                    T info = released.j0;
                    if (info.p) {
                        released.j0 = info.a();
                    }
                    T idleInfo = released.j0.g(1);
                    released.j0 = idleInfo;
                    T resetInfo = idleInfo.b(idleInfo.b);
                    released.j0 = resetInfo;
                    resetInfo.q = resetInfo.s;
                    released.j0.r_2 = 0L;
                    b1.f_2 collector = released.r_2;
                    p_2 collectorHandler = collector.h;
                    X0.a_2.i(collectorHandler);
                    collectorHandler.c(new DispatchRunnable(15, collector));
                    l1.n_2 trackSelector = (l1.n_2) released.i;
                    Object selectorLock = trackSelector.c;
                    // Spatializer exists only from SDK 32, hence the level check. The listener is
                    // detached only when both it and the handler are set. Nulling c and d
                    // afterwards makes a repeated release skip this block.
                    synchronized (selectorLock) {
                        if (sdkInt >= 32) {
                            c4.b_2 spatializer = trackSelector.g;
                            if (spatializer != null) {
                                l1.i_2 stateListener = (l1.i_2) spatializer.d;
                                if (stateListener != null && spatializer.c != null) {
                                    ((Spatializer) spatializer.b).removeOnSpatializerStateChangedListener(stateListener);
                                    ((Handler) spatializer.c).removeCallbacksAndMessages(null);
                                    spatializer.c = null;
                                    spatializer.d = null;
                                }
                            }
                        }
                    }
                    trackSelector.a = null;
                    trackSelector.b = null;
                    // The Surface kept in Y is released once and the field cleared.
                    Surface ownedSurface = released.Y;
                    if (ownedSurface != null) {
                        ownedSurface.release();
                        released.Y = null;
                    }
                    // With exoPlayer null, commands 2, 3, 4 and pause become no-ops, and command 1
                    // will build a fresh player.
                    p.exoPlayer = null;
                }
                // The Surface made in command 1 is released even when no player existed.
                if (p.videoSurface != null) {
                    p.videoSurface.release();
                    p.videoSurface = null;
                }
                break;
            case 1:
                // initRenderer()
                if (p.exoPlayer == null) {
                    Context context = p.context;
                    androidx.media3.exoplayer.n_2 builder = new androidx.media3.exoplayer.n_2(context);
                    X0.a_2.h(!builder.q);
                    builder.q = true;
                    y_2 player = new y_2(builder);
                    p.exoPlayer = player;
                    a0_2 seekParameters = a0_2.c;
                    player.b1();
                    if (seekParameters == null) {
                        seekParameters = a0_2.d;
                    }
                    if (!player.R.equals(seekParameters)) {
                        player.R = seekParameters;
                        player.k.h.a(5, seekParameters).b();
                    }
                    // A Surface is made only if the texture already exists. It is kept in
                    // videoSurface so command 0 can release it.
                    if (p.surfaceTexture != null) {
                        SurfaceTexture texture = p.surfaceTexture;
                        Surface surface = p.videoSurface = new Surface(texture);
                        y_2 current = p.exoPlayer;
                        current.b1();
                        current.V0(surface);
                        current.S0(-1, -1);
                    }
                    p.exoPlayer.U0(!p.autoPlay ? 0 : 2);
                    y_2 current = p.exoPlayer;
                    PlaybackListener2 listener = new PlaybackListener2(p);
                    current.l.a(listener);
                    // Building the player ends by loading the current uri, so a uri set before
                    // initRenderer still gets played.
                    p.prepareSource();
                }
                break;
            case 2:
                // prepareSource()
                p.prepareSource();
                break;
            case 3:
                // applyPlaybackSpeed()
                p.applyPlaybackSpeed();
                break;
            case 4:
                // play
                if (p.exoPlayer != null) {
                    y_2 player = p.exoPlayer;
                    player.b1();
                    androidx.media3.exoplayer.c_2 focusManager = player.y;
                    player.b1();
                    // Play and pause share this sequence and differ only in the boolean. A result
                    // of -1 selects 2 as the second argument, any other result selects 1.
                    int index = focusManager.c(player.j0.e, true);
                    player.Y0(index, index != -1 ? 1 : 2, true);
                }
                break;
            default:
                // pause
                if (p.exoPlayer != null) {
                    y_2 player = p.exoPlayer;
                    player.b1();
                    androidx.media3.exoplayer.c_2 focusManager = player.y;
                    player.b1();
                    int index = focusManager.c(player.j0.e, false);
                    player.Y0(index, index != -1 ? 1 : 2, false);
                }
                break;
        }
    }
}
