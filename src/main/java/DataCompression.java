/**********************************************************************
   * Macintosh PackBits compression, as used for the rows of a PICT file.
 *********************************************************************/
public class DataCompression {

    private final static int MAX_PACKET_BYTES = 128;

    /********************************************************************
       * Packs the first <b>srcBytes</b> bytes of <b>src</b> into <b>dest</b>.
       * A header n of 0..127 is followed by n+1 literal bytes; a header n
       * of -1..-127 is followed by one byte that is repeated 1-n times.
       *
       * @return    Number of bytes written to dest.
     *******************************************************************/
    public static int packBits(byte[] src, byte[] dest, int srcBytes) {
        int in  = 0;
        int out = 0;

        while (in < srcBytes) {
            // Length of the run of equal bytes starting at in
            int run = 1;
            while (in+run < srcBytes && run < MAX_PACKET_BYTES && src[in+run] == src[in]) run++;

            if (run > 1) {
                dest[out++] = (byte) (1-run);
                dest[out++] = src[in];
                in = in + run;
            } else {
                // Literal bytes up to the next run of three equal bytes; a shorter run
                // would cost a header more than it saves
                int start = in;
                in++;
                while (in < srcBytes && in-start < MAX_PACKET_BYTES
                       && !(in+2 < srcBytes && src[in] == src[in+1] && src[in] == src[in+2])) in++;
                dest[out++] = (byte) (in-start-1);
                System.arraycopy(src, start, dest, out, in-start);
                out = out + in-start;
            }
        }
        return out;
    }

    /********************************************************************
       * @return    The most bytes packBits can write for srcBytes bytes:
       *            one header byte for each literal packet of 128 bytes.
     *******************************************************************/
    public static int getPackBitsMaxDestBytes(int srcBytes) {
        return srcBytes + (srcBytes+MAX_PACKET_BYTES-1)/MAX_PACKET_BYTES;
    }
}
