// Stands in for com.google.firebase.auth.AuthResult (Firebase Auth): the result of a successful sign-in.
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
