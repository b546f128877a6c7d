/*
 * Marks email-like substrings at priority 200, after phone and card numbers, so digits already
 * claimed by those entities make an overlapping email match be dropped.
 */
package com.vivo.vcodeimpl.desen.entity;

import com.vivo.vcodeimpl.desen.DesenText;
import com.vivo.vcodeimpl.desen.strategy.MaskStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 邮箱脱敏实体类
 */
public class EmailEntity extends DesenEntity {
    /**
     * 构造函数
     */
    public EmailEntity(MaskStrategy strategy) {
        super(strategy);
    }

    @Override
    public int getPriority() {
        return 200;
    }

    @Override
    public List<DesenText.DesenMark> findMatches(String desenText) {
        List<DesenText.DesenMark> matches = new ArrayList<>();
        // 不裁剪空白，保证匹配位置与区块位置一致
        String textStr = desenText;
        String regex = "([a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(textStr);
        while (m.find()) {
            matches.add(new DesenText.DesenMark(m.start(), m.end(), strategy.mask(m.group())));
        }
        return matches;
    }
}
