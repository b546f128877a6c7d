/*
 * Wraps a single Annotation in a public final field, exposed as a K_2.
 */
package app.reflect;

import java.lang.annotation.Annotation;

import kotlin.reflect.jvm.internal.impl.descriptors.K_2;

public final class AnnotationHolder implements K_2 {
	public final Annotation annotation;

	public AnnotationHolder(Annotation annotation) {
		this.annotation = annotation;
	}
}
