/*
 * Binder that adds nothing to its inherited stub and can only be constructed within its own
 * module.
 */
package com.android.vivo.tws.caltavo.service

import selfscan.SelfScanServiceStub

class ServiceBinder internal constructor() :
    SelfScanServiceStub() {
}
