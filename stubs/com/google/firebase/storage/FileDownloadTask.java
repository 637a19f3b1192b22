// Stands in for com.google.firebase.storage.FileDownloadTask (Firebase Storage): only its TaskSnapshot, the
// result type of StorageReference.getFile's Task.
package com.google.firebase.storage;

public class FileDownloadTask {
    private FileDownloadTask() {
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
