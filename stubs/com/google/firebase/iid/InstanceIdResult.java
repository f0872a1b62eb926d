/*
 * Stand-in for Firebase instance id (its service needs Google Play services and a Firebase
 * project): what getInstanceId() answers.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
