/*
 * Empty common supertype that each event class here extends; it carries no data.
 */
package com.vivo.weldezo.event;

public class BaseEvent {
}
