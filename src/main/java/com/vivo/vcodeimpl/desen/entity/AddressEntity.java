/*
 * Address entity with priority 1000, second only to idCard; findMatches returns null, which
 * DesenEntity.apply treats as no match, so it adds no marks.
 */
package com.vivo.vcodeimpl.desen.entity;

import com.vivo.vcodeimpl.desen.DesenText;
import com.vivo.vcodeimpl.desen.strategy.MaskStrategy;

import java.util.List;

/**
 * 地址脱敏实体类
 */
public class AddressEntity extends DesenEntity {
    /**
     * 构造方法
     */
    public AddressEntity(MaskStrategy strategy) {
        super(strategy);
    }

    @Override
    public int getPriority() {
        return 1000;
    }

    @Override
    public List<DesenText.DesenMark> findMatches(String desenText) {
        return null;
    }
}
