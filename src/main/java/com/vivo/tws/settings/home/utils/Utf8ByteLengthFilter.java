/*
 * An input filter that keeps a text field's content within maxBytes by counting each char as 1, 2
 * or 3 bytes by its code value. filter() totals the bytes of the incoming text and of the field's
 * text outside the range being replaced, then accepts, rejects or cuts the input. When a listener
 * is set, it also shows or hides the over-limit warning on the listener's RenameDialog target on
 * every edit.
 */
package com.vivo.tws.settings.home.utils;

import annotation.Keep;

import app.callbacks.EarStatusCallback;

import app.rename.RenameDialog;

import android.text.InputFilter;
import android.text.Spanned;

public class Utf8ByteLengthFilter implements InputFilter {
    public final int maxBytes;
    public EarStatusCallback listener;

    @Keep
    public Utf8ByteLengthFilter(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Keep
    public Utf8ByteLengthFilter(int maxBytes, EarStatusCallback renameResultListener) {
        this.maxBytes = maxBytes;
        this.listener = renameResultListener;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 计算新输入内容的字节数
        int newBytes = 0;
        for (int i = start; i < end; i++) {
            char ch = source.charAt(i);
            // 'a' (0x61) counts 1, 'é' (0xE9) counts 2, '中' (0x4E2D) counts 3.
            newBytes += ch < 0x80 ? 1 : (ch < 0x800 ? 2 : 3);
        }

        // 计算文本框中除被替换区域外剩余内容的总字节数
        int existingBytes = 0;
        int len = dest.length();
        for (int i = 0; i < len; i++) {
            if (i >= dstart && i < dend) {
                continue; // 跳过即将被替换的区域
            }
            char ch = dest.charAt(i);
            existingBytes += ch < 0x80 ? 1 : (ch < 0x800 ? 2 : 3);
        }

        // 计算允许的剩余字节数
        int remaining = maxBytes - existingBytes;
        if(listener != null) {
            // The warning also shows when the input exactly fills the budget: with maxBytes 10,
            // existing 8 and new 2, remaining is 2 and the input is still accepted.
            boolean showWarning = remaining <= newBytes;
            if (showWarning) {
                ((RenameDialog)listener.target).showWarning(((RenameDialog)listener.target).config.overLimitWarning);// 显示警告文字
            } else {
                ((RenameDialog)listener.target).hideWarning();// 隐藏警告文字
            }
        }

        // An empty result drops the whole input, keeping the field unchanged.
        if (remaining <= 0) return "";
        
        // 逐字符计算输入内容的允许范围，确保不超出maxBytes限制
        if (remaining < newBytes) {
            int currentBytes = 0;
            for (int i = start; i < end; i++) {
                char ch = source.charAt(i);
                currentBytes += ch < 0x80 ? 1 : (ch < 0x800 ? 2 : 3);
                // With remaining 4 and input "ab中", the running totals are 1, 2, 5; the cut
                // happens at i=2 and "ab" is kept.
                if (currentBytes > remaining) {
                    // 返回子序列 [start, i)
                    if (i > start && Character.isHighSurrogate(source.charAt(i - 1))) i--;
                    return source.subSequence(start, i); 
                }
            }
        }

        // 如果原始输入在字节限制内，则允许该输入
        return null; 
    }
}
