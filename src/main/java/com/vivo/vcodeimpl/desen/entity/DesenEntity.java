/*
 * Base for masking entities: each subclass supplies a priority, which DesenManager uses for
 * ordering, and a findMatches that finds ranges in one string. apply runs findMatches over every
 * uncovered segment of a DesenText and registers the results as marks, shifting local positions by
 * the segment's offset. A match that overlaps a mark already placed is dropped without notice by
 * addMark.
 */
package com.vivo.vcodeimpl.desen.entity;

import android.text.TextUtils;

import com.vivo.vcodeimpl.desen.DesenText;
import com.vivo.vcodeimpl.desen.strategy.MaskStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 脱敏实体类
 */
public abstract class DesenEntity {

    /**
     * 脱敏策略
     */
    protected MaskStrategy strategy;

    /**
     * 构造函数
     */
    public DesenEntity(MaskStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * 获取优先级
     */
    public abstract int getPriority();

    /**
     * 查找匹配项
     */
    public abstract List<DesenText.DesenMark> findMatches(String text);

    /**
     * 进行脱敏实体操作
     */
    public void apply(DesenText desenText) {
        List<DesenText.DesenMark> matches;
        if (desenText == null) {
            return;
        }
        List<DesenText.TextSegment> textSegments = desenText.getSegments();

        if (textSegments == null || textSegments.size() == 0) {
            return;
        }

        // Iterate over a copy: each accepted addMark clears and rebuilds the live segment list,
        // which would break iteration over it.
        ArrayList<DesenText.TextSegment> segments = new ArrayList<>(textSegments);

        // 遍历文本段落
        for (DesenText.TextSegment segment : segments) {
            if (segment == null) {
                continue;
            }

            if (TextUtils.isEmpty(segment.text)) {
                continue;
            }

            matches = findMatches(segment.text);
            if (matches == null || matches.size() == 0) {
                continue;
            }

            for (DesenText.DesenMark mark : matches) {
                if (mark == null ) {
                    continue;
                }
                // Match positions are relative to segment.text; adding segment.start turns them
                // into full-text offsets, e.g. [2,5) in a segment starting at 10 becomes [12,15).
                desenText.addMark(mark.start + segment.start, mark.end + segment.start, mark.replacement);
            }
        }
    }
}
