/*
 * Binds a UDP socket on a free loopback port and runs the wakeup task at it with a mixed-case MAC
 * whose bytes are split by both ':' and '-'. The received packet must be 102 bytes: six 0xff
 * bytes, then the MAC 16 times. A MAC with non-hex digits must give exit code 100.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class WakeupTaskTest {

	@Test
	void sendsMagicPacket() throws Exception {
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			// A ten-second timeout makes receive fail rather than hang if no packet arrives.
			socket.setSoTimeout(10000);
			int rc = TaskFixture.run("wakeupTask", "wakeupMagic", "00:1A-2b:3C:4d:5E", "127.0.0.1",
					Integer.toString(socket.getLocalPort()));
			assertEquals(0, rc);

			// The buffer is larger than the packet, so any extra bytes would show in the received
			// length.
			byte[] buffer = new byte[200];
			DatagramPacket received = new DatagramPacket(buffer, buffer.length);
			socket.receive(received);

			// 6 + 16 × 6 = 102 bytes.
			byte[] expected = new byte[102];
			Arrays.fill(expected, 0, 6, (byte) 0xff);
			byte[] mac = { 0x00, 0x1a, 0x2b, 0x3c, 0x4d, 0x5e };
			for (int i = 6; i < 102; i += 6)
				System.arraycopy(mac, 0, expected, i, 6);
			assertArrayEquals(expected, Arrays.copyOf(buffer, received.getLength()));
		}
	}

	@Test
	void malformedMacIsBadParameter() {
		assertEquals(100, TaskFixture.run("wakeupTask", "wakeupBadMac", "00:11:22:33:44:ZZ", "127.0.0.1", "9"));
	}
}
