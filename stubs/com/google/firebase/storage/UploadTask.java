// Stands in for com.google.firebase.storage.UploadTask (Firebase Storage): only its TaskSnapshot, the
// result type of StorageReference.putFile's Task.
package com.google.firebase.storage;

public class UploadTask {
    private UploadTask() {
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
