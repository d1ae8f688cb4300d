// Stand-in for the computer-side server program, which is not here: it listens on UDP port 8383, answers each
// discovery request "D" with one byte so that Auto discover lists this computer, and prints every other command
// it gets, one line each ("K" packets as the character they carry). It moves no pointer and presses no key.
// Start: java stubs/server/TouchpadServer.java [address, default 127.0.0.1]
package server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public final class TouchpadServer {

	public static void main(String[] args) throws IOException {
		String address = args.length > 0 ? args[0] : "127.0.0.1";
		DatagramSocket socket = new DatagramSocket(new InetSocketAddress(address, 8383));
		System.out.println("Listening on " + address + ":8383");
		byte[] buffer = new byte[1024];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			if (packet.getLength() == 1 && buffer[0] == 'D') {
				socket.send(new DatagramPacket(new byte[] { 'A' }, 1, packet.getSocketAddress()));
			}
			else {
				System.out.println(describe(buffer, packet.getLength()));
			}
		}
	}

	// a typed character comes as 'K', its code in two bytes, '*'
	static String describe(byte[] data, int length) {
		if (length == 4 && data[0] == 'K' && data[3] == '*') {
			return "K" + (char) (((data[1] & 0xff) << 8) | (data[2] & 0xff));
		}
		return new String(data, 0, length, java.nio.charset.StandardCharsets.ISO_8859_1);
	}
}
