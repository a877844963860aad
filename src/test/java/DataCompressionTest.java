/*
 * Checks PackBits output byte for byte: one test mixes a run with a literal stretch, the other
 * feeds 300 bytes so packets reach the 128-byte cap, with dest sized by getPackBitsMaxDestBytes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class DataCompressionTest {
	@Test
	public void packsRunsAndLiteralStretches() {
		byte[] src = {5, 5, 5, 5, 1, 2, 2, 3};
		byte[] dest = new byte[DataCompression.getPackBitsMaxDestBytes(src.length)];

		int size = DataCompression.packBits(src, dest, src.length);

		// Four 5s give header 1-4 = -3; the pair of 2s is too short to end the literal, so 1,2,2,3
		// share header 4-1 = 3.
		assertArrayEquals(new byte[] {-3, 5, 3, 1, 2, 2, 3}, Arrays.copyOf(dest, size));
	}

	@Test
	public void splitsLongStretchesIntoPacketsOf128() {
		byte[] run = new byte[300];
		Arrays.fill(run, (byte) 7);
		byte[] dest = new byte[DataCompression.getPackBitsMaxDestBytes(300)];
		int size = DataCompression.packBits(run, dest, 300);
		assertArrayEquals(new byte[] {-127, 7, -127, 7, -43, 7}, Arrays.copyOf(dest, size));

		byte[] literal = new byte[300];
		for (int i = 0; i < 300; i++) literal[i] = (byte) i;
		size = DataCompression.packBits(literal, dest, 300);
		assertEquals(dest.length, size);
		assertEquals(127, dest[0]);
		assertEquals(127, dest[129]);
		assertEquals(43, dest[258]);
		assertArrayEquals(Arrays.copyOfRange(literal, 128, 256), Arrays.copyOfRange(dest, 130, 258));
	}
}
