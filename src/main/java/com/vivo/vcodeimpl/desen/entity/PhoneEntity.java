/*
 * Marks mobile and landline numbers at priority 400, after credit cards at 500, so a 16-digit run
 * is already claimed by the card entity.
 */
package com.vivo.vcodeimpl.desen.entity;

import com.vivo.vcodeimpl.desen.DesenText;
import com.vivo.vcodeimpl.desen.strategy.MaskStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号脱敏实体类
 */
public class PhoneEntity extends DesenEntity {
    /**
     * 构造函数
     */
    public PhoneEntity(MaskStrategy strategy) {
        super(strategy);
    }

    @Override
    public int getPriority() {
        return 400;
    }

    @Override
    public List<DesenText.DesenMark> findMatches(String desenText) {
        List<DesenText.DesenMark> matches = new ArrayList<>();
        // First branch: any number of '+' signs and "86" prefixes, a three-digit mobile prefix and
        // eight more digits, with the prefixes inside the match and masked too. Second branch: a
        // landline of 0, two digits, optional hyphen and eight digits, or 0, three digits,
        // optional hyphen and seven digits.
        String regex = "\\+{0,}(86){0,}(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}" +
                "|((0\\d{2}-?\\d{8})|(0\\d{3}-?\\d{7}))";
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
