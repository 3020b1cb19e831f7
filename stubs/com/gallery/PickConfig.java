/*
 * Replacement for the photo-picker library's configuration constants (com.gallery), written from
 * the app's calls.
 */
package com.gallery;

public class PickConfig {
    public static final int MODE_MULTIP_PICK = 2;
}
