/*
 * Passes its name resolver, type table, descriptor, container source and extension unchanged to
 * the m_2 superclass constructor. It implements z_2 and adds no state or methods beyond that
 * constructor.
 */
package app.deserial;

import app.extension.DeserializationExtension;
import app.resolve.NameResolver;
import app.source.ContainerSource;
import app.typetable.TypeTable;

import kotlin.reflect.jvm.internal.impl.descriptors.t_2;
import kotlin.reflect.jvm.internal.impl.descriptors.z_2;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.m_2;

public final class EarbudStatusManager extends m_2 implements z_2 {
   public EarbudStatusManager(NameResolver nameResolver, TypeTable typeTable, t_2 descriptor, ContainerSource containerSource, DeserializationExtension extension) {
      super(nameResolver, typeTable, descriptor, containerSource, extension);
   }
}
