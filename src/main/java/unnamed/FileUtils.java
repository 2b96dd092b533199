package unnamed;

import java.io.File;

public class FileUtils
{
	public static String ipToString(int address)
	{
		return (address & 0xff) + "." + ((address >> 8) & 0xff) + "." +
				((address >> 16) & 0xff) + "." + ((address >> 24) & 0xff);
	}

	public static String uniqueFileName(String fileName)
	{
		String parent = parentPath(fileName);
		String baseName = baseName(fileName);
		String extension = extension(fileName).isEmpty() ? "" : "." + extension(fileName);

		fileName = parent.endsWith(File.separator) ? (parent + baseName) : (parent
				+ File.separator + baseName);
		String newFileName = fileName + extension;

		File f = new File(newFileName);
		int count = 0;

		while (f.exists())
		{
			count++;
			try
			{
				newFileName = fileName + "_" + count + extension;
				f = new File(newFileName);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return newFileName;
	}

	public static String parentPath(String fileName)
	{
		int p = -1;

		try
		{
			p = (fileName != null && fileName.startsWith(File.separator)) ? fileName
				.lastIndexOf(File.separatorChar) : -1;
		}
		catch (Exception er)
		{
			er.printStackTrace();
		}
		if (p == -1)
		{
			return File.separator;
		}
		return fileName.substring(0, p);
	}

	public static String fileName(String fullPath)
	{
		if (fullPath == null || fullPath.length() == 0)
			return "";

		int query = fullPath.lastIndexOf('?');
		if (query > 0)
		{
			fullPath = fullPath.substring(0, query);
		}

		int dividerIndex = fullPath.lastIndexOf(File.separatorChar);
		if (dividerIndex >= 0)
		{
			fullPath = fullPath.substring(dividerIndex + 1);
		}
		return fullPath;
	}

	public static String baseName(String fileName)
	{
		String newName = fileName(fileName);
		int i = newName.lastIndexOf('.');

		return (i != -1 ? newName.substring(0, i) : newName);
	}

	public static String extension(String fileName)
	{
		try
		{
			String newName = fileName(fileName);
			if (newName.length() > 0)
			{
				int i = newName.lastIndexOf('.');

				if (i >= 0)
				{
					return newName.substring(i + 1);
				}
			}
		}
		catch (Exception er)
		{
			er.printStackTrace();
		}

		return "";
	}

	public static String replaceInvalidChars(String filename, String replacement)
	{
		return null == filename ? null : filename.replaceAll(
				"([{/\\\\:*?\"<>|}\\u0000-\\u001f\\uD7B0-\\uFFFF]+)", replacement);
	}

	// Returns the index just past the first "\r\n\r\n" or "\n\n" found from offset on, or -1.
	public static int findHeaderEnd(final byte[] buf, int offset)
	{
		int found = 0;
		while (offset < buf.length - 4)
		{
			try
			{
				if (buf[offset] == '\n' && buf[offset + 1] == '\n')
				{
					offset++;
					found = 1;
					break;
				}
				if (buf[offset] == '\r')
				{
					offset++;
					if (buf[offset] != '\n')
					{
						continue;
					}
					offset++;
					if (buf[offset] != '\r')
					{
						continue;
					}
					offset++;
					if (buf[offset] == '\n')
					{
						found = 1;
						break;
					}
				}
				offset++;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return found == 0 ? -1 : offset + 1;
	}
}
