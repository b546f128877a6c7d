package net.packet;

/** A message of the V3 earbud protocol, which is a response, an error or a notification. */
public interface Packet {
    boolean isResponse();

    boolean isError();

    boolean isNotification();
}
