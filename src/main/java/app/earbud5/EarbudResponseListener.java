package app.earbud5;

import app.protocol3.V1V2Packet;

/**
 * 接收耳机回复的监听器。
 */
public interface EarbudResponseListener extends listener.EarbudResponseListener {
    /**
     * 处理耳机回复。
     * @param event event。
     * @return 处理结果。
     */
    @Override
    boolean handleEarbudResponse(V1V2Packet event);
}
