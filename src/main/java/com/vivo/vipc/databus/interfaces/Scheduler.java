package com.vivo.vipc.databus.interfaces;

import java.util.concurrent.ExecutorService;

/**
 * Supplies the threads the bus runs on: calculate() for timeouts, io() for storage work.
 */
public interface Scheduler {

    ExecutorService calculate();

    ExecutorService io();
}
