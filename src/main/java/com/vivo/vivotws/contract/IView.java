/*
 * Empty marker interface that every contract's View interface extends.
 */
package com.vivo.vivotws.contract;

public interface IView {
}
