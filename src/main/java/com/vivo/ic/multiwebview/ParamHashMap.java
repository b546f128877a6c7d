/*
 * A HashMap from String to String with no members of its own.
 */
package com.vivo.ic.multiwebview;

import java.util.HashMap;

public final class ParamHashMap extends HashMap<String, String> {

}
