/*
 * Listens on TCP port 49153 with a backlog of 100 and, on a daemon accept thread, hands each
 * connection's input stream and then its output stream to a Listener. The socket closes as soon as
 * both callbacks return, so a listener must finish its I/O inside them. stop clears running and
 * closes the server socket, which ends a blocked accept. Dropping the listener reference means
 * later connections are closed untouched.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class SocketReceiver
{
	private AcceptThread acceptThread;

	private Listener listener;

	private ServerSocket serverSocket;

	/**
	 * volatile so the accept thread sees the write made by stop.
	 */
	private volatile boolean running = true;

	public static interface Listener
	{
		public void onInput(InputStream inputStream);

		public void onOutput(OutputStream outputStream);
	}

	public SocketReceiver(Listener listener)
	{
		this.listener = listener;
		try
		{
			serverSocket = new ServerSocket(49153, 100);
			// The 180000000 ms timeout is 50 hours; when it expires accept throws a
			// SocketTimeoutException, an IOException, and the loop keeps waiting.
			serverSocket.setSoTimeout(180000000);
		}
		catch (IOException e)
		{
			try
			{
				e.printStackTrace();
			}
			catch (Exception re)
			{
				re.printStackTrace();
			}
			// Nothing to accept on: no accept thread is started.
			return;
		}

		try
		{
			acceptThread = new AcceptThread();
			// Daemon, so this thread alone doesn't keep the process running.
			acceptThread.setDaemon(true);
			acceptThread.setPriority(Thread.MAX_PRIORITY);
			acceptThread.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void stop()
	{
		running = false;
		closeServer();
	}

	private void closeServer()
	{
		try
		{
			if (serverSocket != null && !serverSocket.isClosed())
			{
				serverSocket.close();
			}

			if (listener != null)
			{
				listener = null;
			}
		}
		catch (IOException e)
		{
			try
			{
				e.printStackTrace();
			}
			catch (Exception re)
			{
				re.printStackTrace();
			}
		}
	}

	class AcceptThread extends Thread
	{
		private AcceptThread()
		{}

		@Override
		public void run()
		{
			while (running)
			{
				Socket socket = null;
				try
				{
					try
					{
						if (serverSocket != null)
						{
							socket = serverSocket.accept();
						}
						if (socket != null)
						{
							if (listener != null)
							{
								listener.onInput(socket.getInputStream());
								listener.onOutput(socket.getOutputStream());
							}
						}
					}
					catch (SocketException e)
					{
						// After stop closes the server socket, accept fails here; the loop then
						// sees running false and exits.
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					finally
					{
						try
						{
							if (socket != null && !socket.isClosed())
							{
								socket.close();
							}
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Any other exception ends the accept thread for good.
					return;
				}
			}
			return;
		}
	}

}
