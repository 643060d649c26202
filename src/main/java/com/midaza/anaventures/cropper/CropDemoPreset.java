/*
 * An enum with no constants, so no instance of it can exist.
 */
package com.midaza.anaventures.cropper;

public enum CropDemoPreset {
    ;
}
