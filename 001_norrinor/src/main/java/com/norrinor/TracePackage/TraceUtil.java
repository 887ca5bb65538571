package com.norrinor.TracePackage;

import com.norrinor.eclipse.CallTrace.TraceConstant;
import com.norrinor.eclipse.CallTrace.TraceEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Properties;

/**
 * The Class TraceUtil. All helper methods are here
 */
public class TraceUtil implements Serializable
{
	private static final long serialVersionUID = 42l;

	/**
	 * Set only when one of the two native libraries below loads. It stays false if neither does.
	 */
	static boolean nativeLibraryLoaded = false;

	static
	{
		String osFamily = "";
		try
		{
			String OS = System.getProperty("os.name").toLowerCase();
			// Any os.name that getOS takes for Windows, including any name containing "nt", selects
			// the "windows" suffix. Otherwise the whole lowercased os.name is appended to the library
			// name.
			if (getOS() != 'X')
			{
				osFamily = "windows";
			}
			else
			{
				osFamily = OS;
			}
			String dllName = "jtrace64" + osFamily;

			System.loadLibrary(dllName);
			nativeLibraryLoaded = true;
		}
		catch (UnsatisfiedLinkError ex1)
		{
			// fall back to the 32-bit native library
			String dllName = "jtrace32" + osFamily;
			try
			{
				System.loadLibrary(dllName);
				nativeLibraryLoaded = true;
			}
			catch (UnsatisfiedLinkError ex2)
			{
				nativeLibraryLoaded = false;
			}

		}
	}

	/**
	 * Returns operating system
	 * 
	 * @return the os
	 */
	public static char getOS()
	{

		String OS = System.getProperty("os.name").toLowerCase();
		if (OS.indexOf("windows 9") > -1 || OS.indexOf("windows me") > -1)
		{
			return 'W'; // windows 95/98/me
		}
		else if (OS.indexOf("nt") > -1 || OS.indexOf("windows") > -1)
		{
			return 'N'; // windows nt/2000/xp and later
		}
		else
		{
			return 'X'; // UNIX
		}
	}

	/**
	 * Returns product version
	 * 
	 * @return the version
	 */
	public static String getVersion()
	{
		return "Version string goes here";
	}

	/**
	 * Read environment variable value
	 * 
	 * @param envVarName
	 *            - environment variable name
	 * @return environment variable value
	 */
	public static String readEnvVar(String envVarName)
	{
		if (envVarName == null)
			return null;
		Process p = null;
		String value = null;
		char os = getOS();
		try
		{
			// Every OS that getOS does not classify as 'W' or 'N' is read through "env". Its
			// NAME=value lines parse as Properties entries.
			if (os == 'X')
			{
				Properties properties = new Properties();
				p = Runtime.getRuntime().exec("env");
				properties.load(p.getInputStream());
				value = (String) properties.get(envVarName);
			}
			else
			{
				Runtime r = Runtime.getRuntime();

				if (os == 'N')
				{
					p = r.exec("cmd.exe /c echo %" + envVarName + "%");
				}
				else if (os == 'W')
				{
					p = r.exec("command.exe /c echo %" + envVarName + "%");
				}

				if (p != null)
				{
					BufferedReader inp = new BufferedReader(new InputStreamReader(p.getInputStream()));

					value = inp.readLine();
					// An empty echo result and a result that still holds a '%' are both reported
					// as null. That includes a real value that contains '%'.
					if ((value != null) && (value.length() < 1))
					{
						value = null;
					}
					if (value != null)
					{
						// an unexpanded variable is echoed back with its percent signs
						if (value.indexOf('%') != -1)
						{
							value = null;
						}
					}
				}
			}
		}
		catch (Throwable ex1)
		{
			ex1.printStackTrace();
			value = null;
		}
		finally
		{
			// closes the process's streams once its output is read
			if (p != null)
			{
				p.destroy();
			}
		}
		return value;
	}

	/**
	 * Copy file
	 * 
	 * @param inputFile
	 * @param outputFile
	 * @throws IOException
	 */
	public static void copyFile(File inputFile, File outputFile) throws IOException
	{

		BufferedInputStream bsis = new BufferedInputStream(new FileInputStream(inputFile));
		BufferedOutputStream bsos = new BufferedOutputStream(new FileOutputStream(outputFile));
		byte[] buf = new byte[8192];
		int nRead;
		try
		{
			while ((nRead = bsis.read(buf)) >= 0)
			{
				bsos.write(buf, 0, nRead);
			}
		}
		finally
		{
			bsis.close();
			bsos.close();
		}
	}

	/**
	 * Get current ticks
	 * 
	 * @return ticks in microseconds
	 */
	public static long getCurrentTicks()
	{
		// Microseconds from an arbitrary origin, so only differences between two calls are
		// meaningful.
		return System.nanoTime() / 1000l;
	}

	/**
	 * Format function name to 57 chars string
	 * 
	 * @param functionName
	 *            function name
	 * @return function name formatted
	 */
	public static String formatFunctionName(String functionName)
	{
		String ret = null;
		int start = 0;
		int end = TraceConstant.TRCDSP_METHOD;
		int len = functionName.length();

		// The result is always 58 chars. "foo" becomes 54 spaces + "foo" + " ". A 60-char name
		// keeps its last 57 chars + "*".
		if (len <= TraceConstant.TRCDSP_METHOD)
		{
			start = 0;
			end = TraceConstant.TRCDSP_METHOD;
			for (int i = 0; i < TraceConstant.TRCDSP_METHOD - len; i++)
			{
				functionName = " " + functionName;
			}
		}
		else
		{
			start = len - TraceConstant.TRCDSP_METHOD; // cut first extra chars
			end = len;
		}
		ret = functionName.substring(start, end);
		if (len > TraceConstant.TRCDSP_METHOD)
		{
			ret += "*"; // signal that function name is cut
		}
		else
		{
			ret += " ";
		}
		return ret;
	}

	/**
	 * Format time enter to 15 chars string
	 * 
	 * @param enterTicks
	 *            enter ticks in microseconds
	 * @return time enter formatted
	 */
	public static String formatTimeEnter(long enterTicks)
	{

		// time dec
		String dec = "" + (enterTicks / 1000000);
		// For example, 1234567 ticks gives "1" and "234567", so the result is "1.234567"
		// left-padded to 15. Longer values are not cut.
		String decm = "" + (enterTicks % 1000000);
		while (decm.length() < 6)
			decm = "0" + decm;
		// display as seconds only
		String tvd = dec + "." + decm;
		while (tvd.length() < TraceConstant.TRCDSP_ENTER_TIME)
			tvd = " " + tvd;
		return tvd;
	}

	/**
	 * Format time delta to 7 chars string
	 * 
	 * @param entry
	 *            trace entry
	 * @return time delta formatted
	 */
	public static String formatTimeDelta(TraceEntry entry)
	{

		// Only types 1 and 2 show a delta. A delta over 6 digits widens the result past 7 chars.
		if ((entry.getType() == TraceConstant.TRC_CALL_RET) || (entry.getType() == TraceConstant.TRC_CALL))
		{
			if (entry.getExitNo() == 0)
			{
				return "     0 ";
			}
			long deltaD = entry.getTicksExit() - entry.getTicksEnter();
			String deltaS = deltaD + "";
			while (deltaS.length() < TraceConstant.TRCDSP_DELTA_TIME)
				deltaS = " " + deltaS;
			deltaS += " ";
			return deltaS;

		}
		else
		{
			return "       ";
		}
	}

	/**
	 * Print HEX addr
	 * 
	 * @param out
	 *            writer to print to
	 * @param addr
	 *            address to be printed
	 * @param bufferLen
	 *            length of buffer
	 * @param bytesPerLine
	 *            bytes per line
	 * @return address + bytes per line
	 */
	public static int printHexDumpAddr(PrintWriter out, int addr, int bufferLen, int bytesPerLine)
	{

		String zeroHeader = "000";
		int addrLen = 4;
		String addrH = Integer.toString(addr, 16).toUpperCase();
		// Buffers over 65536 bytes get 5 hex digits, otherwise 4. For example, addr 0x1A0 prints
		// "01A0: ".
		if (bufferLen > 65536)
		{
			addrLen = 5;
			zeroHeader = "0000";
		}
		if (addr == 0)
		{
			addrH = zeroHeader + addrH;
		}
		int len = addrH.length();
		for (int i = 0; i < (addrLen - len); i++)
		{
			addrH = "0" + addrH;
		}
		out.print(addrH + ": ");
		// The returned value is the address for the next line.
		addr += bytesPerLine;
		return addr;
	}
}
