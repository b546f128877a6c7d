/*
 * Three online states, each holding a fixed integer code from 1 to 3.
 */
package app.caltavo.ui;

public enum CaltaVoOnlineState {

	OFFLINECHANGE(1), OFFLINESTAY(2), ONLINE(3);

	private final int mValue;

	CaltaVoOnlineState(int value) {
		this.mValue = value;
	}

}
