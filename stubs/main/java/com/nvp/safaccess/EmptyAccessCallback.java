/*
 * Stands in for SafAccess's EmptyAccessCallback: an AccessCallback with empty bodies, for
 * callers that override only onComplete.
 */
package com.nvp.safaccess;

public class EmptyAccessCallback implements AccessCallback {

    @Override
    public void onAccept() {
    }

    @Override
    public void onComplete() {
    }
}
