/*
 * A read-only view of one template: its resource, its effect and transition ids with their
 * durations, the effect's start and end ratios, and a LUT id.
 */
package com.vivo.videoeditorsdk.theme;

/**
 * 主题里的一个模板: 特效、转场、滤镜和它们的时长
 */
public interface Template {
    enum ResourceType {
        None, Default, Image, Video
    }

    ResourceType getResourceType();

    String getResourcePath();

    String getEffectID();

    String getTransitionID();

    float getEffectStartTimeRatio();

    float getEffectEndTimeRatio();

    String getLUTTextureID();

    int getEffectDuration();

    int getTransitionDuration();
}
