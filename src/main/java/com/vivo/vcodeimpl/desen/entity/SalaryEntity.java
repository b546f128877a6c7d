/*
 * Salary entity at priority 800; findMatches returns null, which DesenEntity.apply treats as no
 * match, so it adds no marks.
 */
package com.vivo.vcodeimpl.desen.entity;

import com.vivo.vcodeimpl.desen.DesenText;
import com.vivo.vcodeimpl.desen.strategy.MaskStrategy;

import java.util.List;

/**
 * 工资脱敏实体类
 */
public class SalaryEntity extends DesenEntity {
    /**
     * 构造方法
     */
    public SalaryEntity(MaskStrategy strategy) {
        super(strategy);
    }

    @Override
    public int getPriority() {
        return 800;
    }

    @Override
    public List<DesenText.DesenMark> findMatches(String desenText) {
        return null;
    }
}
