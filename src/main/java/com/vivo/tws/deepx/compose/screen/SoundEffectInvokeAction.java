/*
 * Handles a sound effect action along one of two paths, chosen by enabled. When enabled is true,
 * it hands the effect and a copy of the list held in state to the stored two-argument callback.
 * When it is false, it passes the view model's scope and a SelectSoundEffectCoroutine for the
 * effect to CoroutineShortcuts.q. Either way it returns Unit.INSTANCE.
 */
package com.vivo.tws.deepx.compose.screen;

import androidx.compose.runtime.m1_2;
import androidx.lifecycle.ViewModelKt;

import com.vivo.commonbase.deepx.SoundEffect;
import com.vivo.tws.deepx.viewmodel.DeepXViewModel;
import com.vivo.tws.deepx.viewmodel.SelectSoundEffectCoroutine;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlinx.coroutines.CoroutineShortcuts;

import functions.Callback;
import functions.Function2;

public final class SoundEffectInvokeAction implements Callback {
	public final boolean enabled;
	public final Function2 callback;
	public final SoundEffect effect;
	public final DeepXViewModel viewModel;
	public final m1_2 state;

	public SoundEffectInvokeAction(boolean enabled, Function2 function2, SoundEffect effect, DeepXViewModel viewModel, m1_2 state) {
		this.enabled = enabled;
		this.callback = function2;
		this.effect = effect;
		this.viewModel = viewModel;
		this.state = state;
	}

	@Override
	public final Object invoke() {
		boolean z = this.enabled;
		SoundEffect effect = this.effect;
		if (z) {
			List list = (List)this.state.getValue();
			// The new ArrayList copies the current list, so the callback can change its argument
			// without changing the list in state; state's value must be a non-null List.
			ArrayList arrayList = new ArrayList((Collection)list);
			callback.invoke(effect, arrayList);
		} else {
			DeepXViewModel viewModel = this.viewModel;
			// Launch the selection in the view model's scope
			CoroutineShortcuts.q(ViewModelKt.getViewModelScope(viewModel), null, new SelectSoundEffectCoroutine(viewModel, effect, null), 3);
		}

		return Unit.INSTANCE;
	}
}
