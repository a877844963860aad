/*
 * Checks the sheets SADoStuff builds: 36 turned copies of one image laid six to a row, twelve
 * images in a grid three wide, and an alpha mask read into a gray image.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class SADoStuffTest {
	private final SADoStuff doStuff = new SADoStuff();

	@Test
	public void spinSingleDrawsTurnedFramesSixARow() {
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 40, 40);
		g.setColor(Color.red);
		g.fillRect(28, 8, 5, 5);  // centred on pixel (30,10)
		g.dispose();

		// 36 frames split 360 degrees into 10-degree steps; frame k sits at column k%6, row k/6,
		// so the sheet is 6 x 40 pixels each way.
		BufferedImage sheet = (BufferedImage) doStuff.createSpinSingle(image, 36);

		assertEquals(240, sheet.getWidth());
		assertEquals(240, sheet.getHeight());
		// Frame 0 is unturned and must copy the source exactly.
		for (int y = 0; y < 40; y++) {
			for (int x = 0; x < 40; x++) {
				assertEquals(image.getRGB(x, y), sheet.getRGB(x, y));
			}
		}
		// The 10th frame (row 1, column 3) is turned 90 degrees clockwise: (30,10) goes to (29,30).
		assertEquals(Color.red.getRGB(), sheet.getRGB(3*40 + 29, 40 + 30));
		assertEquals(Color.white.getRGB(), sheet.getRGB(3*40 + 30, 40 + 10));
		// The 2nd frame, turned 10 degrees, leaves its corners empty: nothing of the 1st frame stays there.
		assertEquals(Color.black.getRGB(), sheet.getRGB(40, 0));
	}

	@Test
	public void spinMultiLaysImagesOutInAGrid() {
		BufferedImage images[] = new BufferedImage[12];
		for (int k = 0; k < 12; k++) {
			images[k] = new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = images[k].createGraphics();
			g.setColor(new Color(k * 20, 255 - k * 20, k));
			g.fillRect(0, 0, 5, 4);
			g.dispose();
		}

		// Twelve 5x4 images at three per row give 3 x 5 = 15 wide and 4 x 4 = 16 high.
		BufferedImage sheet = (BufferedImage) doStuff.createSpinMulti(images);

		assertEquals(15, sheet.getWidth());
		assertEquals(16, sheet.getHeight());
		for (int k = 0; k < 12; k++) {
			// Image k lands at column k%3, row k/3, and pixel (2,1) inside it is sampled; for
			// example k = 7 is read at (7, 9).
			assertEquals(images[k].getRGB(0, 0), sheet.getRGB((k % 3) * 5 + 2, (k / 3) * 4 + 1));
		}
	}

	@Test
	public void maskHoldsTheAlphaAsGrayLevels() {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				// Alpha x*16+y takes each value 0..255 once, so the full gray range is checked;
				// pixel (3,5) has alpha 53.
				image.setRGB(x, y, ((x * 16 + y) << 24) | 0x336699);
			}
		}

		BufferedImage mask = doStuff.extractMaskSingle(image);

		assertEquals(BufferedImage.TYPE_BYTE_GRAY, mask.getType());
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				assertEquals(x * 16 + y, mask.getRaster().getSample(x, y, 0));
			}
		}
	}
}
