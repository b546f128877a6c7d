/*
 * When enabled, gives the callback the effect and a copy of the list in state, as the enabled path
 * of SoundEffectInvokeAction does. When not enabled, invoke does nothing except return
 * Unit.INSTANCE.
 */
package com.vivo.tws.deepx.compose.screen;

import androidx.compose.runtime.m1_2;

import com.vivo.commonbase.deepx.SoundEffect;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import functions.Callback;
import functions.Function2;

public final class SoundEffectSelectAction implements Callback {
	public final boolean enabled;
	public final Function2 callback;
	public final SoundEffect effect;
	public final m1_2 state;

	public SoundEffectSelectAction(boolean enabled, Function2 function2, SoundEffect effect, m1_2 state) {
		this.enabled = enabled;
		this.callback = function2;
		this.effect = effect;
		this.state = state;
	}

	@Override
	public final Object invoke() {
		if (enabled) {
			List list = (List)this.state.getValue();
			// Copying keeps any edits the callback makes out of the list held in state.
			ArrayList arrayList = new ArrayList((Collection)list);
			callback.invoke(effect, arrayList);
		}

		return Unit.INSTANCE;
	}
}
