// Stands in for com.google.firebase.auth.PhoneAuthProvider (Firebase Auth): instead of an SMS, a 6-digit
// code is made, logged (tag "FirebaseAuthStub") and remembered for its verification id; onCodeSent runs
// on the main thread.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Ignores timeout, unit and activity and never calls onVerificationCompleted, whereas Firebase may
 * complete verification itself through instant verification or SMS auto-retrieval; the number is
 * checked only locally, as a plus sign and 7 to 15 digits.
 */
public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private static volatile String lastSentCode;

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(() -> callbacks.onVerificationFailed(
                    new FirebaseException("The format of the phone number provided is incorrect: " + phoneNumber)));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        sentCodes.put(verificationId, code);
        lastSentCode = code;
        Log.i("FirebaseAuthStub", "Verification code for " + phoneNumber + ": " + code);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** Test hook: the code the last verifyPhoneNumber sent. */
    public static String lastSentCode() {
        return lastSentCode;
    }

    static boolean isSentCode(String verificationId, String code) {
        return verificationId != null && code != null && code.equals(sentCodes.get(verificationId));
    }
}
