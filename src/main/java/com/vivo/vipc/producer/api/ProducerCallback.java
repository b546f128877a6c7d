package com.vivo.vipc.producer.api;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;

/**
 * Told the results of the producer manager's database actions.
 */
public interface ProducerCallback extends DatabaseActionCallBack {
}
