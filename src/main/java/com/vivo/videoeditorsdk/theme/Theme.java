/*
 * Describes a theme: its identity, thumbnail, intro, loop and outro template lists, default image
 * duration and music. getTemplate picks one template by type and position.
 */
package com.vivo.videoeditorsdk.theme;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 主题: 一组片头/循环/片尾模板, 加上背景音乐和默认图片时长
 */
public interface Theme {
    String getId();

    String getName();

    /** 按语言取名字 */
    String getName(String localeName);

    String getPath();

    Bitmap getThumbnail();

    Template getTemplate(int templateType, int templateId);

    List<Template> getIntroTemplates();

    List<Template> getOuttroTemplates();

    List<Template> getLoopTemplates();

    int getDefaultImageDuration();

    String getBackGroundMusic();

    void releaseResource();

    void setAspect(float aspect);
}
