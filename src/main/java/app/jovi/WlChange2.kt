package app.jovi

/**
 * A USB device on the whitelist, by vendor and product id. The default pair is the earbuds' USB
 * dongle (vendor 11669, product 32803), the same pair the connection manager looks for.
 */
data class WlChange2(val vid: Int = 11669, val pid: Int = 32803)
