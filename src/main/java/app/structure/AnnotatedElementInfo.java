/*
 * Describes an element that lists its annotations and can look one up by qualified name.
 */
package app.structure;

import java.util.Collection;

import app.name.QualifiedName;
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.c_2;

public interface AnnotatedElementInfo {
    Collection getAnnotations();

    c_2 resolveAnnotation(QualifiedName name);
}
