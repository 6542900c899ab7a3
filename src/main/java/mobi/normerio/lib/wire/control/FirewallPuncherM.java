package mobi.normerio.lib.wire.control;

import java.net.DatagramPacket;

/***
 * Firewall puncher packet, sent on data (UDP) channel. Do not modify lengths or offsets, it will ruin the protocol.
 * Creates new packet with 2 parts:
 * 4 bytes - magic number (0x0f, 0x00, 0x00, 0x0f)
 * n bytes - telephone number
 */
public class FirewallPuncherM {
    private static final int EXACT_PHONE_LEN = 16;
    private static final int MAGIC = 0x0f;
    private static final int RESERVED = 0x00;
    private static final int HEADER_LEN = 4;
    /**
     * Header plus a 16-byte number: 4 + 16 = 20 bytes.
     */
    public static final int TOTAL_LEN = HEADER_LEN + EXACT_PHONE_LEN;

    /**
     * The packet is sized to the header plus the number's length, so a 12-character number gives a
     * 16-byte packet.
     */
    public static DatagramPacket createFirewallPuncherPacket(String strPhoneNumber) {

        /* Fill magic number and padding */
        final byte[] magicAndPhoneNumber = new byte[HEADER_LEN + strPhoneNumber.length()];
        populateMagicNumber(magicAndPhoneNumber);

        /* Fill phone number */
        System.arraycopy(strPhoneNumber.getBytes(), 0, magicAndPhoneNumber, HEADER_LEN, strPhoneNumber.length());
        return new DatagramPacket(magicAndPhoneNumber, magicAndPhoneNumber.length);
    }

    private static void populateMagicNumber(byte[] telNum) {

        telNum[0] = MAGIC;
        telNum[1] = RESERVED;
        telNum[2] = RESERVED;
        telNum[3] = MAGIC;
    }

    public static boolean lookForMagicNumber(byte[] telNum) {
        // Needs at least one byte after the header, so a bare 4-byte magic is rejected.
        return telNum.length > HEADER_LEN && telNum[0] == MAGIC && telNum[1] == RESERVED && telNum[2] == RESERVED && telNum[3] == MAGIC;
    }

    public static String getPhoneNumber(DatagramPacket firewallPuncher) {

        byte[] recBufAux = firewallPuncher.getData();
        // Reads only up to getLength(), so leftover bytes in a reused receive buffer are left out.
        return new String(recBufAux, HEADER_LEN, firewallPuncher.getLength() - HEADER_LEN);
    }

    public static int getProtocolVersion(DatagramPacket firewallPuncher) {

        byte[] recBuf = firewallPuncher.getData();
        // The fourth header byte is also read as the version, so packets built here report MAGIC.
        return recBuf[3];
    }
}
