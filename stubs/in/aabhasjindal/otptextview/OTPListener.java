// Stands in for in.aabhasjindal.otptextview.OTPListener (aabhasjindal OtpTextView): told of each edit and
// of the finished code.
package in.aabhasjindal.otptextview;

public interface OTPListener {
    void onInteractionListener();

    void onOTPComplete(String otp);
}
