// Stands in, at compile time only, for Android's hidden com.android.internal.telephony.ITelephony, whose
// API-35 form has no endCall (BlockService calls it up to API 28). The build deletes this class after
// compiling, so android-all's real interface is the one on the test and run class path.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
