package app.debug;

import app.database.ViewHelper;
import app.effect.EffectHolder;

/**
 * Implementations answer through holder.reply(). Some also push messages over the IPC client, so
 * one call can produce several messages.
 */
public interface CommandHandler {
    /**
     * 处理调试命令。
     *
     * @param holder     连接持有者，用于回复消息（reply()）
     * @param cmd        命令名
     * @param paramsJson 命令参数 JSON 字符串
     * @param ctx        调试服务上下文
     */
    void handle(EffectHolder holder, String cmd, String paramsJson, ViewHelper ctx);
}
