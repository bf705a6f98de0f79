/*
 * AsyncTask base adding a public cancel flag and an error, initially UNDEFINED_ERROR, for
 * subclasses.
 */
package com.garterel.model.utilty;

import android.os.AsyncTask;

public abstract class CancelableAsyncTask<T,U,V> extends AsyncTask<T,U,V> {
	
	public boolean isCancelled = false;
	protected com.garterel.activities.Error error = com.garterel.activities.Error.UNDEFINED_ERROR;
	
}
