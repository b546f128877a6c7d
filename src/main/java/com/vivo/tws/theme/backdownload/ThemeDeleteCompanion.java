/*
 * Empty final class; ThemeDeleteManager holds one shared instance of it as its Companion field.
 */
package com.vivo.tws.theme.backdownload;

public final class ThemeDeleteCompanion {
}
