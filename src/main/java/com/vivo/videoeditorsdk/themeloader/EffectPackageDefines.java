package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.effect.UserTextInfo;

import java.io.File;
import java.util.List;

/**
 * File names, item root prefixes and the Gson shapes of the _info.json files of a theme package.
 * Fields carry no SerializedName, so Gson binds them by field name.
 */
public class EffectPackageDefines {
    public static final String ThemeInfoFileName = "_info.json";
    public static final String TemplateRootPrefix = "template";
    public static final String AudioRootPrefix = "audio";
    public static final String EffectRootPrefix = "effect";
    public static final String TransitionRootPrefix = "transition";
    public static final String ColorFilterRootPrefix = "colorfilter";
    public static final String BackGroundRootPrefix = "background";

    /**
     * A music item. The root stays relative to the package; getPath joins it with the file name.
     */
    public static class AudioInfo {
        String id;
        String filename;
        transient String mRoot;

        public void setRoot(String root) {
            mRoot = root;
        }

        public String getPath() {
            return mRoot + File.separator + filename;
        }
    }

    /**
     * A colour filter item: one LUT image inside the item root.
     */
    public static class FilterInfoJson {
        String id;
        String filename;
        transient String mItemRoot;

        public void setItemRoot(String itemRoot) {
            mItemRoot = itemRoot;
        }

        public String getFilterImagePath() {
            return mItemRoot + File.separator + filename;
        }
    }

    /**
     * A plain resource item such as a background image.
     */
    public static class ItemInfoJsonObject {
        String id;
        String filename;
        transient String mItemRoot;

        public void setItemRoot(String itemRoot) {
            mItemRoot = itemRoot;
        }

        public String getFilePath() {
            return mItemRoot + File.separator + filename;
        }
    }

    /**
     * An effect or transition item. Data, image and user text file names are relative to the item
     * path; Lottie image names are relative to the package's "merge" folder.
     */
    public static class EffectInfoJson {
        public static final String EffectTypeEffect = "effect";
        public static final String EffectTypeLottie = "lottie";
        public static final String EffectTypeTextOverlay = "textoverlay";
        public static final String EffectTypeLottieTextOverlay = "lottietextoverlay";

        String id;
        String type;
        String filename;
        String image;
        List<String> images;
        String userfield;
        transient String mPath;

        public void setPath(String path) {
            mPath = path;
        }

        public String getType() {
            return type;
        }

        public boolean isLottieStyle() {
            return EffectTypeLottie.equals(type) || EffectTypeLottieTextOverlay.equals(type);
        }

        public String getEffectDataPath() {
            return mPath + File.separator + filename;
        }

        public String getEffectImagePath() {
            if (image == null) {
                return null;
            }
            return mPath + File.separator + image;
        }

        public List<String> getEffectImagePaths() {
            return images;
        }

        public String getUserFiledFilePath() {
            return mPath + File.separator + userfield;
        }
    }

    /**
     * A template root: its id, icon and the file holding its template list.
     */
    public static class TemplateInfo {
        String id;
        String icon;
        String filename;
    }

    /**
     * The user text layout of a Lottie text overlay.
     */
    public static class UserTextInfoJson {
        List<UserTextInfo> usertexts;

        public List<UserTextInfo> getUserTextList() {
            return usertexts;
        }
    }
}
