package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketSender
{
	private Socket socket;

	// One writer thread, so the writes of several send calls follow each other in call order.
	private final ExecutorService writes = Executors.newSingleThreadExecutor();

	public static boolean connected = false;

	/**
	 * Connects to port 49153, the port SocketReceiver listens on. Because connected is static, it
	 * reflects whichever sender last connected, failed or disconnected.
	 */
	public SocketSender(String host)
	{
		try
		{
			socket = new Socket(host, 49153);
			// Read timeout in milliseconds: 180000000 ms = 180000 s = 50 hours.
			socket.setSoTimeout(180000000);
			socket.setSendBufferSize(32768);
			socket.setReceiveBufferSize(32768);
			connected = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			connected = false;
		}
	}

	public void disconnect()
	{
		try
		{
			connected = false;
			writes.shutdown();
			socket.close();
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

	/**
	 * Each call's write runs on the writer thread after those of earlier calls, and the call returns
	 * at once. A null writer writes nothing.
	 */
	public void send(final StreamWriter writer)
	{
		try
		{
			if (socket.isConnected())
			{
				writes.execute(new Runnable()
				{
					@Override
					public void run()
					{					
						if (writer != null)
						{
							try
							{
								writer.write(socket.getOutputStream());
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static interface StreamWriter
	{
		public void write(OutputStream outputStream);
	}
}
