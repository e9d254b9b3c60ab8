package net.lanvabex.campus.Mail;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class smtpMail {
	// Private constants
	private static final String BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	private static final int BOUNDARY_PARTS = 6;
	/**
	 * A multiple of 3, so a full 48-byte chunk encodes to a 64-character line with no '=' padding.
	 */
	private static final int CHUNK_SIZE = 48;
	private static final char PERMANENT_ERROR_CHAR = '5';
	private static final int PAD_CHAR = '=';
	private static final String REPLY_INTERMEDIATE = "3";
	private static final char TRANSIENT_ERROR_CHAR = '4';
	private static final String TYPE_DATA = "1";
	private static final String TYPE_TEXT_FILE = "2";
	// Headers
	private static final String MIME_VERSION_HEADER = "Mime-Version";

	private static final String VERSION_TAG = "Samplemail 1999-2000 ver. 1.4";
	private static final String X_MAILER_HEADER = "X-Mailer";
	// Return codes
	public static final int ERROR = 0;
	public static final int OK = 1;
	// Private variables
	private String fileSeparator, boundary;
	/**
	 * Flat lists of pairs: attachments hold a path then a name ("" for none), and dataParts hold a
	 * type tag then text or a path.
	 */
	private Vector attachments, dataParts;
	private String domain;
	private BufferedReader reader;
	/**
	 * Name at even index, value at the following odd index, written out in insertion order.
	 */
	private Vector headers;
	private String from, to;
	private Socket socket;
	private PrintWriter writer;

	public smtpMail() {
		socket = null;
		reader = null;
		writer = null;
		boundary = "";
		from = "";
		to = "";
		domain = "";
		fileSeparator = "";
		headers = new Vector();
		dataParts = new Vector();
		attachments = new Vector();
		boundary = generateBoundary();
		fileSeparator = System.getProperty("file.separator");
	}

	public void addAttachment(String srcPath, String attachmentName) {
		attachments.addElement(srcPath);
		attachments.addElement(attachmentName);
	}

	public void addAttachment(String srcPath) {
		attachments.addElement(srcPath);
		attachments.addElement("");
	}

	public void addData(String data) {
		dataParts.addElement(TYPE_DATA);
		dataParts.addElement(data);
	}

	public void addHeader(String headerName, String headerData) {
		headers.addElement(headerName);
		headers.addElement(headerData);
	}

	public void addTextFile(String path) {
		dataParts.addElement(TYPE_TEXT_FILE);
		dataParts.addElement(path);
	}

	public void clearAttachment() {
		attachments.removeAllElements();
	}

	public void clearData() {
		dataParts.removeAllElements();
	}

	public void clearHeaders() {
		headers.removeAllElements();
	}

	public int close() {
		try {
			int errorCount = 0;

			// The socket is closed even when QUIT fails, and the result is then ERROR.
			if (sendCommand("QUIT") != OK) {
				errorCount++;
			}
			socket.close();

			return (errorCount == 0 ? OK : ERROR);
		} catch (Exception e) {
			return ERROR;
		}

	}

	/**
	 * Encodes the first length bytes as BASE64: every 3 bytes become four 6-bit alphabet indexes,
	 * e.g. "Man" (77, 97, 110) gives "TWFu". A length of 0 gives an empty string.
	 */
	private String encodeBase64(byte data[], int length) {
		String triad;
		StringBuffer result = new StringBuffer();

		// Encode specified amount of data from the array
		for (int i = 0; i < length; i += 3) {
			// If this is a complete block of 3 bytes
			if ((i + 2) < length) {
				triad = toBinary8(data[i]) + toBinary8(data[i + 1])
						+ toBinary8(data[i + 2]);

				// The "00" prefix only pads the 6-bit group to 8 digits and leaves its value
				// unchanged.
				result.append(BASE64_ALPHABET.charAt(Integer.parseInt("00"
						+ triad.substring(0, 6), 2)));
				result.append(BASE64_ALPHABET.charAt(Integer.parseInt("00"
						+ triad.substring(6, 12), 2)));
				result.append(BASE64_ALPHABET.charAt(Integer.parseInt("00"
						+ triad.substring(12, 18), 2)));

				result.append(BASE64_ALPHABET.charAt(Integer.parseInt("00"
						+ triad.substring(18, 24), 2)));
			} else {
				// Pad with 0 bits and '=' characters
				if ((i + 1) < length) {
					// Two leftover bytes get two zero bits to fill 18 bits, giving 3 characters
					// and one '=', e.g. "Ma" gives "TWE=".
					triad = toBinary8(data[i]) + toBinary8(data[i + 1]) + "00";

					result.append(BASE64_ALPHABET.charAt(Integer.parseInt(
							"00" + triad.substring(0, 6), 2)));
					result.append(BASE64_ALPHABET.charAt(Integer.parseInt(
							"00" + triad.substring(6, 12), 2)));
					result.append(BASE64_ALPHABET.charAt(Integer.parseInt(
							"00" + triad.substring(12, 18), 2)));

					result.append((char) PAD_CHAR);
				} else {
					// Pad with 0's and '=' characters
					triad = toBinary8(data[i]) + "0000";

					result.append(BASE64_ALPHABET.charAt(Integer.parseInt(
							"00" + triad.substring(0, 6), 2)));
					result.append(BASE64_ALPHABET.charAt(Integer.parseInt(
							"00" + triad.substring(6, 12), 2)));

					result.append((char) PAD_CHAR);
					result.append((char) PAD_CHAR);
				}
			}
		}

		return result.toString();
	}

	/**
	 * Current time in milliseconds followed by six random digits, each from 1 to 6.
	 */
	private String generateBoundary() {
		String result = "";
		long now;
		Random generator;

		// time stamp
		now = System.currentTimeMillis();
		generator = new Random();

		// Generate a random boundary ID
		result = String.valueOf(now);

		// Add some random digits to that
		for (int i = 1; i <= BOUNDARY_PARTS; i++) {
			result += (int)(1 + 6 * generator.nextDouble());
		}

		return result;
	}

	public int open(String hostAddress, int portNumber) {
		try {
			String serverReply;
			socket = new Socket(hostAddress, portNumber);
			// SMTP lines end with CRLF, whatever the platform's line separator
			writer = new PrintWriter(socket.getOutputStream(), true) {
				public void println() {
					print("\r\n");
					flush();
				}
			};
			reader = new BufferedReader(new InputStreamReader(socket
					.getInputStream()));

			// A null or empty greeting throws in charAt and is reported as ERROR.
			serverReply = readReply();

			// Only the first digit is checked, so any greeting not starting with 4 or 5 counts as
			// OK.
			return (!((serverReply.charAt(0) == TRANSIENT_ERROR_CHAR) | (serverReply
					.charAt(0) == PERMANENT_ERROR_CHAR)) ? OK : ERROR);
		} catch (Exception e) {
			return ERROR;
		}
	}

	public void removeHeader(String headerName) {
		int loc;

		// Removes only the first element equal to headerName together with the element after it.
		loc = headers.indexOf(headerName);

		if (loc >= 0) {
			headers.removeElementAt(loc + 1);
			headers.removeElementAt(loc);
		}
	}

	private void writeAttachment(String path, String attachmentName) {
		byte bin[];
		DataInputStream reader;
		int bytesRead;
		int available;
		boolean doneWithFile;
		String nameToUse;

		// Initialize allocation variables
		bin = new byte[CHUNK_SIZE];
		doneWithFile = true;

		try {
			// Open up the file
			reader = new DataInputStream(new FileInputStream(path));

			// If an attachment name was specified, otherwise use the file name
			if (attachmentName != null) {
				nameToUse = attachmentName;
			} else {
				nameToUse = fileName(path);
			}

			// Write out the attachment header
			writer.println("--" + boundary);
			writer.println("Content-Type: APPLICATION/octet-stream;"
					+ " name=\"" + nameToUse + "\";");

			writer.println("Content-Transfer-Encoding: BASE64");

			writer.println("Content-Description: " + nameToUse);

			// Insert an empty line as required by the MIME specification
			writer.print("\r\n");

			// Read in the attachment and convert it to BASE64
			while (doneWithFile) {
				// The chunk size is chosen from available(), and the loop ends on the first pass
				// with fewer than 48 bytes, which may be 0 and then writes an empty line.
				available = reader.available();

				// If there's at least CHUNK_SIZE bytes left
				if (available >= bin.length) {
					// Grab CHUNK_SIZE bytes from the file
					bytesRead = reader.read(bin, 0, bin.length);
				} else {
					// Grab the remaining bytes (< CHUNK_SIZE) from the file
					bytesRead = available;
					reader.readFully(bin, 0, bytesRead);

					// That's all there is
					doneWithFile = false;
				}

				// Encode the bytes in BASE64 and write them out
				writer.println(encodeBase64(bin, bytesRead));
			}

			// Close the file
			reader.close();
		}
		// An attachment that cannot be read fails the message
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * One server reply, read up to its last line: a multi-line reply ("250-...") ends with the line
	 * whose code is followed by a space. Null at end of stream.
	 */
	private String readReply() throws IOException {
		String reply = reader.readLine();
		while (reply != null && reply.length() > 3 && reply.charAt(3) == '-') reply = reader.readLine();
		return reply;
	}

	private int sendCommand(String command) {
		String serverReply;
		int result = OK;

		serverReply = "";
		try {
			// Send the command
			writer.println(command);

			// Grab the response
			serverReply = readReply();
		}
		// If there was an exception then there was an error
		catch (Exception f) {
			return ERROR;
		}

		if (serverReply == null || serverReply.length() == 0) {
			return ERROR;
		}

		// if the server responds with an intermediate or positive
		// completion reply code
		if (!((serverReply.charAt(0) == TRANSIENT_ERROR_CHAR) | (serverReply
				.charAt(0) == PERMANENT_ERROR_CHAR))) {
			result = OK;
		} else {
			// Set the results to ERROR
			result = ERROR;
		}

		return result;
	}

	private void writeTextFile(String path) {
		try {
			BufferedReader src;
			String line;

			// Open the file
			src = new BufferedReader(new InputStreamReader(
					new FileInputStream(path)));

			// Copy the file line by line, dot-stuffed as transmit does for data
			while ((line = src.readLine()) != null) {
				writer.println(line.startsWith(".") ? "." + line : line);
			}

			// Close the file
			src.close();
		}
		// A text file that cannot be read fails the message
		catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	public void setDomain(String domainName) {
		domain = domainName;
	}

	public void setFrom(String from) {
		// Set the address used to send the message from
		this.from = from;

		// Add the From: header
		headers.addElement("From");
		// Each call adds another From header, and earlier ones are kept.
		headers.addElement(from);
	}

	public void setTo(String to) {
		// Set the address to which the message should be sent
		this.to = to;

		// Add the To: header
		headers.addElement("To");
		headers.addElement(to);
	}

	/**
	 * Cuts at the last '/', otherwise the last '\', e.g. "dir/a.txt" gives "a.txt". A separator at
	 * index 0 or at the end counts as none, so "/a.txt" is returned unchanged.
	 */
	private String fileName(String path) {
		int loc;

		loc = path.lastIndexOf("/");

		if ((loc <= 0) || (loc == (path.length() - 1))) {
			loc = path.lastIndexOf("\\");

			if ((loc <= 0) || (loc == (path.length() - 1))) {
				// Return path as-is
				return path;
			}
		}

		// Return the file name portion of the path
		return path.substring(loc + 1);

	}

	/**
	 * Integer.toBinaryString gives 32 two's-complement digits for a negative byte, so only the low
	 * 8 are kept, e.g. -1 gives "11111111" and 5 gives "00000101".
	 */
	private String toBinary8(byte number) {
		String binaryNumber;

		// Convert to binary
		binaryNumber = Integer.toBinaryString(number);

		// If this was a negative number (as all negative integers will
		// auto-magically be cast to 32 bit)
		if (number < 0) {
			// Extract the last the last 8 bits (10000000 to 11111111)
			binaryNumber = binaryNumber
					.substring((binaryNumber.length() - 8));
		}

		// Pad with leading zeros (00000000 to 01111111)
		while (binaryNumber.length() < 8) {
			binaryNumber = "0" + binaryNumber;
		}

		return binaryNumber;
	}

	/**
	 * Sends HELO, MAIL FROM, RCPT TO (for the To and the Cc addresses) and DATA in that order, skipping
	 * the first three when domain, from or the addresses are empty, and returns ERROR on the first refused command.
	 */
	public int transmit() {
		StringTokenizer recipients;
		int result, i;
		int localResult, remoteResult;
		String element;

		result = localResult = remoteResult = OK;

		// If a domain name is specified
		if (domain.length() != 0) {
			// Log in using the domain name
			localResult = sendCommand("HELO " + domain);

			if (localResult != OK) {
				return ERROR;
			}
		}

		// If we have a return adress
		if (from.length() != 0) {
			// Get ready to send the data
			localResult = sendCommand("MAIL FROM:" + from);

			if (localResult != OK) {
				return ERROR;
			}
		}

		String rcpt = to;
		for (i = 0; i < headers.size(); i += 2) if ("Cc".equalsIgnoreCase((String) headers.elementAt(i))) rcpt += "," + headers.elementAt(i + 1);
		// If we have a recipient address
		if (rcpt.length() != 0) {
			// Parse the recipient string so that multiple recipients can be
			// used
			recipients = new StringTokenizer(rcpt, ", \t");

			// Loop on the tokenized string as long as there is valid
			// information present
			// and we have not hit an error
			while (recipients.hasMoreTokens() && (localResult == OK)) {
				// Get ready to send the data
				localResult = sendCommand("RCPT TO:"
						+ recipients.nextToken());

				// Exit immediately if we got an error
				if (localResult != OK) {
					return ERROR;
				}
			}
		}

		// Get ready to send the data
		localResult = sendCommand("DATA");

		// Exit immediately if we got an error
		if (localResult != OK) {
			return ERROR;
		}

		// Now send the headers
		for (i = 0; i < headers.size(); i += 2) {
			element = (String) headers.elementAt(i);

			writer.println(element + ": "
					+ headers.elementAt(i + 1));
		}

		// Include the date header if it isn't already included
		if (headers.indexOf("Date") < 0) {
			writer.println("Date: " + (new Date()).toString());
		}

		// Indicate MIME-version by default
		if (headers.indexOf(MIME_VERSION_HEADER) < 0) {
			writer.println(MIME_VERSION_HEADER + ": " + "1.0");
		}

		// Format for MIME messages if attachments are present
		if (attachments.size() > 0) {
			writer.println("Content-Type: MULTIPART/mixed;"
					+ " BOUNDARY=" + boundary);
		}

		try {
			// Add an empty line to separate headers from data
			writer.print("\r\n");
			writer.print("\r\n");

			// If MIME messages then create the "preamble"
			if (attachments.size() > 0) {
				// Write out the first boundary
				writer.println("--" + boundary);

				// Set the content type to be plain text
				writer.println("Content-Type: TEXT/plain;");

				// Add an empty line to separate
				writer.print("\r\n");
			}

			// Now send the data in this message
			for (i = 0; i < dataParts.size(); i += 2) {
				element = (String) dataParts.elementAt(i);

				// If we are seeing data entered directly
				if (element.compareTo(TYPE_DATA) == 0) {
					writer.println(((String) dataParts.elementAt(i + 1)).replaceAll("(?m)^\\.", "..").replaceAll("\r?\n", "\r\n"));
				}
				// Otherwise we are dealing with a text file
				else if (element.compareTo(TYPE_TEXT_FILE) == 0) {
					// Load the file and send it
					writeTextFile((String) dataParts.elementAt(i + 1));
				}
			}

			// Send any file attachments
			for (i = 0; i < attachments.size(); i += 2) {
				element = (String) attachments.elementAt(i + 1);

				// If the user did not specify an attachment name
				if (element.equals("")) {
					// Simply attach the file
					writeAttachment((String) attachments.elementAt(i), null);
				} else {
					// Attach the file using the specified name
					writeAttachment((String) attachments.elementAt(i),
							element);
				}
			}

			// If we have at least one attachment
			if (attachments.size() > 0) {
				// Write out the last boundary
				writer.println("--" + boundary + "--");
			}

			// Send the end of message indicator
			remoteResult = sendCommand("\r\n" + ".");

			// completion reply code ?
			if (remoteResult != OK) {
				result = ERROR;
			} else {
				result = OK;
			}
		} catch (Exception e) {
			// Dropping the connection makes the server discard the unfinished message
			try { socket.close(); } catch (Exception f) { }
			return ERROR;
		}

		// Return the result code
		return result;
	}
}
