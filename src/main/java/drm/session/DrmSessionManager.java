package drm.session;

import android.os.Looper;

import androidx.media3.common.TrackFormat;

import app.delegate.DelegateWrapper;

import playback.PlayerCallback;

/**
 * Manages a DRM session.
 */
public interface DrmSessionManager {

  /** A DRM manager that supports no DRM schemes. */
  UnsupportedDrmManager UNSUPPORTED = new UnsupportedDrmManager();

  /**
   * Default no-ops, so implementations need to override release and initialize only when they have
   * work there.
   */
  default void release() {}

  default void initialize() {}

  void prepare(Looper playbackLooper, PlayerCallback playerId);

  DelegateWrapper acquireSession(
      EventDispatcher eventDispatcher,
      TrackFormat format);

  int getCryptoType(TrackFormat format);
}
