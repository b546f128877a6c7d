/*
 * Implements DataReceivedCallback with an empty body and no members of its own.
 */
package oem.domain;

import com.vivo.network.okhttp3.vivo.monitor.DataReceivedCallback;

public final class DataReceivedCallbackImpl implements DataReceivedCallback {
}
