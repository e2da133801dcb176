/*
 * Gives the app one lazily created UserProfile subclass instance, made on the first getInstance
 * call.
 */
package com.mivafen.gimme.model;

public class MyProfile extends UserProfile {
    private static MyProfile instance = null;

    private MyProfile() {
    }

    public static MyProfile getInstance() {
        if (instance == null) {
            instance = new MyProfile();
        }
        return instance;
    }
}
