/* Stand-in for Nokia UI's DeviceControl (a device: the backlight), which no package registry serves. */
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int num, int level) {
    }
}
