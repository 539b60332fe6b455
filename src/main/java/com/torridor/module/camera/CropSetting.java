/*
 * Mutable holder for four public int fields describing a crop, defaulting to zero.
 */
package com.torridor.module.camera;

public class CropSetting {
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;
}
