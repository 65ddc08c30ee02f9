// Stand-in for Play services' OnSuccessListener (the real client is not served here in a usable
// form): the callback a Task calls once it has succeeded.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
