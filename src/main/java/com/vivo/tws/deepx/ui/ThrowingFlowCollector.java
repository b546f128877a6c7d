/*
 * emit never returns normally: a null value throws WrappedException and any other value throws
 * ClassCastException, so a flow collected with this fails at its first emission.
 */
package com.vivo.tws.deepx.ui;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import errors.WrappedException;

// Rejects every emitted value
public final class ThrowingFlowCollector implements FlowCollector {
	@Override
	public final Object emit(Object object, Continuation continuation) {
		if (object == null) {
			throw new WrappedException();
		} else {
			throw new ClassCastException();
		}
	}
}
