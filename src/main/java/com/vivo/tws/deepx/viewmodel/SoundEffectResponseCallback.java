/*
 * A response callback for CustomizedSoundEffectViewModel whose index picks one of two fixed
 * message prefixes. onResponse passes that prefix, the response text and the view model's TAG to
 * LogJoiner.u. Index 0 uses the setCustomizedSoundEffect prefix, and any other index, such as 1 or
 * -1, falls to the default handleResponse prefix.
 */
package com.vivo.tws.deepx.viewmodel;

import androidx.preference.LogJoiner;

import vipc.helper.ResponseCallback2;

public final class SoundEffectResponseCallback implements ResponseCallback2 {
	public final int index;
	public final CustomizedSoundEffectViewModel viewModel;

	public SoundEffectResponseCallback(CustomizedSoundEffectViewModel viewModel, int index) {
		this.index = index;
		this.viewModel = viewModel;
	}

	@Override
	public final void onResponse(String response) {
		int index = this.index;
		CustomizedSoundEffectViewModel viewModel = this.viewModel;
		switch (index) {
			case 0: {
				String TAG = viewModel.TAG;
				String message = "setCustomizedSoundEffect SET_AUDIO_EFFECT =>onResponse:";
				LogJoiner.u(message, response, TAG);
				return;
			}

			default: {
				String TAG = viewModel.TAG;
				String message = "handleResponse SET_AUDIO_EFFECT =>onResponse:";
				LogJoiner.u(message, response, TAG);
			}
		}
	}
}
