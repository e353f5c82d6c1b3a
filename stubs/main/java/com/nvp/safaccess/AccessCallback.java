/*
 * Stands in for SafAccess's AccessCallback: onAccept when the user grants access on the system
 * screen, onComplete once the paths may be written.
 */
package com.nvp.safaccess;

public interface AccessCallback {

    void onAccept();

    void onComplete();
}
