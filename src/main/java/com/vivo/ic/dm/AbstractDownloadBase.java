/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.vivo.ic.dm;

public abstract class AbstractDownloadBase {


}
