/*
 * Turns a template folder and a list of clip durations into the editor's Theme model. update3
 * converts each duration to frames at 30 fps and asks a short-lived VideoOffscreenVlog3 engine for
 * the template's fragment layout. It then rebuilds the lists: each returned fragment becomes one
 * AeTemplateItem in loopTemplates, while introTemplates and outtroTemplates are only cleared. Each
 * item gets an effect span, a transition span and string ids that encode the theme path, frame
 * bounds, aspect mode and renderDuration. The other getters read files under resPath (music,
 * thumbnail) or return that path, and aeOutParam keeps the last query result for getTransType.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.preference.PathUtils;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.theme.Template;
import com.vivo.videoeditorsdk.theme.Theme;
import com.vivo.videoeffect.ImageProcessRenderEngine;
import com.vivo.videoeffect.videoprocess.VideoOffscreenVlog3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import logutil.LogUtils;
import vivo.util.VLog;

public final class Vlog3Theme implements Theme {
    public ImageProcessRenderEngine.AeOutParam aeOutParam;
    /**
     * Cleared by update3 but never added to, so after a successful update it is empty; the same
     * holds for outtroTemplates.
     */
    public ArrayList introTemplates;
    /**
     * update3 adds every fragment item here in fragment order, and the getter hands out this same
     * list, so callers holding it see it refilled.
     */
    public ArrayList loopTemplates;
    public ArrayList outtroTemplates;
    /**
     * Appended to every effect and transition id that update3 builds.
     */
    public int renderDuration;
    /**
     * Used by the file getters and getId; update3 takes its own themePath and does not set this
     * field.
     */
    public String resPath;

    @Override
    public final List getIntroTemplates() {
        return this.introTemplates;
    }

    @Override
    public final List getLoopTemplates() {
        return this.loopTemplates;
    }

    @Override
    public final List getOuttroTemplates() {
        return this.outtroTemplates;
    }

    public final String getTransType() {
        ImageProcessRenderEngine.AeOutParam aeOutParam = this.aeOutParam;
        if (aeOutParam != null) {
            // Null until the first update3 call gets past engine creation; after that it reflects
            // the last query, including a failed one.
            return aeOutParam.strTransType;
        }
        return null;
    }

    public final void update3(String themePath, Context context, ArrayList durationsMs, float aspect, int mode) {
        VLog.d("Vlog3Theme_", "update() resPath:" + themePath);
        long currentTimeMillis = System.currentTimeMillis();
        VideoOffscreenVlog3 videoOffscreenVlog3 = new VideoOffscreenVlog3(context);
        long createEngine = videoOffscreenVlog3.createEngine();
        // On this path the method returns before aeOutParam or the template lists are touched, so
        // the previous layout stays.
        if (createEngine != 0) {
            VLog.e("Vlog3Theme_", "update() exit for createEngine fail!! res:" + createEngine);
            videoOffscreenVlog3.release();
            return;
        }
        this.aeOutParam = new ImageProcessRenderEngine.AeOutParam();
        // Durations in milliseconds become frame counts at 30 fps
        ArrayList fragInfos = new ArrayList();
        Iterator it = durationsMs.iterator();
        while (it.hasNext()) {
            // Multiplying by 0.03 is ms times 30/1000, rounded. For example, 2500 ms gives 75
            // frames and 1010 ms gives 30. Each fragment's resPath is left empty.
            fragInfos.add(new ImageProcessRenderEngine.AeParamFragInfo(Math.round(((Long) it.next()).longValue() * 0.03f), ""));
        }
        Iterator fragIterator = fragInfos.iterator();
        while (fragIterator.hasNext()) {
            ImageProcessRenderEngine.AeParamFragInfo aeParamFragInfo = (ImageProcessRenderEngine.AeParamFragInfo) fragIterator.next();
            StringBuilder sb = new StringBuilder("frames ");
            sb.append(aeParamFragInfo.frames);
            sb.append(" resPath ");
            LogUtils.appendStringAndLog(sb, aeParamFragInfo.resPath, "Vlog3Theme_");
        }
        // The aspect collapses to mode 1 above 1.0 and to mode 2 otherwise, the same split written
        // into the ids below.
        long vlogInfo = videoOffscreenVlog3.getVlogInfo(2130177, ImageProcessRenderEngine.AeVlogInParam.createSlnInstance(themePath, fragInfos, aspect > 1.0f ? 1 : 2, mode), this.aeOutParam);
        if (vlogInfo != 0) {
            VLog.e("Vlog3Theme_", "update() exit for getVlogInfo fail!! res:" + vlogInfo);
            // The engine is released on this path too. The lists keep their old content, but
            // aeOutParam already points to the new object created in this call.
            videoOffscreenVlog3.release();
            return;
        }
        videoOffscreenVlog3.release();
        // Cleared only after a successful query, so a failure above leaves the previous layout in
        // place.
        this.introTemplates.clear();
        this.loopTemplates.clear();
        this.outtroTemplates.clear();
        int size = this.aeOutParam.lstFragmentInfo.size();
        // The first frame of the current effect span; it carries over between iterations and is
        // reset at the end of each one.
        int startFrame = 0;
        for (int index = 0; index < size; index++) {
            AeTemplateItem aeTemplateItem = new AeTemplateItem();
            ImageProcessRenderEngine.AeOutParamFragment aeOutParamFragment = (ImageProcessRenderEngine.AeOutParamFragment) this.aeOutParam.lstFragmentInfo.get(index);
            // startFrame jumps forward to the fragment's own begin only across a gap after a user
            // fragment. For example, if the previous user fragment ended at 60 and this one begins
            // at 70, startFrame becomes 70. The first fragment, and one that follows a non-user
            // fragment, keep the carried start.
            if (aeOutParamFragment.begin > startFrame && index != 0 && ((ImageProcessRenderEngine.AeOutParamFragment) this.aeOutParam.lstFragmentInfo.get(index - 1)).nUserIdx != -1) {
                startFrame = aeOutParamFragment.begin;
            }
            // The effect runs from startFrame to the fragment's end; for example, 30 to 90 is 60
            // frames, or 2000 ms.
            aeTemplateItem.effectDuration = (int) (((aeOutParamFragment.end - startFrame) * 1000.0f) / 30.0f);
            int min;
            int max;
            if (index < size - 1) {
                ImageProcessRenderEngine.AeOutParamFragment nextFragment = (ImageProcessRenderEngine.AeOutParamFragment) this.aeOutParam.lstFragmentInfo.get(index + 1);
                int userIdx = aeOutParamFragment.nUserIdx;
                // This applies only when a non-user fragment is followed by user fragment index 0
                // and the two overlap.
                if (userIdx == -1 && nextFragment.nUserIdx == 0 && nextFragment.begin < aeOutParamFragment.end) {
                    // Overlap with the next user fragment shortens this effect instead of a transition
                    aeTemplateItem.effectDuration -= (int) (((aeOutParamFragment.end - nextFragment.begin) * 1000.0f) / 30.0f);
                    aeTemplateItem.transitionDuration = 0;
                    max = nextFragment.begin;
                    min = max;
                } else {
                    // Otherwise the overlap becomes the transition; for example, end 90 and next
                    // begin 75 give 500 ms with bounds 75 and 90.
                    aeTemplateItem.transitionDuration = (int) (((aeOutParamFragment.end - nextFragment.begin) * 1000.0f) / 30.0f);
                    min = Math.min(nextFragment.begin, aeOutParamFragment.end);
                    max = Math.max(nextFragment.begin, aeOutParamFragment.end);
                    // A gap, such as end 90 with next begin 100, makes the value negative, so it
                    // is clamped to 0 while the bounds still span 90 to 100.
                    if (aeTemplateItem.transitionDuration < 0) {
                        aeTemplateItem.transitionDuration = 0;
                    }
                }
            } else {
                // The last fragment has no follower, so it gets no transition and both bounds
                // equal its end.
                aeTemplateItem.transitionDuration = 0;
                min = aeOutParamFragment.end;
                max = min;
            }
            // Effect ids combine theme path, start frame, transition start, aspect mode and
            // renderDuration, so a change in any of these yields a different id.
            StringBuilder effectIdBuilder = new StringBuilder();
            effectIdBuilder.append("vlog3::effect::");
            effectIdBuilder.append(themePath);
            effectIdBuilder.append("::");
            effectIdBuilder.append(String.valueOf(startFrame));
            effectIdBuilder.append("::");
            effectIdBuilder.append(String.valueOf(min));
            effectIdBuilder.append("::");
            effectIdBuilder.append(String.valueOf(aspect > 1.0f ? 1 : 2));
            effectIdBuilder.append("::");
            effectIdBuilder.append(String.valueOf(this.renderDuration));
            aeTemplateItem.effectId = effectIdBuilder.toString();
            StringBuilder transIdBuilder = new StringBuilder();
            // Transition ids use both transition bounds in place of the start frame.
            transIdBuilder.append("vlog3::trans::");
            transIdBuilder.append(themePath);
            transIdBuilder.append("::");
            transIdBuilder.append(String.valueOf(min));
            transIdBuilder.append("::");
            transIdBuilder.append(String.valueOf(max));
            transIdBuilder.append("::");
            transIdBuilder.append(String.valueOf(aspect > 1.0f ? 1 : 2));
            transIdBuilder.append("::");
            transIdBuilder.append(String.valueOf(this.renderDuration));
            aeTemplateItem.transitionId = transIdBuilder.toString();
            // startOffset carries the user fragment index; fragments with -1 have no user content
            // and are also given resource type none.
            aeTemplateItem.startOffset = aeOutParamFragment.nUserIdx;
            if (aeOutParamFragment.nUserIdx == -1) {
                aeTemplateItem.resourceType = "none";
            }
            aeTemplateItem.enabled = true;
            this.loopTemplates.add(aeTemplateItem);
            StringBuilder logBuilder = new StringBuilder("update(). i:");
            logBuilder.append(index);
            logBuilder.append(",nStartFrame:");
            logBuilder.append(startFrame);
            logBuilder.append(",nStartTransFrame: ");
            logBuilder.append(min);
            logBuilder.append(",start:");
            logBuilder.append(aeOutParamFragment.begin);
            logBuilder.append(",end:");
            logBuilder.append(aeOutParamFragment.end);
            logBuilder.append(",duration:");
            logBuilder.append(aeTemplateItem.effectDuration);
            logBuilder.append(",transition_duration:");
            logBuilder.append(aeTemplateItem.transitionDuration);
            logBuilder.append(",effect_id:");
            logBuilder.append(aeTemplateItem.effectId);
            logBuilder.append(",transition_id:");
            logBuilder.append(aeTemplateItem.transitionId);
            logBuilder.append(",nUserIdx:");
            logBuilder.append(aeTemplateItem.startOffset);
            VLog.d("Vlog3Theme_", logBuilder.toString());
            // A user fragment passes its end on as the next start. A non-user fragment passes on
            // the end of its transition span.
            if (aeOutParamFragment.nUserIdx != -1) {
                startFrame = aeOutParamFragment.end;
            } else {
                // max is the next begin in the overlap case, the later of end and next begin
                // otherwise, and the end for the last fragment; for example, 45, 90 or 100 in the
                // cases above.
                startFrame = max;
            }
        }
        long elapsedMs = System.currentTimeMillis() - currentTimeMillis;
        StringBuilder endLogBuilder = new StringBuilder("update() end. list size:");
        endLogBuilder.append(size);
        endLogBuilder.append(",strTransType:");
        endLogBuilder.append(this.aeOutParam.strTransType);
        endLogBuilder.append(",time:");
        endLogBuilder.append(elapsedMs);
        endLogBuilder.append(", strOpeningPath:");
        endLogBuilder.append(this.aeOutParam.strOpeningPath);
        endLogBuilder.append(", strEndingPath:");
        endLogBuilder.append(this.aeOutParam.strEndingPath);
        endLogBuilder.append(", nUserStartFrame:");
        endLogBuilder.append(this.aeOutParam.nUserStartFrame);
        endLogBuilder.append(", nUserEndFrame:");
        endLogBuilder.append(this.aeOutParam.nUserEndFrame);
        endLogBuilder.append(", nFrameNum:");
        endLogBuilder.append(this.aeOutParam.nFrameNum);
        endLogBuilder.append(", lstTransPath:");
        endLogBuilder.append(this.aeOutParam.lstTransPath);
        VLog.d("Vlog3Theme_", endLogBuilder.toString());
    }

    @Override
    public final String getBackGroundMusic() {
        StringBuilder sb = new StringBuilder();
        String path = this.resPath;
        String mp3Path = StringUtils2.joinToString(sb, path, "/bgm.mp3");
        String m4aPath = StringUtils2.concat(path, "/bgm.m4a");
        // The mp3 file is checked before the m4a one; if neither exists, null is returned.
        if (PathUtils.exists(mp3Path)) {
            return mp3Path;
        }
        if (PathUtils.exists(m4aPath)) {
            return m4aPath;
        }
        return null;
    }

    @Override
    public final int getDefaultImageDuration() {
        return 0;
    }

    @Override
    public final String getId() {
        String path = this.resPath;
        // Null and paths of up to three characters are returned unchanged.
        if (path == null || path.length() <= 3) {
            VLog.d("Vlog3Theme_", "getId() mResPath:" + path);
            return path;
        }
        // The id is the last path segment, ignoring a trailing separator
        String substring = path.substring(path.lastIndexOf(47, path.length() - 2) + 1, path.length());
        VLog.d("Vlog3Theme_", "getId() mResPath:" + path + ", id:" + substring);
        return substring;
    }

    @Override
    public final String getName() {
        return this.resPath;
    }

    @Override
    public final String getName(String locale) {
        // The locale is ignored; every name is the folder path.
        return this.resPath;
    }

    @Override
    public final String getPath() {
        return this.resPath;
    }

    @Override
    public final void releaseResource() {
    }

    @Override
    public final Template getTemplate(int index, int count) {
        // No template is provided by index; callers always get null.
        return null;
    }

    @Override
    public final Bitmap getThumbnail() {
        Bitmap bitmap;
        String thumbPath = StringUtils2.joinToString(new StringBuilder(), this.resPath, "/thumb.png");
        if (PathUtils.exists(thumbPath)) {
            // The file is decoded again on each call; a missing thumb.png gives null.
            bitmap = BitmapFactory.decodeFile(thumbPath);
        } else {
            bitmap = null;
        }
        VLog.d("Vlog3Theme_", "getThumbnail() bmp:" + bitmap);
        return bitmap;
    }

    /**
     * The aspect is not stored here; update3 receives it as a parameter instead.
     */
    @Override
    public final void setAspect(float aspect) {
    }
}
