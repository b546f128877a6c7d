/*
 * Replies with a JSON array of the keys in the map held in the stored context's secondary field,
 * reported as the command list. The context passed to handle() is ignored in favour of the one
 * given at construction.
 */
package app.debug;

import java.util.concurrent.ConcurrentHashMap;

import app.database.ViewHelper;
import app.effect.EffectHolder;

/** query 命令处理器 — 返回所有已注册的命令名 */
public final class QueryHandler implements CommandHandler {
    public final ViewHelper context;

    public QueryHandler(ViewHelper context) {
        this.context = context;
    }

    @Override
    public void handle(EffectHolder holder, String id, String paramsJson, ViewHelper ctx) {
        StringBuilder qb = new StringBuilder("[");
        boolean first = true;
        for (String key : ((ConcurrentHashMap<String, ?>) context.secondary).keySet()) {
            if (!first) qb.append(",");
            // Keys go between quotes without escaping, and ConcurrentHashMap gives no fixed
            // iteration order.
            qb.append("\"").append(key).append("\"");
            first = false;
        }
        qb.append("]");
        holder.reply("{\"type\":\"result\",\"cmd\":\"query\",\"success\":true,"
                + "\"commands\":" + qb + "}");
    }
}
