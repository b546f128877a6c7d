/*
 * Holds a clip's media properties as public fields: duration, stream presence, video size,
 * rotation, frame rate, mime types, audio sample rate, channel count and two track ids. toString
 * leaves out the duration, mime types and mMeta3aDebugTrackId.
 */
package com.vivo.videoeditorsdk.layer;

public class ClipConstructorParam {
   public int mMovieMetaDataTrackId;

   public int mDurationMs;
   public boolean mHasVideo;
   public boolean mHasAudio;
   public int mWidth;
   public int mHeight;
   public int mRotation;
   public int mFrameRate;
   public String mVideoMimeType;
   public int mSampleRate;
   public int mChannelCount;
   public String mAudioMimeType;

   public int mMeta3aDebugTrackId;

   @Override
   public String toString() {
       String str = "";
       str += "mHasVideo " + mHasVideo + " mHasAudio " + mHasAudio + " mWidth x mHeight:" + mWidth + " x " + mHeight
               + " mFrameRate " + mFrameRate + " mRotation " + mRotation + " mSampleRate " + mSampleRate +" mChannelCount "+ mChannelCount
               + " mMovieMetaDataTrackId " + mMovieMetaDataTrackId;
       return str;
   }
}
