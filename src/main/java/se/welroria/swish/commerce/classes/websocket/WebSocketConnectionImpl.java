package se.welroria.swish.commerce.classes.websocket;

import se.welroria.swish.commerce.classes.WebSocketChannel;

/**
 * Each instance creates its own ClientAdapter, which calls this instance's listener on client
 * events.
 */
public final class WebSocketConnectionImpl implements WebSocketConnection
{
	WebSocketListener listener;
	private WebSocketChannel client;
	
	public WebSocketConnectionImpl(WebSocketListener listener)
	{
		this.listener = listener;
		// The listener is assigned before the adapter exists, so any callback from the adapter
		// already finds it set.
		this.client = new ClientAdapter(this);
	}
	
	@Override
	public final void close()
	{
		try
		{
			this.client.client.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void connect(final String url)
	{
		// Text frames go out through sendData.
		this.client.connect(url);
	}
	
	@Override
	public final void sendData(final String message)
	{
		// any failure while framing or sending is reported as an error
		try
		{
			// send() rejects null inside the try, so it reaches onError instead of the caller; a
			// missing socket ends there too.
			this.client.client.send(message);
		}
		catch (Exception e)
		{
			this.client.onError();
		}
	}

	@Override
	public final boolean isOpen()
	{
		// Returns false while the client has no socket yet, instead of throwing.
		return this.client.client != null && this.client.client.getConnection().isOpen();
	}
}
