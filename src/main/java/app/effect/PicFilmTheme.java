/*
 * Builds a theme from an effect package by reading its template description through
 * VideoOffscreen. Each described fragment becomes an AeTemplateItem placed in the intro, loop or
 * outro list. The constructor records the package path and asset manager before loading, and the
 * thumbnail and music lookups use both to read from bundled assets or from the file system.
 * Fragments with an external texture index count as user slots, while the others point at a video
 * under the package's images folder.
 */
package app.effect;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.preference.LogHelper;

import com.vivo.vcode.Tracker;
import com.vivo.videoeditorsdk.theme.Template;
import com.vivo.videoeditorsdk.theme.Theme;
import com.vivo.videoeditorsdk.themeloader.EffectPackage;
import com.vivo.videoeditorsdk.utils.EventTracker;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.videoeffect.FileUtils;
import com.vivo.videoeffect.ImageProcessRenderEngine;
import com.vivo.videoeffect.videoprocess.VideoOffscreen;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vivo.util.VLog;

public final class PicFilmTheme implements Theme {

    /**
     * Filled in fragment order by loadTemplates according to each fragment's loop tag; the getters
     * return these lists themselves.
     */
    public final ArrayList introTemplates = new ArrayList<>();
    public final ArrayList loopTemplates = new ArrayList<>();
    public final ArrayList outtroTemplates = new ArrayList<>();

    public final EffectPackage effectPackage;
    /**
     * 用户素材片段数量
     */
    public int userFragNum = 0;
    public String packagePath = null;
    public ImageProcessRenderEngine.AeOutParam aeOutParam = null;
    public AssetManager assets = null;
    /**
     * Reused for every tracking event, so each put overwrites the same key.
     */
    public final HashMap vcodeParams = new HashMap<>();

    public PicFilmTheme(EffectPackage pkg) {
        this.effectPackage = pkg;
        this.packagePath = pkg.getPackagePath();

        // The assets are fetched before loading so that the asset-backed thumbnail and music
        // lookups can use them.
        this.assets = VideoEditorConfig.getContext().getAssets();
        loadTemplates(packagePath);
    }

    @Override
    public void setAspect(float aspect) {

    }

    @Override
    public Template getTemplate(int idx, int subIdx) {
        return null;
    }

    @Override
    public String getId() {
        String name = this.packagePath;
        if (name != null && name.length() > 3) {
            // The search starts two characters from the end, so a trailing slash is skipped.
            // "a/b/theme" gives "theme", "a/b/theme/" gives "theme/", and a path with no slash is
            // returned whole.
            int idxPushPos = name.length() - 2;
            int idxPushLast = name.lastIndexOf('/', idxPushPos);
            name = name.substring(idxPushLast + 1, this.packagePath.length());
            VLog.d("PicFilmFragmentList_", "getId() mResPath:" + this.packagePath + ", id:" + name);
        } else {
            VLog.d("PicFilmFragmentList_", "getId() mResPath:" + name);
        }
        return name;
    }

    @Override
    public String getName() {
        return effectPackage.getName();
    }

    @Override
    public String getName(String language) {
        return effectPackage.getName(language);
    }

    @Override
    public String getPath() {
        return packagePath;

    }

    @Override
    public Bitmap getThumbnail() {
        String thumbPath = packagePath + "/thumb.png";
        Bitmap bitmap = null;

        // Asset paths are read through the asset manager after their prefix is stripped. Other
        // paths are decoded from the file system only when LogHelper.r passes for the thumbnail
        // path.
        if (FileUtils.isAssetPath(this.packagePath)) {
            String assetPath = FileUtils.getNoPreAssetPath(thumbPath);
            bitmap = FileUtils.getBitmapFromAssets(assets, assetPath);
        } else {
            if (LogHelper.r(thumbPath)) {
                bitmap = BitmapFactory.decodeFile(thumbPath);
            }
        }

        VLog.d("PicFilmFragmentList_", "getThumbnail() bmp:" + bitmap);
        return bitmap;
    }

    @Override
    public String getBackGroundMusic() {
        // Prefers bgm.mp3 over bgm.m4a in either storage. The returned path keeps the original
        // prefix, and null means neither candidate was accepted.
        String bgm = this.packagePath + "/" + "bgm.mp3";
        String bgm2 = this.packagePath + "/" + "bgm.m4a";

        String musicPath = null;
        if (FileUtils.isAssetPath(this.packagePath)) {
            String assetPath = FileUtils.getNoPreAssetPath(bgm);
            if (FileUtils.isAssetFileExist(assets, assetPath)) {
                musicPath = bgm;
            } else {
                String assetPath2 = FileUtils.getNoPreAssetPath(bgm2);
                if (FileUtils.isAssetFileExist(assets, assetPath2)) {
                    musicPath = bgm2;
                }
            }

        } else if (LogHelper.r(bgm)) {
            musicPath = bgm;
        } else if (LogHelper.r(bgm2)) {
            musicPath = bgm2;
        }

        return musicPath;
    }

    @Override
    public List getIntroTemplates() {
        return introTemplates;
    }

    @Override
    public List getLoopTemplates() {
        return loopTemplates;
    }

    @Override
    public List getOuttroTemplates() {
        return outtroTemplates;
    }

    @Override
    public void releaseResource() {
    }

    public void loadTemplates(String resPath) {
        VLog.d("PicFilmFragmentList_", "update() resPath:" + resPath);
        long startTime = System.currentTimeMillis();
        int result;
        VideoOffscreen videoOffscreen = new VideoOffscreen();
        aeOutParam = new ImageProcessRenderEngine.AeOutParam();
        // A nonzero result returns early and leaves the lists untouched, although aeOutParam has
        // already been replaced; the offscreen helper is released on both branches.
        result = videoOffscreen.getAeTemplateInfo(resPath, 0, aeOutParam);
        if (result == 0) {
            videoOffscreen.release();

        } else {
            videoOffscreen.release();
            VLog.e("PicFilmFragmentList_", "update() exit for bad param!!");
            return;
        }
        introTemplates.clear();
        loopTemplates.clear();
        outtroTemplates.clear();

        userFragNum = 0;
        int size = aeOutParam.lstAeSameStyleFragInfo.size();

        float nStartFrame = 0;
        float nStartTransFrame = 0;
        float nEndTransFrame = 0;
        for (int i = 0; i < size; i++) {
            AeTemplateItem item = new AeTemplateItem();
            ImageProcessRenderEngine.AeSameStyleFragInfo fragmentInfo =
                    aeOutParam.lstAeSameStyleFragInfo.get(i);

            // A fragment that starts after the previous end uses its own start. The first fragment
            // always measures from frame 0, so one at frames 10 to 70 gets 70 * 1000 / 30 = 2333
            // ms.
            if (fragmentInfo.fStartFrame > nStartFrame && i != 0) {
                //this isn't first one
                nStartFrame = fragmentInfo.fStartFrame;
            }
            // Frames convert to milliseconds at 30 per second: an end at frame 60 from a cursor of
            // 0 gives 60 * 1000 / 30 = 2000 ms.
            item.effectDuration =
                    (int) ((fragmentInfo.fEndFrame - nStartFrame) * 1000 / 30);//from frame to time(ms)

            ImageProcessRenderEngine.AeSameStyleFragInfo frag_next = null;

            if (i < size - 1 && size > 1) {
                // 还有下一个
                frag_next = aeOutParam.lstAeSameStyleFragInfo.get(i + 1);
                // The overlap with the next fragment is the transition: an end at 60 and a next
                // start at 45 give 500 ms, with transition frames 45 to 60. A gap gives a negative
                // value clamped to 0, and min/max keep the frame pair ordered.
                int transition_duration = (int) ((fragmentInfo.fEndFrame - frag_next.fStartFrame) *
                        1000 / 30);//from frame to time(ms)
                item.transitionDuration = transition_duration;
                item.transitionDuration = Math.max(item.transitionDuration, 0);

                nStartTransFrame = Math.min(frag_next.fStartFrame, fragmentInfo.fEndFrame);
                nEndTransFrame = Math.max(frag_next.fStartFrame, fragmentInfo.fEndFrame);
            } else {
                //最后一个lstAeSameStyleFragInfo
                item.transitionDuration = 0;
                // The last fragment has no transition, so its transition range collapses to its
                // end frame.
                nStartTransFrame = fragmentInfo.fEndFrame;
                nEndTransFrame = nStartTransFrame;
            }

            // A nonnegative external texture index marks a slot for user material. Such items get
            // no resource type or path.
            if (fragmentInfo.idxExtTex >= 0) {//isSelfVideoItem
                userFragNum++;
            } else {
                item.resourceType = "res_video";
                StringBuilder builder = new StringBuilder(resPath);
                builder.append(File.separator).append("images").append(File.separator);
                builder.append(fragmentInfo.strVideoUri);
                item.resourcePath = builder.toString();
            }
            // Ids join their parts with "::" and print the frames as Java floats; for example, an
            // effect start of 60 and a transition start of 105 give
            // "pic_film::effect::<path>::60.0::105.0::<uri>".
            String effectId = "pic_film::effect::" + resPath + "::";
            StringBuilder builderEffect = new StringBuilder(effectId);
            builderEffect.append(nStartFrame).append("::").append(nStartTransFrame).append("::");
            builderEffect.append(fragmentInfo.strVideoUri);
            item.effectId = builderEffect.toString();

            String transitionId = "pic_film::trans::" + resPath + "::";
            StringBuilder buider = new StringBuilder(transitionId);
            buider.append(nStartTransFrame).append("::").append(nEndTransFrame).append("::");
            buider.append(fragmentInfo.strVideoUri);
            item.transitionId = buider.toString();
            // The event is sent before the next fragment's name is appended, so the tracked
            // transition id lacks that suffix.
            if (VideoEditorConfig.isEnableVCode()) {
                vcodeParams.put("PicFilmTheme_counter", "path:" + resPath + "effect_id" +
                        item.effectId + "transition_id" + item.transitionId);
                Tracker.onSingleEvent(
                        new EventTracker().createSingleEvent(10023, vcodeParams));
            }
            if (frag_next != null) {
                item.transitionId += "::" + frag_next.strVideoUri;
            }

            // Items whose loop tag is not 0, 1 or 2 are built but dropped, though a user slot
            // among them is still counted in userFragNum.
            if (fragmentInfo.nLoopTag == 0) {
                introTemplates.add(item);
            } else if (fragmentInfo.nLoopTag == 1) {
                loopTemplates.add(item);
            } else if (fragmentInfo.nLoopTag == 2) {
                outtroTemplates.add(item);
            }
            // The next item's effect starts where this one ended, unless its own start is later.
            nStartFrame = fragmentInfo.fEndFrame;
            VLog.d("PicFilmFragmentList_",
                    "update(). i:" + i + ",nStartFrame:" + nStartFrame + ",nStartTransFrame: " +
                            nStartTransFrame + ",strVideoUri:" + fragmentInfo.strVideoUri +
                            ",nLoopTag:" + fragmentInfo.nLoopTag + ",start:" +
                            fragmentInfo.fStartFrame + ",end:" + fragmentInfo.fEndFrame +
                            ",duration:" + item.effectDuration + ",transition_duration:" +
                            item.transitionDuration);
        }
        long endTime = System.currentTimeMillis();
        long time = endTime - startTime;
        VLog.d("PicFilmFragmentList_",
                "update() end. list size:" + size + ",mnUserFragNum:" + userFragNum + ",time:" +
                        time);
    }

    @Override
    public int getDefaultImageDuration() {
        return 0;
    }
}
