package com.vivo.vcodeimpl.desen.entity;

import com.vivo.vcodeimpl.desen.DesenText;
import com.vivo.vcodeimpl.desen.strategy.MaskStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 链接脱敏实体类
 */
public class UrlEntity extends DesenEntity {
    /**
     * 构造函数
     */
    public UrlEntity(MaskStrategy strategy) {
        super(strategy);
    }

    @Override
    public int getPriority() {
        // Priority 300 places it after PhoneEntity (400) and before EmailEntity (200).
        return 300;
    }

    @Override
    public List<DesenText.DesenMark> findMatches(String desenText) {
        List<DesenText.DesenMark> matches = new ArrayList<>();
        // 不裁剪空白，保证匹配位置与区块位置一致
        String textStr = desenText;
        // A scheme (http, https, ftp) or a leading "www." followed by everything up to whitespace.
        String regex = "((https?|ftp)://|www\\.)[^\\s]+";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(textStr);
        while (m.find()) {
            matches.add(new DesenText.DesenMark(m.start(), m.end(), strategy.mask(m.group())));
        }
        return matches;
    }
}
