/*
 * Loads and sizes the bitmaps used as earphone icons, and tells device kinds apart by model
 * config. Asset images are found by directory and file-name prefix, then decoded in two passes:
 * the first reads only the image bounds, and the second decodes with a power-of-two subsample
 * aimed at a 44dp square. Drawable and symbol icons come from the symbol helper or a drawable
 * resource. A symbol drawable is centred over a filled theme-coloured circle, and the code falls
 * back to the plain drawable when no symbol bitmap is produced.
 */
package earphone.resource;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.vivo.config.TwsConfigClient;
import com.vivo.config.data.EarbudConfig;

import app.compat.CachedBondStateAndName;
import app.compat.DeviceTypeUtils;
import app.compat.ResUtils;
import app.compat.ViewUtils;
import app.earbud3.VivoBluetoothUtils;
import app.util2.CommonUtils;
import pritadex.PritaDexHelper;
import pritadex.SymbolRequest;
import appcontext.AppContextHolder;
import logutil.TwsLogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class EarphoneResourceUtils {
    /**
     * Returns true only when list yields at least one entry, meaning a non-empty asset directory;
     * a plain file or an empty folder gives false, and any exception is logged and also gives
     * false.
     */
    public static boolean hasAssetFile(String path) {
        Context context = AppContextHolder.appContext.getApplicationContext();
        if (context != null) {
            try {
                String[] files = AppContextHolder.appContext.getApplicationContext().getAssets().list(path);
                if (files != null && files.length > 0) {
                    return true;
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("EarphoneResourceUtils", "getFileModel Exception", e);
                return false;
            }
        }
        return false;
    }

    public static Bitmap loadAssetResourceByName(String assetsPath, String name) {
        TwsLogUtils.logDebug("EarphoneResourceUtils", "loadAssetResourceByName, assetsPath: " + assetsPath + ", fileName: " + name);
        if (!TextUtils.isEmpty(assetsPath) && !TextUtils.isEmpty(name)) {
            try {
                AssetManager assetManager = AppContextHolder.appContext.getApplicationContext().getAssets();
                String[] fileArray = assetManager.list(assetsPath);
                if (fileArray != null) {
                    for (String fileName : fileArray) {
                        // Prefix match: the first entry in list order whose name starts with name
                        // wins, so "case" can pick "case.png" or "case_open.png", whichever is
                        // listed first.
                        if (!TextUtils.isEmpty(fileName) && fileName.startsWith(name)) {
                            return loadResourceByAsset(assetsPath, fileName);
                        }
                    }
                }
            } catch (Exception e2) {
                TwsLogUtils.logErrorWithThrowable("EarphoneResourceUtils", "loadAssetResourceByName, error", e2);
            }
        }
        return null;
    }

    /**
     * 从Asset指定资源文件路径下找到指定文件名的图片资源，加载成bitmap
     * @param parentPath asset目录
     * @param fileName 目录下具体的文件名称
     */
    public static Bitmap loadResourceByAsset(String parentPath, String fileName) {
        // Bails out unless parentPath is a non-empty asset directory, so a missing folder yields
        // null without opening any stream.
        if (!hasAssetFile(parentPath)) {
            TwsLogUtils.logError("EarphoneResourceUtils", "loadResourceByAsset, File path [" + parentPath + "] is not exists!");
            return null;
        }
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            try {
                inputStream = AppContextHolder.appContext.getApplicationContext().getAssets().open(parentPath + File.separator + fileName);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Bounds-only pass: fills outWidth and outHeight without allocating pixels, but it
                // consumes the stream, which is why the stream is closed and reopened before the
                // real decode.
                BitmapFactory.decodeStream(inputStream, null, options);
                TwsLogUtils.logDebug("EarphoneResourceUtils", "loadResourceByAsset, options: " + options);
                int width = ViewUtils.dpToPixel(AppContextHolder.appContext.getApplicationContext(), 44.0f);
                // Sets inSampleSize for a square of 44dp in pixels and switches inJustDecodeBounds
                // back to false; without that switch the second decode would return null.
                getBitmapOptionsByRect(options, new Rect(0, 0, width, width));
                inputStream.close();
                inputStream = AppContextHolder.appContext.getApplicationContext().getAssets().open(parentPath + File.separator + fileName);
                TwsLogUtils.logDebug("EarphoneResourceUtils", "loadResourceByAsset, inSampleSize: " + options.inSampleSize + ", inJustDecodeBounds:" + options.inJustDecodeBounds);
                // May still return null if the data cannot be decoded; the result is only roughly
                // the target size because subsampling works in whole powers of two.
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                if (bitmap != null) {
                    TwsLogUtils.logDebug("EarphoneResourceUtils", "loadResourceByAsset, width: " + bitmap.getWidth() + ", height: " + bitmap.getHeight());
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        TwsLogUtils.logErrorWithThrowable("EarphoneResourceUtils", "loadResourceByAsset close error: ", e);
                    }
                }
            } catch (IOException e2) {
                TwsLogUtils.logErrorWithThrowable("EarphoneResourceUtils", "loadResourceByAsset, e: ", e2);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e3) {
                        TwsLogUtils.logErrorWithThrowable("EarphoneResourceUtils", "loadResourceByAsset close error: ", e3);
                    }
                }
            }
            return bitmap;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                    TwsLogUtils.logErrorWithThrowable("EarphoneResourceUtils", "loadResourceByAsset close error: ", e4);
                }
            }
            throw th;
        }
    }

    /**
     * Needs options already filled by a bounds-only decode; mutates and returns the same options
     * object.
     */
    public static BitmapFactory.Options getBitmapOptionsByRect(BitmapFactory.Options options, Rect rect) {
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        float scaleFactor;
        // Picks the smaller of the two image-to-rect ratios so that the decoded image still
        // roughly covers the rect on both sides; e.g. a 600x400 image and a 132x132 rect give
        // 400/132 ≈ 3.03 rather than 600/132 ≈ 4.55.
        if ((float) rect.width() / rect.height() > (float) imageWidth / imageHeight) {
            scaleFactor = (float) imageWidth / rect.width();
        } else {
            scaleFactor = (float) imageHeight / rect.height();
        }
        // Base-2 log of the rounded factor; continuing the example, round(3.03)=3, log2(3)≈1.58,
        // floor 1 gives 2, ceil 2 gives 4, and min keeps 2. A factor below 0.5 rounds to 0, and
        // the log of 0 is negative infinity.
        double a = Math.log(Math.round(scaleFactor)) / Math.log(2.0d);
        int n1 = (int) Math.floor(a);
        int n2 = (int) Math.ceil(a);
        // The floor power is never larger than the ceil power, so the sample size is always the
        // lower power of two. Per BitmapFactory, any value of 1 or less means no subsampling.
        options.inSampleSize = Math.min((int) Math.pow(2.0d, n1), (int) Math.pow(2.0d, n2));
        options.inJustDecodeBounds = false;
        options.inDither = true;
        TwsLogUtils.logDebug("EarphoneResourceUtils", "getBitmapOptionsByRect, imageHeight: " + imageHeight + ", imageWidth: " + imageWidth + ", rect: " + rect + ", scaleFactor: " + scaleFactor);
        return options;
    }


    /**
     * Null or recycled input is returned unchanged; otherwise the bitmap becomes a filtered 22dp
     * square, so a non-square source loses its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int scaleSize = ViewUtils.dpToPixel(AppContextHolder.appContext.getApplicationContext(), 22.0f);
        if (bitmap == null || (bitmap != null && bitmap.isRecycled())) {
            TwsLogUtils.logDebug("BitmapUtils", "scaleBitmap, bitmap is illegal argument!" + (bitmap == null ? "bitmap is null" : "bitmap is recycled"));
            return bitmap;
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, scaleSize, scaleSize, true);
        return bitmap;
    }

    public static Bitmap getBitmapFromDrawable(int drawableId, Context context, boolean isHighRes) {
        try {
            Bitmap bitmap = CommonUtils.getBitmapFromDrawable(context, drawableId);
            // Low-res callers get the 22dp square from scaleBitmap; high-res callers get the
            // drawable at its own decoded size.
            if (!isHighRes) {
                return scaleBitmap(bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            TwsLogUtils.logInfo("EarphoneResourceUtils", "getBitmapFromDrawable > err:" + e.getMessage());
            return null;
        }
    }


    /**
     * Returns a symbol icon on a coloured circle when the symbol helper can render it. If no
     * symbol bitmap is produced or anything throws, it falls back to the symbolRes drawable with
     * the same high-res rule.
     */
    public static Bitmap getSeizeSuccessIcon(Context context, int symbolId, int sizeSp, int defaultPritaDexColor, int symbolRes, boolean isHighRes) {
        try {
            PritaDexHelper pritaDexHelper = PritaDexHelper.getInstance();
            SymbolRequest symbolRequest = new SymbolRequest();
            symbolRequest.weight = 500;
            // sizeSp is turned into pixels for the symbol's text size; the circle size chosen
            // below is separate, at 42dp or 20dp.
            symbolRequest.textSize = (int) ViewUtils.spToPx(AppContextHolder.appContext.getApplicationContext(), sizeSp);
            symbolRequest.symbolId = symbolId;
            symbolRequest.offset = true;
            symbolRequest.autoMirror = true;
            symbolRequest.setColor(ResUtils.getThemeColor(defaultPritaDexColor));
            symbolRequest.defaultResId = symbolRes;
            Drawable drawable = (Drawable) pritaDexHelper.createSymbolDrawable(context, symbolRequest, false, true);
            PritaDexHelper.getInstance();
            if (PritaDexHelper.getSymbolBitmap(drawable) != null) {
                TwsLogUtils.logInfo("EarphoneResourceUtils", "Use symbol resource, size = " + sizeSp);
                int iconSize = ViewUtils.dpToPixel(AppContextHolder.appContext.getApplicationContext(), isHighRes ? 42.0f : 20.0f);
                // Passes a fixed resource id as the circle colour; createBitmapWithIcon may
                // enlarge the canvas past iconSize if the drawable is bigger.
                return createBitmapWithIcon(iconSize, iconSize, 2131099896, drawable);
            }
            TwsLogUtils.logInfo("EarphoneResourceUtils", "SymbolBitmap is null. Use default resource");
            return getBitmapFromDrawable(symbolRes, context, isHighRes);
        } catch (Exception e) {
            TwsLogUtils.logInfo("EarphoneResourceUtils", "getSeizeSuccessIcon > err:" + e.getMessage());
            return getBitmapFromDrawable(symbolRes, context, isHighRes);
        }
    }

    /**
     * A missing config leaves the type at 0, and that value is still passed to isHeadWearDevice.
     */
    public static boolean isHeadWearEarphoneType(int modelId) {
        EarbudConfig config = TwsConfigClient.EARBUD.getConfigByModelId(modelId);
        int type = 0;
        if (config != null) {
            TwsLogUtils.logDebug("EarphoneResourceUtils", "isHeadWearEarphoneType, config: " + config);
            type = config.getDeviceType();
        }
        TwsLogUtils.logDebug("EarphoneResourceUtils", "isHeadWearEarphoneType, deviceType: " + type);
        return DeviceTypeUtils.isHeadWearDevice(type);
    }

    public static boolean isSportEarphoneByType(int modelId, BluetoothDevice device) {
        int type = 0;
        // A non-null device whose cached bonded name passes the device-name check counts as sport
        // at once, and the model config is then not consulted.
        if (device != null && VivoBluetoothUtils.isVivoDeviceName(CachedBondStateAndName.getInstance().getBluetoothName(device))) {
            return true;
        }
        EarbudConfig config = TwsConfigClient.EARBUD.getConfigByModelId(modelId);
        if (config != null) {
            TwsLogUtils.logDebug("EarphoneResourceUtils", "isSportEarphoneByType, config: " + config);
            type = config.getDeviceType();
        }
        TwsLogUtils.logDebug("EarphoneResourceUtils", "isSportEarphoneByType, deviceType: " + type);
        return DeviceTypeUtils.isSportDevice(type);
    }

    /**
     * Draws a filled circle of radius w/2 at the canvas centre, then the drawable at its intrinsic
     * size centred on top; with w=h=126 and a 60x60 icon, the bounds run from 33 to 93 on both
     * axes.
     */
    public static Bitmap createBitmapWithIcon(int w, int h, int defaultColor, Drawable drawable) {
        int originIconWidth = drawable.getIntrinsicWidth();
        int originIconHeight = drawable.getIntrinsicHeight();
        TwsLogUtils.logInfo("EarphoneResourceUtils", "createBitmapWithIcon:" + originIconWidth + "," + w);
        // Drawables without an intrinsic size report a value of 0 or less, so nothing can be
        // centred; the helper's symbol bitmap is returned as it is, without the circle.
        if (originIconHeight <= 0 || originIconWidth <= 0) {
            PritaDexHelper.getInstance();
            return PritaDexHelper.getSymbolBitmap(drawable);
        }
        // The canvas grows to fit the icon so it is never clipped; if only h grows, the circle
        // keeps radius w/2 and sits smaller than the canvas height.
        if (w < originIconWidth) {
            w = originIconWidth;
        }
        if (h < originIconHeight) {
            h = originIconHeight;
        }
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ResUtils.getThemeColor(defaultColor));
        float r = w / 2.0f;
        canvas.drawCircle(r, h / 2.0f, r, paint);
        int l = (w - originIconWidth) / 2;
        int t = (h - originIconHeight) / 2;
        drawable.setBounds(l, t, l + originIconWidth, t + originIconHeight);
        drawable.draw(canvas);
        return output;
    }

}
