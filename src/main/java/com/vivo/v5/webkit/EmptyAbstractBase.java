/*
 * Declares an abstract class with no members, holding no state or behavior.
 */
package com.vivo.v5.webkit;

public abstract class EmptyAbstractBase
{
}
