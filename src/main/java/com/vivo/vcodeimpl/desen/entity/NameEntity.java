/*
 * Name entity with the lowest priority, 50; findMatches returns null, which DesenEntity.apply
 * treats as no match, so it adds no marks.
 */
package com.vivo.vcodeimpl.desen.entity;

import com.vivo.vcodeimpl.desen.DesenText;
import com.vivo.vcodeimpl.desen.strategy.MaskStrategy;

import java.util.List;

/**
 * 姓名脱敏实体类
 */
public class NameEntity extends DesenEntity {
    /**
     * 构造方法
     */
    public NameEntity(MaskStrategy strategy) {
        super(strategy);
    }

    @Override
    public int getPriority() {
        return 50;
    }

    @Override
    public List<DesenText.DesenMark> findMatches(String desenText) {
        return null;
    }
}
