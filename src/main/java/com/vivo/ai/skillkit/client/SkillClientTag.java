package com.vivo.ai.skillkit.client;

/**
 * 标记接口
 */
public interface SkillClientTag {
}
