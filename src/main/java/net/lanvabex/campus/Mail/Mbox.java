/*
 * A small POP3 client that logs in, counts messages, fetches a message into a local file and marks
 * messages for deletion. open connects to host and port, reads the greeting and sends USER and
 * PASS. Every later command goes through sendCommand on that connection, so open must succeed
 * first. getLetter streams a RETR reply into a new file under dir and hands it to Letter for
 * parsing, and close sends QUIT and releases the connection.
 */
package net.lanvabex.campus.Mail;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Random;

public class Mbox {
    private String        host                     = "localhost";
    private String        user                     = "guest";
    private String        pass                     = "guest";
    /**
     * 110 is the standard POP3 port.
     */
    private int         port                     = 110;
    private String        dir                      = ".";
    private String         separator                = "/";
    private BufferedReader  reader;
    private BufferedWriter  writer;
    private Random         random                   = new Random();
    private static int     randomDigits             = 6;
    /**
     * Static, so temp names are built one at a time across all Mbox instances.
     */
    private static Object  lock                     = new Object();
    /**
     * Compared against upper-cased replies, so a lower-case +ok also passes.
     */
    private static String  okPrefix                 = "+OK";
    private Socket         socket                   = null;

    /* Constructors     *****************************************************************************************************************/
    public Mbox() {
        separator = System.getProperty("file.separator");
    }

    /* Public methods     **********************************************************************************************************/
    public void close() {
        // QUIT goes out before the socket closes so the server ends the session, which in POP3 is
        // when DELE marks take effect. socket is reset to null even after an error, so open can
        // reconnect.
        try {
            if (socket != null) {
                sendCommand("QUIT");
                socket.close();
            }

            if (reader != null) {
                reader.close();
            }

            if (writer != null) {
                writer.close();
            }
        } catch (Exception ex) {
        }

        socket = null;
    }

    /**
     * The local copy is removed only after the server accepts DELE, so a refused delete leaves
     * both in place.
     */
    public void delete(Letter letter) {
        /* send the command to delete the letter */
        if (!sendCommand("DELE " + letter.getId()).startsWith(okPrefix)) {
            return;
        }

        /* delete the file */
        try {
            File file = new File(letter.getFile());
            file.delete();
        } catch (Exception ex) {
        }
    }

    public void delete(int i) {
        sendCommand("DELE " + i);
    }

    public String getDir() {
        return dir;
    }

    public String getHost() {
        return host;
    }

    /**
     * Builds a name from the current time in milliseconds followed by six random digits, each from
     * 1 to 6 because 1 + 6 * nextDouble() truncates to that range.
     */
    private String newTempName() {
        String name = "";

        synchronized (lock) {
            /* add the current time */
            long  time = System.currentTimeMillis();
            name = String.valueOf(time);

            /* add some random */
            random.nextDouble();

            for (int i = 1; i <= (randomDigits); i++) {
                name += ((int) (1 + (randomDigits *
                                    random.nextDouble())));
            }

            return name;
        }
    }

    /**
     * Fetches message i with RETR and returns it parsed, or null if the server refuses or reading
     * fails. Lines are written with the platform line ending until the lone '.' ending the reply;
     * a leading dot on any other line is POP3 byte-stuffing and is removed, so ..x is stored as
     * .x. Blank lines are tested first because charAt(0) needs a character.
     */
    public Letter getLetter(int i) {
        String        serverReply  = null;
        String        str    = null;
        String         file   = null;
        PrintWriter    writer = null;
        boolean     write  = false;

        /* send the command to the server */
        serverReply = sendCommand("RETR " + i);

        if (!serverReply.startsWith(okPrefix)) {
            return null;
        }

        /* receive the letter */
        try {
            file = dir + separator + newTempName();
            writer = new PrintWriter(new FileWriter(file, true));

            while (true) {
                str  = reader.readLine();

                if (str.length() == 0) {
                    write = true;
                } else if ((str.length() == 1) && (str.charAt(0) == '.')) {
                    break;
                } else {
                    write = false;

                    if (str.charAt(0) == '.') {
                        str = str.substring(1);
                    }
                }

                writer.println(str);
            }

            writer.close();
        } catch (Exception ex1) {
            // On failure, including the connection ending early, the partial file is closed and
            // deleted.
            if (writer != null) {
                writer.close();
                new File(file).delete();
            }

            return null;
        }

        /* obtain the letter */
        return createLetter(file, i);
    }

    public String getPass() {
        return pass;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    /**
     * Any existing connection is closed first. The greeting and the USER reply are read but not
     * checked; only a PASS reply starting with +OK counts as logged in, and any network error
     * gives false.
     */
    public boolean open() {
        String        serverReply     = null;
        String        str       = null;

        if (socket != null) {
            close();
        }

        try {
            /* connect to the POP3-server */
            socket = new Socket(host, port);
            reader = new BufferedReader(new InputStreamReader(
                                            socket.getInputStream()));
            writer = new BufferedWriter(new OutputStreamWriter(
                                            socket.getOutputStream()));

            /* read the greeting from the POP3-server */
            serverReply = reader.readLine();

            /* send the username to the server */
            serverReply = sendCommand("USER " + user);

            /* send the password to the server */
            str = sendCommand("PASS " + pass);

            if (str.startsWith(okPrefix)) {
                return true;
            }
        } catch (Exception ex) {
        }

        return false;
    }

    /* Internal methods     ***********************************************************************************************************/
    private Letter createLetter(String file, int index) {
        Letter  letter = new Letter();

        letter.setFile(file);
        letter.setId(index);
        letter.parseFile();

        return letter;
    }

    /**
     * Sends one command ending in CRLF and returns the first reply line in upper case. A write or
     * read error, or a closed connection, yields -ERR so callers can test the prefix without
     * checking for null.
     */
    private String sendCommand(String command) {
        try {
            writer.write(command);
            writer.write("\r\n");
            writer.flush();

            return reader.readLine().toUpperCase();
        } catch (Exception ex) {
        }

        return "-ERR";
    }

    /* Getter & Setter     **********************************************************************************************************/
    public void setDir(String s) {
        dir = s;
    }

    public void setHost(String s) {
        host = s;
    }

    public void setPass(String s) {
        pass = s;
    }

    /**
     * Zero or negative values are ignored and the previous port stays.
     */
    public void setPort(int i) {
        if (i > 0) {
            port = i;
        }
    }

    public void setUser(String s) {
        user = s;
    }

    /**
     * Reads the count from a STAT reply: +OK 2 320 becomes 2 320 after dropping the prefix, then 2
     * at the first space. A refused command or a count that does not parse gives -1.
     */
    public int size() {
        String        str;
        int         index;

        try {
            /* get the number of letters from the server */
            str = sendCommand("STAT");

            if (!str.startsWith(okPrefix)) {
                return -1;
            }

            str    = str.substring(3).trim();
            index  = str.indexOf(" ");

            if (index >= 0) {
                str = str.substring(0, index);
            }

            return Integer.parseInt(str);
        } catch (Exception ex) {
        }

        return -1;
    }
}
