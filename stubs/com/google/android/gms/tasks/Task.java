// Stand-in for Play services' Task: it holds a finished result.
package com.google.android.gms.tasks;

public class Task<T> {
    public interface OnCompleteListener<T> { void onComplete(Task<T> task); }
    public interface OnFailureListener { void onFailure(Exception e); }

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return result != null;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Runs the listener at once; Play services posts it to the main thread.
        listener.onComplete(this);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (result == null) listener.onFailure(new Exception());
        return this;
    }
}
