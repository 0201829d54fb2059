/*
 * Implements TaskListener with empty success and error handlers, so an instance ignores both
 * outcomes.
 */
package co.lorbemex.android;

public class SimpleResultCallback<R>
		implements UseCase.TaskListener<R> {

	@Override
	public void onSuccess(R response){}

	@Override
	public void onError(){}
}
