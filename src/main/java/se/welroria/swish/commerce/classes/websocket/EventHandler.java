/*
 * Declares one callback, onEvent, that takes no arguments and returns nothing.
 */
package se.welroria.swish.commerce.classes.websocket;

public interface EventHandler {
	public void onEvent();
}
