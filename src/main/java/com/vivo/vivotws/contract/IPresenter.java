/*
 * Empty, package-private marker interface extended by most contract Presenter interfaces;
 * MainContract's Presenter does not extend it.
 */
package com.vivo.vivotws.contract;

interface IPresenter {
}
