/*
 * Stand-in for the page styles of the phone browser's light-web SDK (see LightWebManager).
 */
package com.vivo.browser.lightweb.styleconfig;

public enum LightWebStyle {
    CUSTOM_WEB
}
