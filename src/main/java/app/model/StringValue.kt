/*
 * Wraps a single read-only String as a typed value holder.
 */
package app.model

import com.vivo.tws.quickstart.QuickStartHelper

class StringValue(val value: String)
