/*
 * Writes generated RGB images as PICT through SADoStuff, reads each file back with ImageIO and
 * requires every pixel to match, then checks that PICTImageSaver.saveIt reports false with no
 * image or with a folder as its path.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PICTImageSaverTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Left half flat, right half varied pixels
	private static BufferedImage sample(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The left half is one colour, giving long runs, while the right half mixes x and
				// y so neighbouring pixels differ.
				image.setRGB(x, y, x < width / 2 ? 0x20a0f0 : (x * 40503 + y * 9973) & 0xffffff);
			}
		}
		return image;
	}

	private void assertSavedAndReadBack(BufferedImage image) throws Exception {
		File file = folder.newFile("Spin.pict");
		new SADoStuff().save(file, image);

		// If no installed reader decodes the file, ImageIO.read returns null and the next line
		// throws.
		BufferedImage read = ImageIO.read(file);

		assertEquals(image.getWidth(), read.getWidth());
		assertEquals(image.getHeight(), read.getHeight());
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				assertEquals("pixel " + x + "," + y, image.getRGB(x, y), read.getRGB(x, y));
			}
		}
	}

	@Test
	public void wideSheetRowsCarryWordCounts() throws Exception {
		assertSavedAndReadBack(sample(70, 9));
	}

	@Test
	public void narrowSheetRowsCarryByteCounts() throws Exception {
		assertSavedAndReadBack(sample(20, 7));
	}

	@Test
	public void saveFailsWithoutImageOrWithAPathThatCannotBeOpened() throws Exception {
		PICTImageSaver saver = new PICTImageSaver();
		saver.setSavePath(new File(folder.getRoot(), "none.pict").getPath());
		// No image has been set yet, so the save must report failure.
		assertFalse(saver.saveIt());

		// After a save that worked, a path that cannot be opened (a folder) still fails.
		saver.setSaveImage(sample(20, 7));
		assertTrue(saver.saveIt());
		// newFolder makes a directory under this name, which cannot be opened as a file to write.
		saver.setSavePath(folder.newFolder("Spin.pict").getPath());
		assertFalse(saver.saveIt());
	}
}
