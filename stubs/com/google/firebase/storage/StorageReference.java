// Stands in for com.google.firebase.storage.StorageReference (Firebase Storage): an object path in a bucket,
// stored as the file bucketsRoot/bucket/path; uploads, downloads and deletes are file copies and deletes
// whose Tasks complete at once.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String bucket;
    /** Path inside the bucket without leading or trailing '/'; "" is the bucket root. */
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(segment);
        }
        return new StorageReference(bucket, joined.toString());
    }

    /** The enclosing folder, or null for the bucket root. */
    public StorageReference getParent() {
        if (path.isEmpty()) return null;
        int slash = path.lastIndexOf('/');
        return new StorageReference(bucket, slash < 0 ? "" : path.substring(0, slash));
    }

    public String getBucket() {
        return bucket;
    }

    public String getPath() {
        return "/" + path;
    }

    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            File object = file();
            object.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), object.toPath(), StandardCopyOption.REPLACE_EXISTING);
            source.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public Task<FileDownloadTask.TaskSnapshot> getFile(File destination) {
        TaskCompletionSource<FileDownloadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            File object = file();
            if (!object.isFile()) {
                // A missing object fails here with FileNotFoundException, unlike Firebase Storage,
                // which fails with a StorageException coded ERROR_OBJECT_NOT_FOUND.
                throw new FileNotFoundException("Object does not exist at location: gs://" + bucket + getPath());
            }
            Files.copy(object.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            source.setResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public Task<Void> delete() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        File object = file();
        if (object.isFile() && object.delete()) {
            source.setResult(null);
        } else {
            // As in getFile, Firebase Storage reports this as a StorageException, not a
            // FileNotFoundException.
            source.setException(new FileNotFoundException("Object does not exist at location: gs://" + bucket + getPath()));
        }
        return source.getTask();
    }

    private File file() {
        return new File(new File(FirebaseStorage.bucketsRoot(), bucket), path);
    }
}
