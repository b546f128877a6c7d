/*
 * Detects a face in an image file and can cache results per file path in a static map. detectFace
 * first checks the cache through queryFace, then lazily gets and initialises a shared detector
 * from VideoEditorConfig. It decodes a downsampled bitmap, rotates it by the EXIF orientation and
 * runs the detector on it. detectFace does not store its result, so the cache only holds entries
 * that callers add through addFace. The map is guarded by a ReentrantLock, while the detector is
 * guarded by the class monitor of the synchronized static methods. release deinitialises the
 * detector, and the next detectFace initialises it again.
 */
package com.vivo.videoeditorsdk.computervision;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FaceLibrary {
    static String TAG = "FaceLibrary";
    /**
     * Guards only mFaceMap; the detector is guarded by the class-level synchronized methods
     * instead.
     */
    static Lock mLock = new ReentrantLock();

    static Map<String, FaceArea> mFaceMap = new HashMap<>();

    static FaceDetector mFaceDetector = null;

    /**
     * When bHaveFace is false the other fields keep their defaults. The sizes describe the
     * decoded, downsampled and rotated bitmap, so mFaceArea is in that bitmap's coordinates, not
     * the file's.
     */
    public static class FaceArea {
        public boolean bHaveFace = false;
        public int nImageWidth;
        public int nImageHeight;
        public Rect mFaceArea;
        String mFilePath;
    }

    /**
     * addFace
     *
     * @param filePath file path
     * @param faceArea face area
     */
    public static void addFace(final String filePath, final FaceArea faceArea) {
        try {
            mLock.lock();

            if (mFaceMap.containsKey(filePath)) {
                mFaceMap.remove(filePath);
            }

            // Replaces any earlier entry for the same path.
            mFaceMap.put(filePath, faceArea);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Returns the smallest power-of-two sample size that keeps the decoded
     * 4-bytes-per-pixel bitmap within MaxBitmapSize bytes.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int MaxBitmapSize) {
        int height = options.outHeight;
        int width = options.outWidth;
        int bitmapSize;
        int nScale = 0;
        // Halves each side until the size fits. For a 4000x3000 image, which is 48,000,000 bytes,
        // with a limit of 1,048,576, scales 1, 2 and 4 are too big and 8 gives 750,000, so it
        // returns 8. Zero dimensions return 1.
        while (true) {
            int scale = 1 << nScale;
            bitmapSize = (width * height * 4) / (scale * scale);
            nScale++;
            if (bitmapSize <= MaxBitmapSize) {
                break;
            }
        }

        return 1 << (nScale - 1);
    }

    /**
     * detectFace
     *
     * @param filePath file path
     */
    public static synchronized FaceArea detectFace(final String filePath) {
        // Returns the cached result only when addFace stored one for this path.
        if (null != queryFace(filePath)) {
            return queryFace(filePath);
        }

        FaceArea faceArea = new FaceArea();

        // If getting or initialising the detector fails, the result says no face, and the field is
        // left null so the next call tries again.
        if (null == mFaceDetector) {
            mFaceDetector = VideoEditorConfig.getFaceDetector();
            if (null == mFaceDetector) {
                Logger.i(TAG, "mFaceDetector is null");
                return faceArea;
            }

            if (!mFaceDetector.init(VideoEditorConfig.getContext())) {
                Logger.i(TAG, "FaceDetector init fail.");
                mFaceDetector.deinit();
                mFaceDetector = null;
                return faceArea;
            } else {
                Logger.i(TAG, "FaceDetector init success.");
            }
        }

        Logger.i(TAG, "detectFace " + filePath);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this only fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(filePath, options);
        int nScale;
        // The limit of 1024 * 1024 bytes at 4 bytes per pixel caps the decode at about 262,144
        // pixels.
        options.inSampleSize = calculateInSampleSize(options, 1024 * 1024);
        nScale = options.inSampleSize;
        options.inJustDecodeBounds = false;

        Logger.i(TAG, "inSampleSize " + options.inSampleSize + " scale " + (1 << nScale));

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (null == bitmap) {
            return faceArea;
        }

        int degree = getExifOrientation(filePath);
        if (degree != 0) {
            Matrix m = new Matrix();
            // Rotates about the centre. For 90 or 270 degrees, createBitmap yields a bitmap with
            // width and height swapped.
            m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            Bitmap bitmapRet = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (null == bitmapRet) {
                return faceArea;
            }

            // The unrotated bitmap is recycled only after the rotated copy exists.
            bitmap.recycle();
            bitmap = bitmapRet;
        }

        Rect faceRect = new Rect();
        // The detector fills faceRect and reports whether a face was found.
        faceArea.bHaveFace = mFaceDetector.detect(faceRect, bitmap);
        if (faceArea.bHaveFace) {
            faceArea.nImageWidth = bitmap.getWidth();
            faceArea.nImageHeight = bitmap.getHeight();
            faceArea.mFaceArea = faceRect;
        }

        // The result keeps only the rectangle and sizes, so the pixels can be freed here.
        bitmap.recycle();

        Logger.i(TAG, "detectFace done");

        return faceArea;
    }

    /**
     * getExifOrientation
     *
     * @param filepath file path
     * @return rotation in degrees, 0 if unknown
     */
    public static int getExifOrientation(String filepath) {
        // Returns 0 when the EXIF data cannot be read, the tag is missing, or the orientation is
        // not one of the three pure rotations, such as a mirrored value.
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            Logger.d(TAG, "cannot read exif" + ex);
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        break;
                }

            }
        }
        return degree;
    }

    /**
     * queryFace
     *
     * @param filePath file path
     */
    public static FaceArea queryFace(final String filePath) {
        try {
            mLock.lock();

            // Returns null for a path that was never added.
            if (!mFaceMap.containsKey(filePath)) {
                return null;
            }

            return mFaceMap.get(filePath);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Synchronized on the class, so it cannot deinitialise the detector while detectFace is using
     * it.
     */
    public static synchronized void release() {
        Logger.i(TAG, "release " + mFaceDetector);
        if (null != mFaceDetector) {
            mFaceDetector.deinit();
            mFaceDetector = null;
        }
    }
}
