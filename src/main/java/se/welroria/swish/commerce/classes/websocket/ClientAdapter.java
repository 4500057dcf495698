/*
 * Forwards every WebSocketChannel callback to the owning WebSocketConnectionImpl's listener,
 * renaming onConnected to onOpen and onClosed to onClose.
 */
package se.welroria.swish.commerce.classes.websocket;

import se.welroria.swish.commerce.classes.WebSocketChannel;

final class ClientAdapter extends WebSocketChannel
{
	/**
	 * The listener is read through owner on each event, so a later change to owner.listener
	 * redirects all further callbacks.
	 */
	final WebSocketConnectionImpl owner;

	ClientAdapter(WebSocketConnectionImpl owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onError()
	{
		this.owner.listener.onError();
	}

	@Override
	public final void onMessage(final String message)
	{
		this.owner.listener.onMessage(message);
	}

	@Override
	public final void onConnected()
	{
		this.owner.listener.onOpen();
	}

	@Override
	public final void onClosed()
	{
		this.owner.listener.onClose();
	}
}
