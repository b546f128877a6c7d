/*
 * Holds one text while masking entities mark ranges of it, then rebuilds the masked string. Marks
 * stay sorted by start and never overlap: addMark drops any range that overlaps an existing mark
 * or falls outside the current window. After each accepted mark it recomputes segments, the
 * unmarked gaps with their absolute start offsets. Entities read getSegments() so they search only
 * uncovered text, call addMark with absolute positions, and render() finally joins gaps and
 * replacements in order.
 */
package com.vivo.vcodeimpl.desen;

import android.text.TextUtils;

import com.vivo.vcodeimpl.logcat.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 脱敏文本实体类
 */
public class DesenText {
    /**
     * 原文本
     */
    public String text;

    /**
     * 区块
     */
    public List<TextSegment> segments;

    /**
     * 标记
     */
    public List<DesenMark> marks;

    /**
     * 开始位置
     */
    private int rangeStart;

    /**
     * 结束位置
     */
    private int rangeEnd;

    /**
     * 脱敏后的文本片段
     */
    public List<String> pieces;

    /**
     * 构造函数
     */
    public DesenText(String content) {
        // Null, empty and whitespace-only content are rejected with NullPointerException;
        // DesenManager catches it and keeps the original text.
        if (content == null || TextUtils.isEmpty(content.trim())) {
            throw new NullPointerException("Content should not be null or empty!!");
        }
        this.text = content;
        this.marks = new ArrayList<DesenMark>();
        this.segments = new ArrayList<TextSegment>();
        // At first one segment covers the whole text from offset 0.
        this.segments.add(new TextSegment(0, this.text));
        this.rangeStart = 0;
        // rangeStart..rangeEnd is the window new marks must fall within; it starts as the full
        // text.
        this.rangeEnd = this.text.length();
    }

    /**
     * 渲染
     */
    public String render() {
        // With no marks there is nothing to replace.
        if (this.marks.size() == 0) {
            return this.text;
        }

        if (this.pieces == null) {
            this.pieces = new ArrayList<String>();
        }

        // pieces is reused across calls, so it is cleared first.
        this.pieces.clear();
        int lastIndex = 0;
        int i = 0;
        // Relies on marks being sorted by start and not overlapping. Example: text "abc123def"
        // with one mark [3,6) "***" gives pieces "abc", "***", "def" and renders "abc***def".
        for (DesenMark mark : this.marks) {
            int markStart = mark.start;
            if (lastIndex < markStart) {
                String text1 = this.text.substring(lastIndex, markStart);
                this.pieces.add(text1);
            }
            this.pieces.add(mark.replacement);
            // The tail after the last mark is added only when that mark stops before the end of
            // the text.
            if (i == this.marks.size() - 1 && mark.end != this.text.length()) {
                String text2 = this.text.substring(mark.end);
                this.pieces.add(text2);
            }
            lastIndex = mark.end;
            i = i + 1;
        }

        StringBuilder sb = new StringBuilder();
        if (this.pieces == null || this.pieces.size() == 0) {
            return this.text;
        }

        for (String s : this.pieces) {
            sb.append(s);
        }

        return sb.toString();
    }

    /**
     * 获取区块
     */
    public List<TextSegment> getSegments() {
        return this.segments;
    }

    /**
     * 增加标记
     */
    public void addMark(int start, int end, String replacement) {
        // An empty window accepts no further marks.
        if (this.rangeStart == this.rangeEnd) {
            return;
        }
        // Marks outside the window are dropped; the window shrinks from its ends as marks cover
        // them.
        if (start < this.rangeStart || end > this.rangeEnd) {
            return;
        }

        // A new mark is dropped when its range [start, end) overlaps the range of an existing mark.
        if (this.marks.size() != 0) {
            for (DesenMark mark : this.marks) {
                if (start < mark.end && end > mark.start) {
                    return;
                }
            }
        }
        DesenMark mark = new DesenMark(start, end, replacement);
        AppLogger.log(DesenManager.TAG, "add mark " + mark);
        this.marks.add(mark);

        // 排序
        Collections.sort(this.marks);

        // A mark starting at rangeStart moves the window's front to its end, and one ending at
        // rangeEnd moves the back to its start. Example: length 10, mark [0,3) moves rangeStart to
        // 3, so later marks must start at 3 or after.
        if (this.rangeStart == start) {
            this.rangeStart = end;
        }
        if (this.rangeEnd == end) {
            this.rangeEnd = start;
        }

        // Segments are rebuilt from scratch from all marks; if the window is empty they stay
        // empty, and DesenEntity.apply then returns without searching.
        this.segments.clear();
        if (this.rangeStart == this.rangeEnd) {
            return;
        }

        int lastIndex = 0;
        // Each gap before a mark becomes a segment with its absolute start, and after the last
        // mark any remaining tail becomes one more. Example: length 10 with marks [2,4) and [6,8)
        // gives segments starting at 0, 4 and 8.
        for (int i = 0; i < this.marks.size(); i++) {
            DesenMark mark2 = this.marks.get(i);
            if (mark2.start > lastIndex) {
                String objText1 = this.text.substring(lastIndex, mark2.start);
                TextSegment segment1 = new TextSegment(lastIndex, objText1);
                this.segments.add(segment1);
            }
            if (i == this.marks.size() - 1 && mark2.end < this.text.length()) {
                String objText2 = this.text.substring(mark2.end);
                TextSegment segment2 = new TextSegment(mark2.end, objText2);
                this.segments.add(segment2);
            }
            lastIndex = mark2.end;
        }
    }

    /**
     * 区块实体类
     */
    public static class TextSegment {
        /**
         * 开始位置
         */
        public int start;

        /**
         * 文本
         */
        public String text;

        /**
         * 构造函数
         */
        private TextSegment(int start, String text) {
            // start is the segment's offset in the full text, which entities add to their local
            // match positions.
            this.start = start;
            this.text = text;
        }

        @Override
        public String toString() {
            return "[" + this.start + ", " + this.text + "]";
        }
    }

    /**
     * 标记实体类
     */
    public static class DesenMark implements Comparable<DesenMark> {
        /**
         * Half-open range [start, end) in the full text, replaced as a whole by replacement when
         * rendering.
         */
        public int start;

        public int end;

        public String replacement;

        public DesenMark(int start, int end, String replacement) {
            this.start = start;
            this.end = end;
            this.replacement = replacement;
        }

        /**
         * Static form of contains: true when start <= index < end.
         */
        public static boolean containsIndex(DesenMark mark, int index) {
            return mark.contains(index);
        }

        @Override
        public String toString() {
            return "[" + this.start + ", " + this.end + ", desen = " + this.replacement + "]";
        }

        private boolean contains(int index) {
            boolean result = false;
            if (index >= this.start && index < this.end) {
                result = true;
            }
            return result;
        }

        @Override
        public int compareTo(DesenMark other) {
            // A null other compares as equal.
            if (other == null) {
                return 0;
            }
            // Orders by start; the subtraction cannot overflow for non-negative string indices.
            return this.start - other.start;
        }
    }
}
