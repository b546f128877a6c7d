/*
 * Marks 18-character ID numbers at priority 2000, the highest here, so they are claimed before the
 * card or phone patterns can take part of them.
 */
package com.vivo.vcodeimpl.desen.entity;

import com.vivo.vcodeimpl.desen.DesenText;
import com.vivo.vcodeimpl.desen.strategy.MaskStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 身份证脱敏实体类
 */
public class IdCardEntity extends DesenEntity {
    /**
     * 构造方法
     */
    public IdCardEntity(MaskStrategy strategy) {
        super(strategy);
    }

    @Override
    public int getPriority() {
        return 2000;
    }

    @Override
    public List<DesenText.DesenMark> findMatches(String desenText) {
        List<DesenText.DesenMark> matches = new ArrayList<>();
        // Layout: six digits with a non-zero first, a four-digit year not starting with 0, a month
        // 00 to 12, a two-character day part, three digits, and a final digit or uppercase X; a
        // lowercase x does not match.
        String regex = "([1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X))";
        Pattern p = Pattern.compile(regex);
        // 不裁剪空白，保证匹配位置与区块位置一致
        String textStr = desenText;
        Matcher m = p.matcher(textStr);
        while (m.find()) {
            matches.add(new DesenText.DesenMark(m.start(), m.end(), strategy.mask(m.group())));
        }
        return matches;
    }
}
