package com.ixrinex.browser;

import com.ixrinex.vizwiz.Vizwiz;
import com.ixrinex.vizwiz.VizModelInfo;
import com.ixrinex.vizwiz.command.Command;
import com.ixrinex.vizwiz.command.CommandReader;
import com.ixrinex.vizwiz.command.VizCommands;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The socket that NeatTools sends its data to. It listens on a port and serves one connection at
 * a time. Each message is a length byte (counting itself), the command id byte, then
 * little-endian 32-bit ints; a file load request is followed by the name's bytes.
 */
public class VizSocket implements Runnable, VizCommands {

	/** Set while a recording or playback starts: messages are read and dropped. */
	public static boolean temporarilyUnavailable = false;

	ServerSocket server;
	OutputStream toClient;
	boolean enabled = true;

	public VizSocket(int port) {
		try {
			server = new ServerSocket(port);
		}
		catch (IOException e) {
			System.out.println("Cannot listen on port " + port + ": " + e);
			return;
		}
		System.out.println("Listening for NeatTools on port " + port);
		Thread t = new Thread(this, "VizSocket");
		t.setDaemon(true);
		t.start();
	}

	public void run() {
		while (true) {
			try {
				Socket client = server.accept();
				System.out.println("NeatTools connected");
				synchronized (this) {
					toClient = client.getOutputStream();
				}
				sendDEFsToNeattools();
				serve(new BufferedInputStream(client.getInputStream()));
				synchronized (this) {
					toClient = null;
				}
				client.close();
				System.out.println("NeatTools disconnected");
			}
			catch (IOException e) {
				System.out.println("VizSocket: " + e);
			}
		}
	}

	/**
	 * Reads messages until the client closes.
	 */
	void serve(InputStream in)
		throws IOException {
		CommandReader reader = new CommandReader(in, Command.BYTE_FORMAT);
		while (true) {
			in.mark(1);
			int length = in.read();
			if (length < 0)
				return;
			in.reset();
			int command[] = reader.readCommand(length);
			if (command == null)
				return;
			String fileName = null;
			if (command[0] == FILE_LOAD_REQUEST) {
				byte name[] = new byte[command[1]];
				for (int n = 0, r; n < name.length; n += r) {
					if ((r = in.read(name, n, name.length - n)) < 0)
						return;
				}
				fileName = new String(name, "ISO-8859-1");
			}
			if (enabled && !temporarilyUnavailable)
				dispatch(command, fileName);
		}
	}

	void dispatch(int command[], String fileName) {
		if (command[0] == MAIN_CALIBRATION) {
			VizModelInfo.setCalibrationRanges(command[1], command[2], command[3], command[4],
				command[5], command[6], rest(command, 7));
		}
		else if (command[0] == MAIN_DATA) {
			VizModelInfo.setSignalLocation(0, command[1], command[2], command[3], rest(command, 4));
		}
		else if (command[0] == TRANSFORMER_DATA) {
			VizModelInfo.transformObject(0, command[1], command[2], command[3], command[4], command[5]);
		}
		else if (command[0] == FILE_LOAD_REQUEST) {
			Vizwiz.setRequestedFile(fileName);
		}
		else {
			System.out.println("Unknown NeatTools command " + command[0]);
		}
	}

	static int[] rest(int command[], int from) {
		int values[] = new int[Math.max(0, command.length - from)];
		System.arraycopy(command, from, values, 0, values.length);
		return values;
	}

	synchronized void send(byte bytes[]) {
		if (toClient == null || bytes == null)
			return;
		try {
			toClient.write(bytes);
			toClient.flush();
		}
		catch (IOException e) {
			System.out.println("VizSocket: " + e);
		}
	}

	/**
	 * Asks NeatTools for its calibration.
	 */
	public void requestCalibration() {
		send(new byte[] {MAIN_CALIBRATION});
	}

	/**
	 * Sends the DEF names of the loaded objects, when a client is connected.
	 */
	public void sendDEFsToNeattools() {
		if (toClient != null)
			send(VizModelInfo.getNameListAsBytes());
	}

	public void disableSocket() {
		enabled = false;
	}

	public void enableSocket() {
		enabled = true;
	}
}
