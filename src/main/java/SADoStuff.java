/*
 * Turns loaded pictures into one grid image and writes it as PICT. load returns null when ImageIO
 * cannot read the file. A mask copies an image's alpha band into a grayscale image of equal size.
 * A spin either rotates one image step by step into a six-column grid or tiles several images into
 * a near-square grid, and save hands the result to the PICT saver.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

class SADoStuff {
	public void save (File savefile, RenderedImage finalimage) {

		PICTImageSaver is = new PICTImageSaver();
		is.setSaveImage ((Image)finalimage);
		is.setSavePath (savefile.getPath());
		is.saveIt();
	}
	public BufferedImage load (File file) {
		try{
			return ImageIO.read(file);
		} catch (IOException e) {
			return null;
		}
	}
	public BufferedImage extractMaskSingle(BufferedImage loadimage) {
		BufferedImage mask = new BufferedImage(loadimage.getWidth(),loadimage.getHeight(),BufferedImage.TYPE_BYTE_GRAY);

		mask.setData(loadimage.getAlphaRaster());

		return mask;
	}
	public BufferedImage[] extractMaskMulti(BufferedImage loadimages[]) {
		BufferedImage masks[] = new BufferedImage[loadimages.length];
		for(int num=0;num<loadimages.length;num++){

			masks[num] = extractMaskSingle(loadimages[num]);
		}
		return masks;
	}
	public RenderedImage createSpinSingle(BufferedImage loadimage, int total) {
		// The sheet is six frames wide and total/6 rows tall; a 40x30 image with total 36 gives
		// 240x180, and any remainder of total over six is dropped.
		BufferedImage finalimage = new BufferedImage( (loadimage.getWidth())*6, (loadimage.getHeight())*(total/6), BufferedImage.TYPE_INT_RGB );
		BufferedImage rotate = new BufferedImage( (loadimage.getWidth()), (loadimage.getHeight()), BufferedImage.TYPE_INT_RGB );
		
		// Sets every alpha sample to 255 in the caller's own image, so a mask must be taken from
		// it before this runs.
		if(loadimage.getAlphaRaster() != null) {
			int opaque[] = new int[loadimage.getWidth()*loadimage.getHeight()];
			for(int num=0;num<loadimage.getWidth()*loadimage.getHeight();num++) {
				opaque[num]=255;
		   }
			loadimage.getAlphaRaster().setPixels(0,0,loadimage.getWidth(), loadimage.getHeight(),opaque);
		}
		Graphics2D g = finalimage.createGraphics();
		Graphics2D g2 = rotate.createGraphics();
		int blank[] = new int[loadimage.getWidth()*loadimage.getHeight()];
		for(int num=0;num<total/6;num++) {
			for(int num2=0;num2<6;num2++) {
				// Clears the canvas to black first, so the corners a turn leaves bare keep nothing of
				// the last frame.
				rotate.getRaster().setDataElements(0, 0, loadimage.getWidth(), loadimage.getHeight(), blank);
				g2.drawImage(loadimage, 0, 0, null);
				// The turn accumulates on g2, so frame k is drawn after k steps of 360/total
				// degrees about the centre; 36 frames step 10 degrees each.
				g2.rotate(Math.toRadians(360.0 / total), (loadimage.getWidth()/2.0), (loadimage.getHeight()/2.0));
				g.drawImage(rotate,num2*loadimage.getWidth(),num*loadimage.getHeight(), null);
			}
		}
		
		g.dispose();
		g2.dispose();


		return finalimage;
	}
	public RenderedImage createSpinMulti(BufferedImage loadimages[]) {
		int maxwidth=0;
		int maxheight=0;

		// Takes the first width from floor(sqrt(n)) upward that divides the count: 12 images give
		// 3 columns by 4 rows, 7 give 7 by 1.
		for (maxwidth=(int)Math.sqrt(loadimages.length); true; maxwidth++) {

			if (maxwidth > loadimages.length) {
				break;
			}

			if ((loadimages.length % maxwidth) == 0) {
				break;
			}
		}
		maxheight=loadimages.length/maxwidth;

		// Tiles are sized and placed by the first image, so all images are expected to share its
		// size.
		BufferedImage finalimage = new BufferedImage( (loadimages[0].getWidth())*maxwidth, (loadimages[0].getHeight())*maxheight, BufferedImage.TYPE_INT_RGB );
		Graphics2D g = finalimage.createGraphics();
		g.setBackground(Color.orange);
		for(int num=0;num<maxheight;num++) {
			for(int num2=0;num2<maxwidth;num2++) {
				g.drawImage(loadimages[(num*maxwidth)+num2],num2*loadimages[0].getWidth(),num*loadimages[0].getHeight(),null);
			}
		}
		g.dispose();
		return finalimage;
	}
}
