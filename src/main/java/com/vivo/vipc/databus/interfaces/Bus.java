package com.vivo.vipc.databus.interfaces;

/**
 * Marks the two ends of the data bus, the client's CallProxy and the server's ServerProxy.
 */
public interface Bus {
}
