package app.reflect;

import app.database.ViewHelper;

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.j_2;

/**
 * Keeps a j_2 and a ViewHelper together, both fixed at construction.
 */
public final class ClassContext {
	public final j_2 context;
	public final ViewHelper nameResolver;

	public ClassContext(j_2 context, ViewHelper nameResolver) {
		this.context = context;
		this.nameResolver = nameResolver;
	}
}
