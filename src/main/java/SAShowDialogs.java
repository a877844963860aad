/*
 * Runs the program's whole flow through modal dialogs: a notice, a multi-file open chooser,
 * prompts for frame count and mask, then one save chooser per result. Every chosen name is checked
 * for a jpg, jpeg, png or gif ending before any file is loaded; one bad name shows an error and
 * opens a fresh chooser by calling showOpen again. Several files are tiled into one grid, a single
 * file becomes a rotated spin, and a requested mask is built from the same images.
 */
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class SAShowDialogs {
	public void showWarning() {

		JOptionPane.showMessageDialog(null,"The first dialog will be an open dialog, you can only open JPEGs, GIFs, and PNGs currently.\n"+
					  "If you want it to make a rotated spin from one image, only choose one image.\n\n"+
					  "If it is a single image, it will ask for the total amount of frames to be created, only numbers divisible by 6 allowed.\n\n"+
					  "If the picture or pictures have an alpha channel, it will ask whether you want to extract them as a mask.\n\n"+
					  "The second dialog will be a save dialog, it will auto save as a PICT,\n"+
					  "but it doesn't add the extension, so add .pict to the end.\n\n"+
					  "If you decided to extract a mask, it will pop up another dialog asking where to save it.");
		// The open dialog follows at once, so main's single call covers the whole run.
		showOpen();
	}


	public void showOpen() {
		BufferedImage loadimages[] = null;
		RenderedImage finalimage = null;
		RenderedImage finalmask = null;
		SADoStuff doStuff = new SADoStuff();
		JFileChooser chooser = new JFileChooser();
		boolean exmask = false;

		chooser.setMultiSelectionEnabled(true);
		chooser.setDialogTitle("Open JPEG, GIF, or PNG Image/s");
		if(chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			File loadfiles[] = chooser.getSelectedFiles();
			for (int num=0;num<loadfiles.length;num++){
				String file = loadfiles[num].getName();
				boolean atit = false;
				String extension = "";
				// Keeps the text after the last dot; the comparison below ignores case, so "JPG" is
				// accepted.
				for (int where=0;file.length()>where;where++) {
					// For "a.b.JPG" the extension ends as "JPG"; a name with no dot leaves it
					// empty, which fails the check.
					if (file.charAt(where) == '.') {
						atit=true;
						extension="";  // keep only the text after the last dot
						continue;
					} else {
						if (atit) {
							extension=extension+file.charAt(where);
						}
					}
				}
				if (extension.equalsIgnoreCase("jpg")||extension.equalsIgnoreCase("png")||extension.equalsIgnoreCase("gif")||extension.equalsIgnoreCase("jpeg")) {}else {
					JOptionPane.showMessageDialog(null,"Error!!!\nYou must select either a JPEG, PNG, or a GIF Image.");
					showOpen();
					return;
				}
			}
			loadimages = new BufferedImage[loadfiles.length];
			for (int num=0;num<loadfiles.length;num++){
				loadimages[num]=doStuff.load(loadfiles[num]);
			}

			if(loadimages.length > 1) {
				// Only the first image's alpha decides whether the mask question is asked; the
				// answer covers all images.
				if (loadimages[0].getAlphaRaster() != null) {
					if(JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null,"Do you wish to extract mask from alpha channel?")) {
						exmask = true;
						finalmask=doStuff.createSpinMulti(doStuff.extractMaskMulti(loadimages));
					}
				}
				finalimage=doStuff.createSpinMulti(loadimages);

			} else if (loadimages.length == 1) {
				int total = 36;
				// Cancel returns null and non-numeric text fails; either ends here with nothing
				// saved.
				try {
					total=Integer.parseInt(JOptionPane.showInputDialog(null,"Please enter the number of frames to create",new Integer(36)));
				} catch (NumberFormatException e) {
					return;
				}
				if(loadimages[0].getAlphaRaster() != null) {
					if(JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null,"Do you wish to extract mask from alpha channel?")) {
						exmask = true;
					// The mask is made before the spin because createSpinSingle sets the source's
					// alpha to fully opaque.
					finalmask=doStuff.createSpinSingle(doStuff.extractMaskSingle(loadimages[0]),total);
					}
				}
				finalimage=doStuff.createSpinSingle(loadimages[0],total);
			}
			// Each result gets its own save chooser, the spin first and then the mask.
			showSave(finalimage,"Spin");
			if (exmask) {showSave(finalmask,"Mask");}
		}
	}
	public void showSave(RenderedImage finalimage, String name) {
		JFileChooser chooser = new JFileChooser();
		SADoStuff doStuff = new SADoStuff();
		// Prefills the chooser with Spin.pict or Mask.pict; cancelling writes nothing.
		chooser.setSelectedFile(new File(name+".pict"));
		chooser.setDialogTitle("Save PICT Image");
		if(chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			doStuff.save(chooser.getSelectedFile(),finalimage);
		}
	}
}
