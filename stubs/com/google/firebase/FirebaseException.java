// Stands in for com.google.firebase.FirebaseException (Firebase SDK): the failure the Auth stand-in reports.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
