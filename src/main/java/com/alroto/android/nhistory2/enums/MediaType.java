/*
 * Enumerates four media kinds: IMAGE, VIDEO, AUDIO and OTHER.
 */
package com.alroto.android.nhistory2.enums;

public enum MediaType {
    IMAGE, VIDEO, AUDIO, OTHER
}
