package naming

/*
 * kotlin-reflect's name classes under the names these callers use.
 */

typealias Name = kotlin.reflect.jvm.internal.impl.name.Name
typealias Identifier = kotlin.reflect.jvm.internal.impl.name.Name
typealias DeclarationName = kotlin.reflect.jvm.internal.impl.name.Name
typealias SpecialNames = kotlin.reflect.jvm.internal.impl.name.SpecialNames
typealias NameResolver = kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver
