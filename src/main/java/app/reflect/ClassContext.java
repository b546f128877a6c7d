package app.reflect;

import app.database.ViewHelper;

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ReconnectionDelegate;

/**
 * Keeps a ReconnectionDelegate and a ViewHelper together, both fixed at construction.
 */
public final class ClassContext {
	public final ReconnectionDelegate context;
	public final ViewHelper nameResolver;

	public ClassContext(ReconnectionDelegate context, ViewHelper nameResolver) {
		this.context = context;
		this.nameResolver = nameResolver;
	}
}
