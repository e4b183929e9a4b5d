/*
 * Stand-in for Firebase Instance ID's InstanceIdResult, which no registry here serves.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
