// Stands in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks (Firebase Dynamic Links): builds long
// links locally and reads the deep link back from an opened intent's data.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * Succeeds with the deep link of the intent's data: its "link" parameter when it is a built link,
     * else the data itself; with null when the intent carries no data.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        TaskCompletionSource<PendingDynamicLinkData> source = new TaskCompletionSource<>();
        Uri data = intent.getData();
        if (data == null) {
            source.setResult(null);
        } else {
            String link = data.getQueryParameter("link");
            source.setResult(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data));
        }
        return source.getTask();
    }
}
