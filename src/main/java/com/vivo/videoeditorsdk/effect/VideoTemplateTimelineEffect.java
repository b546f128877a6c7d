/*
 * Renders one frame of a theme-wide timeline by finding the template in the theme's effect package
 * that covers the current time. Intro templates cover the start, outro templates cover the end,
 * and loop templates repeat in between. The timeline time is converted to a time local to the
 * chosen template. That template's effect then renders with its duration stretched by the
 * template's start and end ratios; if no template or effect is found, DefaultEffect renders with
 * the original time and duration. The constructor passes the configured aspect ratio to the theme,
 * which selects the template set read here.
 */
package com.vivo.videoeditorsdk.effect;

import com.vivo.videoeditorsdk.layer.Effect;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.theme.DefaultEffect;
import com.vivo.videoeditorsdk.theme.Template;
import com.vivo.videoeditorsdk.themeloader.TemplateListInfo;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.util.List;

public class VideoTemplateTimelineEffect extends TimelineEffect {
    String TAG = "VideoTemplateTimelineEffect";
    VideoTheme mVideoTheme;

    int nDefaultLUTID = 0;

    public VideoTemplateTimelineEffect(VideoTheme videoTheme) {
        Logger.v(TAG, "VideoTemplateTimelineEffect " + videoTheme.getName());
        mVideoTheme = videoTheme;
        mVideoTheme.setAspect(VideoEditorConfig.getAspectRatio());
    }

    @Override
    public void release() {
        Logger.i(TAG, "release");
        if (nDefaultLUTID > 0) {
            GlUtil.removeTexutre(nDefaultLUTID);
        }

        nDefaultLUTID = 0;
        mVideoTheme.releaseResource();
    }

    @Override
    public int renderFrame(LayerRender layerRender, RenderData renderData, int time, int duration) {
        Logger.v(TAG, "renderFrame timeline pts " + time + " timeline duration " + duration);
        Template targetTemplate = null;
        TemplateListInfo mThemeTemplate = mVideoTheme.getEffectPackage().getThemeTempleate();

        int nIntroDuration = 0;
        int nOuttroDuration = 0;
        int convertPTS = time;
        List<Template> introList = mThemeTemplate.getIntroTemplates();
        List<Template> loopList = mThemeTemplate.getLoopTemplates();
        List<Template> outtroList = mThemeTemplate.getOuttroTemplates();

        // Keeps summing all intro durations after a match, because the loop section starts after
        // the whole intro. Example: with intros of 1000 and 2000 and time 1500, the second intro
        // matches with local time 500, and nIntroDuration ends at 3000.
        if (introList != null && introList.size() > 0) {
            for(Template t : introList) {
                nIntroDuration += t.getEffectDuration();
                if (targetTemplate == null && time < nIntroDuration) {
                    convertPTS = time - (nIntroDuration - t.getEffectDuration());
                    targetTemplate = t;
                }
            }
        }

        // Walks the outros from the last one backwards, growing a tail window; the first outro
        // whose window reaches time wins and overrides any intro pick. Example: duration 10000,
        // outros A 1000 and B 2000, time 7500. B gives 9500, which does not pass the end; A gives
        // 10500, so A is chosen with local time 500.
        if (outtroList != null && outtroList.size() > 0) {
            for(int i = outtroList.size() - 1; i >=0; i -- ) {
                Template t = outtroList.get(i);
                nOuttroDuration += t.getEffectDuration();

                if (nOuttroDuration + time > duration) {
                    convertPTS = nOuttroDuration + time - duration; // special for outtro
                    targetTemplate = t;
                    break;
                }
            }
        }

        // Cycles through the loop templates after the intro until the remaining time fits one.
        // Example: local time 6000 with loops of 2000 and 3000 drops to 4000, then to 1000, and
        // selects the first loop at 1000.
        if (targetTemplate == null && loopList != null && loopList.size() > 0) {
            convertPTS = time - nIntroDuration;

            while (targetTemplate == null) {
                for (Template t : loopList) {
                    if (convertPTS < t.getEffectDuration()) {
                        targetTemplate = t;
                        break;
                    }
                    convertPTS -= t.getEffectDuration();
                }
            }
        }

        if (targetTemplate != null) {
            Logger.v(TAG, "targetTemplate " + targetTemplate.getEffectID() +
                    " timeline pts " + time +
                    " timeline duration " + duration +
                    " convert pts " + convertPTS +
                    " template duration " + targetTemplate.getEffectDuration());

            Logger.v(TAG, "renderFrame start ratio " + targetTemplate.getEffectStartTimeRatio()
                    + " end ratio " + targetTemplate.getEffectEndTimeRatio());

            // The template plays only the start-to-end ratio slice of its effect, so the effect
            // gets a longer duration and a shifted time. Example: duration 2000 with ratios 0.25
            // and 0.75 gives a duration of 4000 and adds 1000 to the local time. Ratio spans
            // outside (0, 1] fall back to the whole effect.
            float fDuration = targetTemplate.getEffectEndTimeRatio() - targetTemplate.getEffectStartTimeRatio();
            if (fDuration <= 0 || fDuration > 1)
                fDuration = 1.0f;

            // 根据动画片段起始时间占比修改动画渲染的起始时间
            int formatedDuration = (int)((targetTemplate.getEffectDuration() / fDuration) + 0.5);
            convertPTS += (int) (targetTemplate.getEffectStartTimeRatio() * formatedDuration + 0.5);

            Effect videoEffect =
                mVideoTheme.getEffectPackage().getEffectById(targetTemplate.getEffectID());
            if (videoEffect != null) {
                return videoEffect.renderFrame(layerRender, renderData, convertPTS, formatedDuration);
            } else {
                Logger.e(TAG, "renderFrame get effect failed!");
            }
        }

        return DefaultEffect.getInstance().renderFrame(layerRender, renderData, time, duration);
    }
}
