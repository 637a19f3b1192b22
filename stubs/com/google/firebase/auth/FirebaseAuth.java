// Stands in for com.google.firebase.auth.FirebaseAuth (Firebase Auth): signs in with a phone credential,
// succeeding only when its code is the one PhoneAuthProvider sent for that verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (PhoneAuthProvider.isSentCode(credential.verificationId, credential.smsCode)) {
            source.setResult(new AuthResult());
        } else {
            source.setException(new FirebaseException("The SMS verification code is invalid."));
        }
        return source.getTask();
    }
}
