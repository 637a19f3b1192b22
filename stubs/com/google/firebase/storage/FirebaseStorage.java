// Stands in for com.google.firebase.storage.FirebaseStorage (Firebase Storage): each bucket is a local
// folder under the directory named by the system property "mydnd.storage" (default: mydnd-storage in
// java.io.tmpdir).
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

/**
 * Unlike Firebase, no app, project or default bucket is involved: any bucket named in a URL maps
 * to a local folder under bucketsRoot, created on the first upload.
 */
public class FirebaseStorage {
    private static final String DOWNLOAD_URL_PREFIX = "https://firebasestorage.googleapis.com/v0/b/";
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Accepts gs://bucket/path and https://firebasestorage.googleapis.com/v0/b/bucket/o/encoded-path. */
    public StorageReference getReferenceFromUrl(String url) {
        String bucket;
        String path;
        if (url != null && url.startsWith("gs://")) {
            String rest = url.substring("gs://".length());
            int slash = rest.indexOf('/');
            bucket = slash < 0 ? rest : rest.substring(0, slash);
            path = slash < 0 ? "" : rest.substring(slash + 1);
        } else if (url != null && url.startsWith(DOWNLOAD_URL_PREFIX)) {
            String rest = url.substring(DOWNLOAD_URL_PREFIX.length()).replaceFirst("[?#].*$", "");
            int objects = rest.indexOf("/o/");
            if (objects < 0) {
                throw new IllegalArgumentException("Not a storage download URL: " + url);
            }
            bucket = rest.substring(0, objects);
            path = Uri.decode(rest.substring(objects + "/o/".length()));
        } else {
            throw new IllegalArgumentException("Not a gs:// or storage download URL: " + url);
        }
        if (bucket.isEmpty()) {
            throw new IllegalArgumentException("No bucket in " + url);
        }
        return new StorageReference(bucket, "").child(path);
    }

    static File bucketsRoot() {
        return new File(System.getProperty("mydnd.storage",
                new File(System.getProperty("java.io.tmpdir"), "mydnd-storage").getPath()));
    }
}
