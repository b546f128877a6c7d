package names

/*
 * The names of declarations, classes and packages are kotlin-reflect's own name classes; these
 * are the names the callers use for them.
 */

typealias Name = kotlin.reflect.jvm.internal.impl.name.Name
typealias DeclarationName = kotlin.reflect.jvm.internal.impl.name.Name
typealias SimpleName = kotlin.reflect.jvm.internal.impl.name.Name
typealias QualifiedName = kotlin.reflect.jvm.internal.impl.name.FqName
typealias ClassId = kotlin.reflect.jvm.internal.impl.name.ClassId
typealias ClassIdentifier = kotlin.reflect.jvm.internal.impl.name.ClassId
typealias NameTable = kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver
