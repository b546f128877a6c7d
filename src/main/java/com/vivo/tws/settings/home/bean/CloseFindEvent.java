/*
 * Empty marker class; an instance carries no data beyond its type.
 */
package com.vivo.tws.settings.home.bean;

public class CloseFindEvent {
}
