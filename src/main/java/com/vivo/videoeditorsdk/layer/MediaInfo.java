/*
 * Classifies media by path suffix and checks whether a file has at least one usable track. The
 * extension lists are matched case-insensitively against the end of the path. checkFormatInfo
 * instead opens the file, or an asset, with MediaExtractor and inspects each track's MIME type,
 * sending video tracks through isVideoSpecSupported. The two deprecated support checks both
 * delegate to CodecUtils.isSupportCodec, so audio and video go through the same test.
 */
package com.vivo.videoeditorsdk.layer;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

public class MediaInfo {
	static String TAG = "MediaInfo";
	public static final String[] imageFormat = {".jpg", ".jpeg", ".png", ".webp", ".dng", ".heic", ".heif"};
	public static final String[] videoFormat = {".mp4", ".3gp", ".3gpp", ".mov", ".k3g", ".acc", ".avi", ".wmv", ".ts", ".mkv", ".flv", ".f4v", ".rmvb", ".rm", ".asf", ".divx", ".webm", ".m4v"};
	public static final String[] hdrContainer = {".mp4", ".mkv", ".avi", ".webm", ".mov"};
	public static final String[] audioFormat = {".aac", ".mp3", ".m4a", ".flac", ".wma"};
	public static final String[] supportedVideoCodec = {"video/avc", "video/mp4v-es", "video/hevc", "video/x-vnd.on2.vp8", "video/3gpp", "video/mpeg2",
			"video/rv", "video/divx", "video/divx3", "video/x-motion-jpeg", "video/xvid", "video/x-ms-wmv", "video/x-ms-wmv2", "video/x-flv", "video/x-vnd.on2.vp9"};

	public static final String[] supportedAudioCodec = {"audio/mpeg", "audio/mp4a-latm", "audio/raw", "audio/pcm",
			"audio/flac", "audio/3gpp", "audio/x-ms-wma", "audio/ra", "audio/vorbis"};

	public static boolean isVideoFile(String sourcePath) {
		// Lower-casing first makes the suffix test case-insensitive: "CLIP.MP4" matches ".mp4". A
		// path without a listed suffix gives false; a null path throws.
		String fileName = sourcePath.toLowerCase();
		int l = videoFormat.length;
		for (int i = 0; i < l; i++) {
			if (fileName.endsWith(videoFormat[i])) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAudioFile(String sourcePath) {
		// Same suffix test as isVideoFile, against the audio list.
		String fileName = sourcePath.toLowerCase();
		int l = audioFormat.length;
		for (int i = 0; i < l; i++) {
			if (fileName.endsWith(audioFormat[i])) {
				return true;
			}
		}
		return false;
	}

	public static boolean isImageFile(String sourcePath) {
		// Same suffix test as isVideoFile, against the image list.
		String fileName = sourcePath.toLowerCase();
		int l = imageFormat.length;
		for (int i = 0; i < l; i++) {
			if (fileName.endsWith(imageFormat[i])) {
				return true;
			}
		}
		return false;
	}

	public static boolean isHdrContainer(String filePath) {
		// Unlike the other suffix checks, a null path is caught here and yields false.
		try {
			String fileName = filePath.toLowerCase();
			int l = hdrContainer.length;
			for (int i = 0; i < l; i++) {
				if (fileName.endsWith(hdrContainer[i])) {
					return true;
				}
			}
		} catch (Exception exception) {
			Logger.e(TAG, "filePath " + filePath + " isHdrContainer exception " + exception);
		}
		return false;
	}

	// Deprecated, Dont call this function!
	@Deprecated
	public static boolean isVideoSupport(String codecName) {
		return CodecUtils.isSupportCodec(codecName);
	}

	// Deprecated, Dont call this function!
	@Deprecated
	public static boolean isAudioSupport(String codecName) {
		return CodecUtils.isSupportCodec(codecName);
	}

	public static boolean isVideoSpecSupported(MediaFormat format) {
		// Codec support is checked first. The width, height and frame-rate reads discard their
		// values and matter only if they throw, which MediaFormat does for a missing key, so the
		// caller's check then fails.
		String codecName = format.getString(MediaFormat.KEY_MIME);
		if (!isVideoSupport(codecName)) return false;
		format.getInteger(MediaFormat.KEY_WIDTH);
		format.getInteger(MediaFormat.KEY_HEIGHT);
		// Frame rate is optional, so it is read only when the key is present.
		if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
			format.getInteger(MediaFormat.KEY_FRAME_RATE);
		}
		return true;
	}

	public static boolean checkFormatInfo(String filePath) {
		boolean success = true;
		boolean hasVideo = false;
		boolean hasAudio = false;
		MediaExtractor mediaExtractor = new MediaExtractor();
		try {
			if (FileUtil.isAssetPath(filePath)) {
				AssetManager am = VideoEditorConfig.getContext()
						.getAssets();
				// The asset prefix is stripped so AssetManager receives a path relative to the
				// assets root.
				String assetsFilePath = filePath.substring(FileUtil.getAssetPathPrefix(filePath).length());
				Logger.v(TAG, "assetsFilPath " + assetsFilePath);
				AssetFileDescriptor fd = am.openFd(assetsFilePath);
				if (fd == null || fd.getFileDescriptor() == null) {
					Logger.e(TAG, "load media file failed");
				}
				try {
					// The extractor reads the asset's byte range through its descriptor, offset
					// and length; the descriptor is closed whether or not that succeeds.
					mediaExtractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				} finally {
					fd.close();
				}
			} else {
				mediaExtractor.setDataSource(filePath);
			}
			int numTracks = mediaExtractor.getTrackCount();
			for (int i = 0; i < numTracks; i++) {
				MediaFormat format = mediaExtractor.getTrackFormat(i);
				String codecName = format.getString(MediaFormat.KEY_MIME);
				Logger.v(TAG, "track format " + codecName);
				// A video track counts only with a video/ MIME, codec support and a passing spec
				// check. A video/ track that fails the codec check falls to the audio branch,
				// where isAudioSupport decides.
				if (codecName.startsWith("video/") && isVideoSupport(codecName)) {
					if (isVideoSpecSupported(format)) {
						hasVideo = true;
					}
				} else if (codecName.startsWith("audio/") || isAudioSupport(codecName)) {
					hasAudio = true;
				}
			}
			mediaExtractor.release();
		} catch (Exception E) {
			Logger.e(TAG, "checkFormatInfo exception " + E);
			// Any exception, including one from a track with no MIME string, releases the
			// extractor and reports the file as unsupported.
			mediaExtractor.release();
			return false;
		}

		//at least one track is support
		if (!hasVideo && !hasAudio) {
			success = false;
			Logger.v(TAG, "hasVideo " + hasVideo + " hasAudio " + hasAudio);
		}
		if (success) {
			Logger.v(TAG, "checkFormatInfo success");
		}
		return success;
	}

}
