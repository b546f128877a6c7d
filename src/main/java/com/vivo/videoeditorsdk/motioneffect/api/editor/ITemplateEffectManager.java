/*
 * Entry point for template effects. init is documented as initialising resources from a Context,
 * VideoProject, VideoFactory and VEResource, and release as freeing them. In between, schemes are
 * applied per EffectType, typed editors are fetched by class, and styled begin/end effects are
 * updated or removed using ClipEffectInfo. Effect info can be read per clip id or for the whole
 * template.
 */
package com.vivo.videoeditorsdk.motioneffect.api.editor;

import android.content.Context;

import com.vivo.mediaeffectsdk.motioneffect.base.enums.BeginEnd;
import com.vivo.videoeditorsdk.motioneffect.api.editor.base.TemplateEffectManager;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEResource;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEScheme;
import com.vivo.videoeditorsdk.motioneffect.api.entity.output.ClipEffectInfo;
import com.vivo.videoeditorsdk.motioneffect.api.entity.output.TemplateEffectInfo;
import com.vivo.videoeditorsdk.videoeditor.VideoFactory;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

public interface ITemplateEffectManager {

    /**
     * function : 初始化资源
     */
    void init(Context context, VideoProject videoProject, VideoFactory videoFactory, VEResource veResource);


    /**
     * function :更新特效
     */
    void updateScheme(VEScheme veScheme, TemplateEffectManager.EffectType effectType);

    <T extends IEffectEditor> T getEffectEditor(Class<T> effectEditor);

    ClipEffectInfo updateStyledBeginEndEffect(VEScheme veScheme, BeginEnd beginEnd);

    void removeStyledBeginEndEffect(BeginEnd curBeginEnd, ClipEffectInfo clipEffectInfo);

    ClipEffectInfo getClipEffectInfo(int clipId);

    TemplateEffectInfo getTemplateEffectInfo();
    /**
     * function : 释放资源
     */
    void release();

}
