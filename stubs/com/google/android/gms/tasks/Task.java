// Stand-in for Play services' Task (the real client is not served here in a usable form): the
// result of an operation that has already completed successfully. Success listeners added to it
// are called at once with its result.
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;

    /** A task that has already succeeded with the given result (null for a Task<Void>). */
    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }
}
