/*
 * Reports no DRM support. A format whose q is null gets no session and crypto type 0. A format
 * with q set gets a DelegateWrapper holding a CodedException with code 6001 around a
 * ReasonException. prepare does nothing.
 */
package drm.session;

import android.os.Looper;

import app.delegate.DelegateWrapper;

import playback.PlayerCallback;

/** Default {@link DrmSessionManager} implementation; supports no DRM schemes. */
public final class UnsupportedDrmManager implements DrmSessionManager {
  @Override
  public DelegateWrapper acquireSession(
      EventDispatcher eventDispatcher,
      androidx.media3.common.TrackFormat format) {
    if (format.q == null) {
      return null;
    }
    return new DelegateWrapper(
        22,
        new CodedException(new ReasonException(), 6001));
  }

  @Override
  public void prepare(Looper playbackLooper, PlayerCallback playerId) {}

  @Override
  public int getCryptoType(androidx.media3.common.TrackFormat format) {
    // Example: a format with non-null q yields 1; otherwise 0.
    return format.q != null ? 1 : 0;
  }
}
