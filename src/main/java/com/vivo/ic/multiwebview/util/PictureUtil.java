/*
 * Helpers for images passed as Base64 data URLs and for the device's MediaStore image collection.
 * For a data URL such as data:image/png;base64,..., getFirstContent yields the extension .png and
 * baseUrlPhotosContent yields the payload after the comma, which stringToBitmap decodes into a
 * Bitmap. saveBitmapData checks the bitmap and the name, then hands off to saveImage, which
 * inserts a row under DCIM/ and writes the bitmap through the content resolver. demand reads each
 * image row into a PictureDataModel, and isPicDetail searches those rows by name.
 */
package com.vivo.ic.multiwebview.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.vivo.ic.multiwebview.model.PictureDataModel;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PictureUtil {

    /**
     * Exclusive upper bound, counted in chars, on the file name length that saveBitmapData
     * accepts.
     */
    private final static int LINUX_XATTR_NAME_MAX = 256;

    /**
     * Returned in place of an exception by the data URL parsing methods, so callers must compare
     * results against it.
     */
    public String URL_ERROR = "URL_ERROR";

    private Context context;


    public PictureUtil(Context context) {
        this.context = context;
    }


    /**
     * 获取文件扩展名
     */
    public static String getFileExtension(String fileName) {
        // Takes everything after the last dot, so a.b.jpg gives jpg. With no dot, lastIndexOf is
        // -1 and the whole name is returned; a null name throws.
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * 去掉扩展名
     */
    public static String getFileNameNoEx(String fileName) {
        // 去掉扩展名
        if ((fileName != null) && (fileName.length() > 0)) {
            int dot = fileName.lastIndexOf('.');
            // a.b.jpg gives a.b, and .hidden gives an empty string because its dot is at index 0.
            if ((dot > -1) && (dot < fileName.length())) {
                return fileName.substring(0, dot);
            }
        }
        return fileName;
    }

    public static String readAssetsTxt(Context context, String fileName) {
        try {
            // The .txt suffix is appended here, so callers pass the asset name without it.
            InputStream is = context.getAssets().open(fileName + ".txt");
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            String text = new String(buffer, "utf-8");
            return text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a missing asset, returns the literal text error instead of
        // throwing.
        return "error";

    }

    public String baseUrlPhotosContent(String content) {
        String baseUrl = null;
        try {
            // Keeps everything after the first comma, so data:image/png;base64,AAAA gives AAAA.
            // With no comma, indexOf is -1 and the whole string is returned; only a null content
            // reaches the catch.
            baseUrl = content.substring(content.indexOf(",") + 1);
        } catch (Exception e) {
            return URL_ERROR;
        }
        return baseUrl;
    }

    public String baseUrlPhotosHead(String content) {
        String baseUrlHead = getFirstContent(content);
        return baseUrlHead;
    }

    public List<PictureDataModel> demand() {
        List<PictureDataModel> pictureDataModels = new ArrayList<PictureDataModel>();
        ContentResolver resolver = context.getContentResolver();
        // Requests every column of every row in the external image collection, with no filter and
        // no sort order.
        Cursor query =
                resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        try {
            while (query.moveToNext()) {
                PictureDataModel pictureDataModel = new PictureDataModel();
                String mDisplayName = query.getString(query.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                byte[] mData = query.getBlob(query.getColumnIndex(MediaStore.Images.Media.DATA));
                String mDescription = query.getString(query.getColumnIndex(MediaStore.Images.Media.DESCRIPTION));
                pictureDataModel.setName(mDisplayName);
                // The description column goes into data, and the DATA column, minus its last byte,
                // goes into detailed.
                pictureDataModel.setData(mDescription);
                pictureDataModel.setDetailed(new String(mData, 0, mData.length - 1));
                pictureDataModels.add(pictureDataModel);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            query.close();
        }
        return pictureDataModels;
    }

    public boolean fileIsExist(String strFile) {
        File file = new File(strFile);
        if (!file.exists()) {
            // Creates the directory together with any missing parents; the result is true only if
            // creation succeeded. Any path that already exists counts as true.
            return file.mkdirs();
        }
        return true;
    }

    public String getFirstContent(String content) {
        String firstContent = null;
        try {
            // The lookarounds keep image/ and ;base64, out of the match, and the greedy .* runs to
            // the last ;base64,. For example, data:image/jpeg;base64,... yields .jpeg.
            String REGEX = "(?<=image/).*(?=;base64,)";
            Pattern p = Pattern.compile(REGEX);
            Matcher m = p.matcher(content);
            // 没有匹配时 group() 抛出异常，返回 URL_ERROR
            m.find();
            firstContent = "." + m.group();
        } catch (Exception e) {
            return URL_ERROR;
        }
        return firstContent;
    }

    public boolean isPicDetail(String new_detail) {
        boolean flag = false;
        // Each call reads the entire media store again.
        List<PictureDataModel> demand = demand();
        if (null != demand && demand.size() > 0) {
            for (int i = 0; i < demand.size(); i++) {
                // Names are compared without their extension, so photo matches photo.png. The loop
                // does not stop at the first hit, and a null new_detail throws here once any row
                // exists.
                if (new_detail.equals(getFileNameNoEx(demand.get(i).getName()))) {
                    flag = true;
                }
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 获取文件类型
     */
    public String lastName(File file) {
        if (file == null) {
            return null;
        }
        // Returns the extension including its dot, so photo.PNG gives .PNG. A name with no dot
        // gives an empty string.
        String fileName = file.getName();
        if (fileName.lastIndexOf(".") == -1) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf("."));
    }


    public boolean saveBitmapData(Bitmap imageData, String filename, String filePath) {
        if (imageData == null) {
            return false;
        }
        // Names of 256 chars or more are refused before any media store work.
        if (filename.length() >= LINUX_XATTR_NAME_MAX) {
            return false;
        }
        // The filePath argument becomes saveImage's fileFormat, which only sets the MIME type.
        return saveImage(imageData, filename, filePath);
    }

    public boolean saveImage(Bitmap bitmap, String name, String fileFormat) {
        boolean flag = true;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            // RELATIVE_PATH is a MediaStore column added in API 29.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
            // A fileFormat of png gives image/PNG.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + fileFormat.toUpperCase());

            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // When insert returns null, nothing is written and the method still returns true.
            if (uri != null) {
                OutputStream outputStream = null;
                try {
                    outputStream = context.getContentResolver().openOutputStream(uri);
                    if (outputStream != null) {
                        // The bitmap is written as PNG at quality 100 whatever fileFormat says;
                        // PNG is lossless and ignores the quality value.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.flush();
                    }
                } catch (Exception e) {
                    // Deletes the row that was just inserted so a failed write leaves no empty
                    // entry, then rethrows so the outer catch reports false.
                    context.getContentResolver().delete(uri, null, null);
                    throw e;
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    public Bitmap stringBitmap(String str) {
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which is caught and
            // turned into null. decodeByteArray itself returns null for bytes that are not an
            // image.
            byte[] data = Base64.decode(str, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Bitmap stringToBitmap(String str) {
        try {
            // Performs the same decoding as stringBitmap: Base64 text in, a Bitmap or null out.
            byte[] data = Base64.decode(str, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
