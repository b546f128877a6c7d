package app.callback2;

import packet.Packet;

/**
 * 数据包回调接口
 */
public interface ResultCallback2 {

    /**
     * 回调数据包
     *
     * @param packet 数据包对象
     */
    void accept(Packet packet);
}
