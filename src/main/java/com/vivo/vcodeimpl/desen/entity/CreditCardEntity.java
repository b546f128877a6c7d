/*
 * Marks runs of 16 or 19 digits in each uncovered segment at priority 500, each replaced by the
 * strategy's mask of the matched digits.
 */
package com.vivo.vcodeimpl.desen.entity;

import com.vivo.vcodeimpl.desen.DesenText;
import com.vivo.vcodeimpl.desen.strategy.MaskStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 信用卡脱敏实体类
 */
public class CreditCardEntity extends DesenEntity {
    /**
     * 构造方法
     */
    public CreditCardEntity(MaskStrategy strategy) {
        super(strategy);
    }

    @Override
    public int getPriority() {
        return 500;
    }

    @Override
    public List<DesenText.DesenMark> findMatches(String desenText) {
        List<DesenText.DesenMark> matches = new ArrayList<>();
        // The 19-digit branch is tried first at each position: a run of 20 digits gives one
        // 19-digit match, and a run of 18 digits gives a 16-digit match at its start.
        String regex = "((\\d{19}|\\d{16}))";
        // 不裁剪空白，保证匹配位置与区块位置一致
        String textStr = desenText;
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(textStr);

        while (m.find()) {
            matches.add(new DesenText.DesenMark(m.start(), m.end(), strategy.mask(m.group())));
        }
        return matches;
    }
}
