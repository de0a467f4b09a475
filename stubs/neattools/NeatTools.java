/*
 * Stand-in for NeatTools, the program that sends Vizwiz its sensor data. It is not the real
 * NeatTools: it reads a script from its input, sends each line to Vizwiz as a NeatTools message,
 * and prints what Vizwiz sends back.
 *
 *   java stubs/neattools/NeatTools.java [host] [port] < script
 *
 * Script lines ('#' starts a comment):
 *   calibrate xmin xmax ymin ymax zmin zmax [valid min max]...   one triple a receiver
 *   data x y z signal...
 *   transform object type a1 [a2 a3]    type 1 location, 2 orientation, 3 emissive colour,
 *                                       4 diffuse colour, 5 scale, 6 transparency, 7 marker
 *   load NAME                           asks Vizwiz to open a file
 *   wait MS
 */

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.StringTokenizer;

public class NeatTools {

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "localhost";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 3501;
        Socket socket = new Socket(host, port);
        OutputStream out = socket.getOutputStream();
        Thread replies = new Thread(() -> printReplies(socket));
        replies.setDaemon(true);
        replies.start();

        BufferedReader script = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = script.readLine()) != null) {
            int hash = line.indexOf('#');
            StringTokenizer t = new StringTokenizer(hash >= 0 ? line.substring(0, hash) : line);
            if (!t.hasMoreTokens())
                continue;
            String word = t.nextToken();
            if (word.equals("wait")) {
                out.flush();
                Thread.sleep(Long.parseLong(t.nextToken()));
            } else if (word.equals("load")) {
                byte[] name = t.nextToken().getBytes("ISO-8859-1");
                out.write(message(5, new int[] {name.length}));
                out.write(name);
            } else {
                int id = word.equals("calibrate") ? 1 : word.equals("data") ? 2 : word.equals("transform") ? 4 : 0;
                if (id == 0) {
                    System.out.println("Unknown script line: " + line);
                    continue;
                }
                int[] values = new int[t.countTokens()];
                for (int i = 0; i < values.length; i++)
                    values[i] = Integer.parseInt(t.nextToken());
                if (id == 4 && values.length < 5)
                    values = java.util.Arrays.copyOf(values, 5);
                out.write(message(id, values));
            }
        }
        out.flush();
        Thread.sleep(1000);
        socket.close();
    }

    /** A length byte that counts itself, the id, then the values as little-endian ints. */
    static byte[] message(int id, int[] values) {
        byte[] m = new byte[2 + 4 * values.length];
        m[0] = (byte) m.length;
        m[1] = (byte) id;
        for (int i = 0; i < values.length; i++)
            for (int b = 0; b < 4; b++)
                m[2 + 4 * i + b] = (byte) (values[i] >> (8 * b));
        return m;
    }

    /** Vizwiz sends the byte 1 to ask for calibration, and the DEF names, comma separated and NUL-terminated. */
    static void printReplies(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream names = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                if (b == 1 && names.size() == 0) {
                    System.out.println("Vizwiz asks for calibration");
                } else if (b == 0) {
                    System.out.println("DEF names: " + names.toString("ISO-8859-1"));
                    names.reset();
                } else {
                    names.write(b);
                }
            }
        } catch (Exception e) {
            // closed
        }
    }
}
