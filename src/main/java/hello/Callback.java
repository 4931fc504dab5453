/*
 * Receives the outcome of a connection attempt: the opened streams, or an error code.
 */
package hello;

public interface Callback {

	void onConnected(BtStream[] connections);

	void onFailed(int error);
}
