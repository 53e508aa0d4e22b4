// Stand-in for Firebase's.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
