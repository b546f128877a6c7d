// Stand-in for the network monitor callback of the phone maker's OkHttp build
// (com.vivo.network.okhttp3.vivo.monitor.DataReceivedCallback). The callers only implement it and
// declare no members, so the interface has none.
package com.vivo.network.okhttp3.vivo.monitor;

public interface DataReceivedCallback {
}
