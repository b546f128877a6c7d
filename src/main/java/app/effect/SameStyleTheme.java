/*
 * Loads a same-style video template from an effect package folder and serves its fragments to the
 * editor through the Theme and SameStyleTemplate interfaces. The constructor calls update2 with
 * the package path, so aeOutParam, introTemplates, fragments, userClipCount and textManager are
 * filled in before any getter runs. update2 asks VideoOffscreen for the template description and
 * turns each fragment into an intro template item and a FragmentInfo, converting frames to
 * milliseconds at 30 frames per second. During playback, setRenderData collects render data per
 * fragment key into renderDataMap, and renderFrame hands the whole map to VideoCustomEffect and
 * then empties it.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.activity.StringConcatHelpers;
import androidx.preference.LogJoiner;

import com.vivo.vcode.Tracker;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.theme.SameStyleTemplate;
import com.vivo.videoeditorsdk.theme.Template;
import com.vivo.videoeditorsdk.theme.Theme;
import com.vivo.videoeditorsdk.themeloader.EffectPackage;
import com.vivo.videoeditorsdk.utils.EventTracker;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.videoeffect.ImageProcessRenderEngine;
import com.vivo.videoeffect.ae_text.AETextManager;
import com.vivo.videoeffect.videoprocess.VideoOffscreen;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import toolbar.MessageBuilder;
import vivo.util.VLog;

public final class SameStyleTheme
        implements Theme, SameStyleTemplate {
    /**
     * One AeTemplateItem per fragment, appended by update2 in template order; getIntroTemplates
     * returns this list itself.
     */
    public final ArrayList introTemplates;
    public final EffectPackage effectPackage;
    /**
     * One FragmentInfo per fragment, with the same index as aeOutParam.lstAeSameStyleFragInfo, so
     * getFragmentInfo and setRenderData take the same index.
     */
    public final ArrayList fragments;
    /**
     * Counts only fragments whose idxExtTex is zero or more; fragments with idxExtTex of -2 are
     * flagged as user clips but not counted here.
     */
    public int userClipCount;
    public String path;
    public ImageProcessRenderEngine.AeOutParam aeOutParam;
    public AETextManager textManager;
    /**
     * Reused for each tracking event; the single key is overwritten for every fragment.
     */
    public final HashMap eventParams = new HashMap();
    /**
     * Keyed by a fragment's strVideoUri, or by each of its strSeqUids when present; filled by
     * setRenderData and emptied after each renderFrame.
     */
    public final HashMap<String, RenderData> renderDataMap = new HashMap();

    public SameStyleTheme(EffectPackage effectPackage1) {
        introTemplates = new ArrayList();
        fragments = new ArrayList();
        userClipCount = 0;
        path = null;
        aeOutParam = null;
        textManager = null;
        effectPackage = effectPackage1;
        // path must be set before update2 runs, because update2 reads the field when it builds the
        // text manager.
        path = effectPackage.getPackagePath();
        update2(path);
    }

    @Override
    public int getAllClipCount() {
        return fragments.size();
    }

    @Override
    public String getBackGroundMusic() {
        // The mp3 path is checked first, so it wins when both candidates are accepted by
        // LogJoiner.r; if neither is, null is returned.
        String strMusicPath1 = StringUtils2.buildPath(new StringBuilder(), path, "/bgm.mp3");
        String strMusicPath2 = StringUtils2.concatPath(path, "/bgm.m4a");
        if (LogJoiner.r(strMusicPath1)) {
            return strMusicPath1;
        }
        if (LogJoiner.r(strMusicPath2)) {
            return strMusicPath2;
        }
        return null;
    }

    @Override
    public int getDefaultImageDuration() {
        return 0;
    }

    @Override
    public SameStyleTemplate.FragmentInfo getFragmentInfo(int index) {
        return (SameStyleTemplate.FragmentInfo) fragments.get(index);
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public List getIntroTemplates() {
        return introTemplates;
    }

    @Override
    public List getLoopTemplates() {
        return null;
    }

    @Override
    public String getName() {
        return effectPackage.getName();
    }

    @Override
    public List getOuttroTemplates() {
        return null;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public float getRatio() {
        // The cast makes this float division, e.g. 1080 by 1920 gives 0.5625 instead of 0.
        return (float) aeOutParam.nResWidth / aeOutParam.nResHeight;
    }

    @Override
    public Template getTemplate(int startEndType, int tranType) {
        return null;
    }

    @Override
    public Bitmap getThumbnail() {
        String thumbPath = StringUtils2.buildPath(new StringBuilder(), path, "/thumb.png");
        Bitmap bmp = null;
        if (LogJoiner.r(thumbPath)) {
            bmp = BitmapFactory.decodeFile(thumbPath);
        }
        VLog.d("SameStyleTheme_", "getThumbnail() bmp:" + bmp);
        return bmp;
    }

    @Override
    public int getTotalTime() {
        // Frames become milliseconds at 30 fps with integer truncation, e.g. 95 frames gives 95000
        // / 30 = 3166.
        return aeOutParam.nFrameNum * 1000 / 30;
    }

    @Override
    public int getUserClipCount() {
        return userClipCount;
    }

    @Override
    public void releaseResource() {

    }

    @Override
    public int renderFrame(LayerRender layerRender, int ptsMs, int nFrameIndex, int nTotalFrames) {
        VideoCustomEffect customEffect = VideoCustomEffect.getInstance();
        VLog.d("SameStyleTheme_", MessageBuilder.format(ptsMs, "renderFrame ptsMs:", ",data size:").append(renderDataMap.size()).toString());
        // The text manager is passed on only when the template has text items and update2 built
        // one.
        if (aeOutParam.lstAeSameStyleTextItem.size() > 0 && textManager != null) {
            customEffect.setAeTextManager(textManager);
        }
        customEffect.renderSameStyleFrame(layerRender, renderDataMap, path, aeOutParam.nResWidth,
                aeOutParam.nResHeight, ptsMs, nFrameIndex);
        // Clearing here means setRenderData must be called again for each fragment before the next
        // frame.
        renderDataMap.clear();
        return 0;
    }

    @Override
    public void setAspect(float ratio) {
    }

    @Override
    public void setRenderData(int index, RenderData data) {
        // index follows the order of the template's fragment list, the same order used for
        // fragments.
        ImageProcessRenderEngine.AeSameStyleFragInfo item = (ImageProcessRenderEngine.AeSameStyleFragInfo) aeOutParam.lstAeSameStyleFragInfo.get(index);
        // Null data adds nothing to the map but is still logged below.
        if (data != null) {
            if (item.strSeqUids == null) {
                renderDataMap.put(item.strVideoUri, data);
            } else {
                // A sequence fragment registers the same data under every uid it lists.
                for (String tempUid : item.strSeqUids) {
                    renderDataMap.put(tempUid, data);
                }
            }
        }
        VLog.d("SameStyleTheme_", "setRenderData index:" + index + ",data:" + data + ",strFileName:" + item.strVideoUri);
    }

    public void update2(String folder) {
        VLog.d("SameStyleTheme_", "update() resPath:" + folder);
        final long t1 = System.currentTimeMillis();
        VideoOffscreen videoOffScreen = new VideoOffscreen();
        aeOutParam = new ImageProcessRenderEngine.AeOutParam();
        // A nonzero result releases the native helper and returns with both lists left as they
        // were, so an empty template reports zero clips.
        int nRet = videoOffScreen.getAeTemplateInfo(folder, 0, aeOutParam);
        if (nRet != 0) {
            videoOffScreen.release();
            VLog.e("SameStyleTheme_", "update() exit for bad param!! 0");
            return;
        }
        videoOffScreen.release();
        userClipCount = 0;
        int fragNumber = aeOutParam.lstAeSameStyleFragInfo.size();
        int nStartFrame = 0;
        int nEndFrame = 0;
        int index = 0;
        while (index < fragNumber) {
            AeTemplateItem newItem = new AeTemplateItem();
            ImageProcessRenderEngine.AeSameStyleFragInfo lastItem = (ImageProcessRenderEngine.AeSameStyleFragInfo) aeOutParam.lstAeSameStyleFragInfo.get(index);
            // Rounded to the nearest millisecond, e.g. frames 10.5 to 40 give 29.5 * 33.33 =
            // 983.3, plus 0.5, truncated to 983.
            newItem.effectDuration = (int) ((lastItem.fEndFrame - lastItem.fStartFrame) * 1000.f / 30 + 0.5);
            boolean userClip = false;
            if (index < fragNumber - 1) {
                ImageProcessRenderEngine.AeSameStyleFragInfo item = (ImageProcessRenderEngine.AeSameStyleFragInfo) aeOutParam.lstAeSameStyleFragInfo.get(index + 1);
                // The transition is the overlap between this fragment's end and the next one's
                // start, e.g. end 60 and next start 45 give 15 frames = 500 ms; a gap gives a
                // negative value, clamped to 0.
                newItem.transitionDuration = (int) ((lastItem.fEndFrame - item.fStartFrame) * 1000.f / 30 + 0.5);
                newItem.transitionDuration = Math.max(newItem.transitionDuration, 0);
                // The earlier of the next start and this end marks where the transition begins and
                // goes into the transition id.
                nEndFrame = (int) Math.min(item.fStartFrame, lastItem.fEndFrame);
            } else {
                newItem.transitionDuration = 0;
                nEndFrame = (int) lastItem.fEndFrame;
            }

            // 填充前端图片、视频呈现使用数据
            if (lastItem.idxExtTex >= 0) {
                userClip = true;
                ++userClipCount;
            } else {
                newItem.resourceType = "res_video";
                StringBuilder pathBuilder = StringConcatHelpers.w(folder);
                StringUtils2.appendPath(pathBuilder, File.separator, "images", File.separator);
                newItem.resourcePath = pathBuilder.append(lastItem.strVideoUri).toString();
                if (lastItem.idxExtTex == -2) {
                    userClip = true;
                } else {
                    userClip = false;
                }
            }
            // nStartFrame holds the previous fragment's end frame (0 for the first), so together
            // with the folder it identifies this effect; the transition id is built the same way
            // from nEndFrame.
            newItem.effectId = StringUtils2.concatToBuilder("same_style::effect::", folder, "::")
                                           .append(String.valueOf(nStartFrame))
                                           .toString();
            newItem.transitionId = StringUtils2.concatToBuilder("same_style::trans::", folder, "::")
                                               .append(String.valueOf(nEndFrame))
                                               .toString();
            // When VCode is enabled, one tracking event with code 10023 is sent per fragment.
            if (VideoEditorConfig.isEnableVCode()) {
                eventParams.put("sameStyleTheme_counter", StringUtils2.concatToBuilder("path:", folder, "effect_id")
                                                                      .append(newItem.effectId)
                                                                      .append("transition_id")
                                                                      .append(newItem.transitionId)
                                                                      .toString());
                Tracker.onSingleEvent(new EventTracker().createSingleEvent(10023, eventParams));
            }
            introTemplates.add(newItem);

            // Updated only after the ids are built, so the next fragment's effect id uses this
            // fragment's end frame.
            nStartFrame = (int) lastItem.fEndFrame;
            // E.g. frames 30 to 90 give 1000 ms and 3000 ms.
            int startTimeMs = (int) (lastItem.fStartFrame * 1000.f / 30 + 0.5);
            int endTimeMs = (int) (lastItem.fEndFrame * 1000.f / 30 + 0.5);
            // The aspect ratio comes from the fragment's width over height, and the last argument
            // is the inverse of bFitOut.
            SameStyleTemplate.FragmentInfo fragment = new SameStyleTemplate.FragmentInfo(
                    startTimeMs,
                    endTimeMs,
                    lastItem.idxExtTex,
                    index,
                    (float) lastItem.width / (float) lastItem.height,
                    0,
                    newItem.resourcePath,
                    userClip,
                    !lastItem.bFitOut);
            fragments.add(fragment);
            ++index;
        }

        // 模板存在文字
        if (aeOutParam.lstAeSameStyleTextItem.size() > 0 && textManager == null) {
            textManager = new AETextManager();
            textManager.setTextConfigList(path, aeOutParam.lstAeSameStyleTextItem);
        }

        final long t2 = System.currentTimeMillis();
        // nStartFrame now holds the last fragment's end frame, the template's end point.
        VLog.d("SameStyleTheme_", StringConcatHelpers.v(fragNumber, nStartFrame, "update() end. list size:", ",nStartFrame：", ",mnUserFragNum:")
                                     .append(userClipCount)
                                     .append(",time:")
                                     .append(t2 - t1)
                                     .toString());
    }

    @Override
    public String getName(String s) {
        return effectPackage.getName(s);
    }
}
