import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

/**********************************************************************
   * Saves an image in Macintosh PICT format.
   * <p>
   * Usage:
   *<pre>
   * PICTImageSaver imgSaver;
   *
   * if (imgSaver == null) imgSaver = new PICTImageSaver();
   *
   * imgSaver.setSaveImage(savePicture);   // savePicture is an AWT type Image variable
   *
   * imgSaver.setSavePath(savePath);       // savePath is a String
   * imgSaver.saveIt();  // save picture as .pct (PICT) file
   *</pre>
   * <p>
 *********************************************************************/
public class PICTImageSaver extends ImageSaverInterface implements Serializable, ImageConsumer {

    /**
     * Identifiers returned by the three format getters below.
     */
    public final static String FORMAT_CODE = "PICT";
    public final static String FORMAT_COMPLETE_NAME = "Macintosh PICT";
    public final static String FORMAT_EXTENSION = "pct";

    private final int SRC_COPY                = 0;
    private final int PICT_NULL_HEADER_SIZE   = 512;
    private final int IMAGE_RESOLUTION        = 72;  // pixels per inch
    private final int NBR_BYTES_IN_WORD       = 2;
    private final int NBR_BYTES_IN_LONG       = 4;

    /**
     * Opcodes are written as 16-bit big-endian words; 0x0C00 is the version 2 header opcode.
     */
    private final int OP_CLIP_RGN             = 1;
    private final int OP_VERSION              = 17;
    private final int OP_DEF_HILITE           = 30;
    private final int OP_V2_HEADER_OP         = 0x0c00;
    private final int OP_DIRECT_BITS_RECT     = 154;
    private final int OP_END_OF_PICTURE       = 255;

    /**
     * 767 is 0x02FF, written straight after OP_VERSION to mark a version 2 picture; 65534 is
     * 0xFFFE.
     */
    private final int OP_VERSION_2            = 767;
    private final int EXT_VERSION_2_CODE      = 65534;

    private FileOutputStream writeFileHandle;
    private int    width;
    private int    height;
    private int    rowBytes;
    private int    saveStatus;
    private int    byteCount;
    private byte[] scanlineBytes;
    private byte[] packedScanlineBytes;
    private int    scanWidthLeft;

    public String getFormatCode() {
        return FORMAT_CODE;
    }


    public String getFormatString() {
        return FORMAT_COMPLETE_NAME;
    }


    public String getFormatExtension() {
        return FORMAT_EXTENSION;
    }

    /********************************************************************
       * Saves image contained in variable <b>saveImage</b> in PICT file
       * format address by <b>savePath</b> on disk.
       * <p>
       * @return        true if image production was started, false otherwise.
     *******************************************************************/
    public boolean saveIt() {
        // Returns before any file is opened when no image was set.
        if (saveImage == null) return false;

        // Clears the flags left by an earlier save, since every callback ORs new flags into this
        // value.
        saveStatus = 0;

        // A failed open is only printed to standard output, not thrown; the null check below then
        // ends the save.
        try {
            // must be opened and closed here
            writeFileHandle = new FileOutputStream(savePath);
        } catch (IOException e) {
            System.out.println("IOException occurred opening FileOutputStream : "+e);
            writeFileHandle = null;  // drops the stream an earlier save closed
        }  // end of catch

        if (writeFileHandle == null) return false;

        // True means production was started, not that the file is written; the stream stays open
        // until imageComplete closes it, so poll checkSave for the 0x20 flag.
        ImageProducer ip = saveImage.getSource();
        if (ip == null) return false;

        ip.startProduction(this);

        return true;
    }

    /********************************************************************
       * Returns the save status code, a set of flags updated while
       * the image is being written.
       *
       * @return    Save status.
     *********************************************************************/
    public int checkSave() {
        // STATICIMAGEDONE and SINGLEFRAMEDONE are set after the header, 8 after each pixel batch
        // and 0x20 after completion; any I/O failure assigns 64, wiping the flags set before it.
        return saveStatus;
    }



    /********************************************************************
       * Implementation of ImageConsumer interface;
       * records in the save status that properties were delivered.
       * @param     props    Property hash table.
     *********************************************************************/
    public void setProperties(Hashtable props) {
        saveStatus = (saveStatus | IMAGEABORTED);
    }


    /** Implementation of the <b>ImageConsumer</b> interface;
       * no action is taken when this method is entered.
       * @param hintflags
       */
    public void setHints(int hintflags) {}


    /** Implementation of the <b>ImageConsumer</b> interface;
       *  no action is taken when this method is entered.
     *  @param model
     */
    public void setColorModel(ColorModel model) {}


    /************************************************************
       * Implementation of the <b>ImageConsumer</b> interface;
       * <p>
       * Write out a PICT header and a 512 byte null header.
       * Sets a few global variables.
       *
       * @param w
       * @param h
     *************************************************************/
    public void setDimensions(int w, int h) {

        // Scratch buffers reused for every field; setIntAsBytes fills them big-endian.
        byte[] byte_buf = new byte[1];
        byte[] word_buf = new byte[2];
        byte[] rect_buf = new byte[8];
        byte[] long_buf = new byte[4];

        // Set a few global variables for easy use
        width  = w;
        height = h;

        // begin writing the PICT header
        byteCount = 0;  // reset byte count to zero bytes

        // 512-byte header: the first four bytes are 'PICT' and the rest stay zero.
        byte[] buf = new byte[PICT_NULL_HEADER_SIZE];
        buf[0]='P';
        buf[1]='I';
        buf[2]='C';
        buf[3]='T';

        // On every write failure saveStatus becomes 64 and writing carries on, and byteCount still
        // advances.
        try {
            writeFileHandle.write(buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        // byteCount includes the 512-byte header; imageComplete uses it only to pad to an even
        // length.
        byteCount = byteCount + buf.length;



        // Write picture size : 6 00 00
        // For now, just use placeholders. Fill in file size when finished.
        for (int i=0; i<word_buf.length; i++) word_buf[i] = 0;
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;



        // Write 8-byte rectangle (top, left, bottom, right)...
        // Top Left Bottom Right   8  00 00 hh ww
        setIntAsBytes(0, rect_buf, 2, 4);
        setIntAsBytes(0, rect_buf, 0, 2);
        setIntAsBytes(w, rect_buf, 6, 8);
        setIntAsBytes(h, rect_buf, 4, 6);
        try {
            writeFileHandle.write(rect_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + rect_buf.length;


        // Version...
        setIntAsBytes(OP_VERSION, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;

        setIntAsBytes(OP_VERSION_2, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;


        // Version 2 header opcode
        setIntAsBytes(OP_V2_HEADER_OP, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;


        // Extended version 2 code, reserved word and resolution
        setIntAsBytes(EXT_VERSION_2_CODE, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;

        setIntAsBytes(0, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;

        // Each resolution is an integer word followed by a zero word, i.e. 72.0 in 16.16 fixed
        // point.
        setIntAsBytes(IMAGE_RESOLUTION, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch

        setIntAsBytes(0, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch

        setIntAsBytes(IMAGE_RESOLUTION, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch

        setIntAsBytes(0, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch

        // Covers the four resolution words written since the reserved word: 4 * 2 = 8 bytes.
        byteCount = byteCount + word_buf.length*4;


        // The same full-image rectangle serves as the header's source bounds.
        try {
            writeFileHandle.write(rect_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + rect_buf.length;


        setIntAsBytes(0, long_buf, 0, long_buf.length);
        try {
            writeFileHandle.write(long_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + long_buf.length;


        // write OP_DEF_HILITE
        setIntAsBytes(OP_DEF_HILITE, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;


        // write OP_CLIP_RGN info
        setIntAsBytes(OP_CLIP_RGN, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch

        setIntAsBytes(10, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length*2;

        try {
            writeFileHandle.write(rect_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + rect_buf.length;


        // Write out the the OP_DIRECT_BITS_RECT opcode and things preceding it
        setIntAsBytes(OP_DIRECT_BITS_RECT, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;

        setIntAsBytes(OP_END_OF_PICTURE, long_buf, 0, long_buf.length);  // just a placeholder 255
        try {
            writeFileHandle.write(long_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + long_buf.length;


        // rowBytes must fit in 15 bits because the top bit is the PixMap flag, so width must stay
        // at or below 8191; for width 100 the word is 0x0190, sent as 0x8190.
        rowBytes = width*NBR_BYTES_IN_LONG;   // RGB packed to 32-bit long
        setIntAsBytes(rowBytes, word_buf, 0, word_buf.length);
        word_buf[0] = (byte) (word_buf[0] | 128); // This turns bit 7 of rowBytes on to indicate PixMap
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;


        try {
            writeFileHandle.write(rect_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + rect_buf.length;


        setIntAsBytes(0, word_buf, 0, word_buf.length);  // pmVersion set to 0
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;

        // packType 4 matches the rows setPixels writes: separate red, green and blue planes, each
        // packed.
        setIntAsBytes(4, word_buf, 0, word_buf.length);  // packType
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;

        setIntAsBytes(0, long_buf, 0, long_buf.length);
        try {
            writeFileHandle.write(long_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + long_buf.length;

        // Same 16.16 fixed-point resolution layout as in the version 2 header.
        setIntAsBytes(IMAGE_RESOLUTION, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch

        setIntAsBytes(0, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch

        setIntAsBytes(IMAGE_RESOLUTION, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch

        setIntAsBytes(0, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch

        byteCount = byteCount + word_buf.length*4;


        // pixelType 16 marks direct (RGB) pixels, paired with 32 bits per pixel and three 8-bit
        // components.
        setIntAsBytes(16, word_buf, 0, word_buf.length);  // pixelType
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;

        setIntAsBytes(32, word_buf, 0, word_buf.length);  // pixelSize
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;

        setIntAsBytes(3, word_buf, 0, word_buf.length);  // cmpCount (3 components for RGB)
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;

        setIntAsBytes(8, word_buf, 0, word_buf.length);  // cmpSize
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;


        setIntAsBytes(0, long_buf, 0, long_buf.length);  // planeBytes
        try {
            writeFileHandle.write(long_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + long_buf.length;


        setIntAsBytes(0, long_buf, 0, long_buf.length);  // only colortable is for direct color, so 0s
        try {
            writeFileHandle.write(long_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + long_buf.length;


        setIntAsBytes(0, long_buf, 0, long_buf.length);  // reserved is always 0
        try {
            writeFileHandle.write(long_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + long_buf.length;



        // Source and destination rectangles are both the full image, so no scaling is requested.
        try {
            writeFileHandle.write(rect_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch

        try {
            writeFileHandle.write(rect_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + rect_buf.length*2;


        // Transfer mode word
        setIntAsBytes(SRC_COPY, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch
        byteCount = byteCount + word_buf.length;



        // Planar layout: for width 100 this is 300 bytes, red 0-99, green 100-199, blue 200-299.
        scanlineBytes       = new byte[width*3];  // stores one scanline worth of pixels (RGB)
        // Sized for the worst-case PackBits output of one full row.
        packedScanlineBytes = new byte[DataCompression.getPackBitsMaxDestBytes(scanlineBytes.length)];
        scanWidthLeft       = width;

        // Set before any pixel arrives; it marks only that the header was written.
        saveStatus = (saveStatus | STATICIMAGEDONE | SINGLEFRAMEDONE);
    }


    /********************************************************************
       * Implementation of the <b>ImageConsumer</b> interface.
       * <p>
       * @param x
       * @param y
       * @param w
       * @param h
       * @param model
       * @param pixels
       * @param off
       * @param scansize
       */
    public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
        int rgb;
        int packed_size;

        byte[] byte_buf = new byte[1];
        byte[] word_buf = new byte[2];

        // For each row...
        for (int i=0; i<h; i++) {

            // Counts pixels still missing from the current row. A row is flushed only when this
            // reaches exactly 0, and y is ignored, so rows must arrive top to bottom and pieces of
            // a row must sum to width.
            scanWidthLeft = scanWidthLeft-w;

            // Pack pixels in other order as planes (32-bit conversion)
            for (int j=0; j<w; j++) {
                // Byte pixels are colour-model indices, masked to 0..255 before lookup; alpha is
                // dropped.
                rgb = model.getRGB(pixels[off + i*scansize + j] & 0xff);
                // x places this piece at its column inside each of the three planes.
                scanlineBytes[x+        j] = (byte) ((rgb >> 16) & 0xff);   // red
                scanlineBytes[x+width  +j] = (byte) ((rgb >> 8) & 0xff);    // green
                scanlineBytes[x+width*2+j] = (byte) (rgb & 0xff);           // blue
            }

            if (scanWidthLeft == 0) {
                // Pack source scanlineBytes into destination packedScanlineBytes
                packed_size = DataCompression.packBits(scanlineBytes, packedScanlineBytes, scanlineBytes.length);

                // Write out packedScanlineBytes to file - preceded by (packed) number of bytes in scanline
                if (rowBytes > 250) {
                    setIntAsBytes(packed_size, word_buf, 0, word_buf.length);
                    try {
                        writeFileHandle.write(word_buf);
                    } catch (IOException e) {
                        saveStatus = 64;
                    }  // end of catch
                    byteCount = byteCount + word_buf.length;
                } else {
                    setIntAsBytes(packed_size, byte_buf, 0, byte_buf.length);
                    try {
                        writeFileHandle.write(byte_buf);
                    } catch (IOException e) {
                        saveStatus = 64;
                    }  // end of catch
                    byteCount = byteCount + byte_buf.length;
                }

                try {
                    writeFileHandle.write(packedScanlineBytes, 0, packed_size);
                } catch (IOException e) {
                    saveStatus = 64;
                }  // end of catch
                byteCount = byteCount + packed_size;

                // Only the full-row counter is reset; the plane buffer is overwritten by the next
                // row.
                scanWidthLeft = width;  // reset for next line
            }
        }

        // Set after every call, even when no row was completed.
        saveStatus = (saveStatus | 8);
    }


    /**
      *
      * @param x
      * @param y
      * @param w
      * @param h
      * @param model
      * @param pixels
      * @param off
      * @param scansize
      */
    public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
        int rgb;
        int packed_size;

        byte[] byte_buf = new byte[1];
        byte[] word_buf = new byte[2];

        // For each row...
        for (int i=0; i<h; i++) {

            scanWidthLeft = scanWidthLeft-w;

            // Pack pixels in other order as planes (32-bit conversion)
            for (int j=0; j<w; j++) {
                // Same row assembly as the byte variant; int pixels go to the model unmasked.
                rgb = model.getRGB(pixels[off + i*scansize + j]);
                scanlineBytes[x+        j] = (byte) ((rgb >> 16) & 0xff);   // red
                scanlineBytes[x+width  +j] = (byte) ((rgb >> 8) & 0xff);    // green
                scanlineBytes[x+width*2+j] = (byte) (rgb & 0xff);           // blue
            }

            if (scanWidthLeft == 0) {
                // Pack source scanlineBytes into destination packedScanlineBytes
                packed_size = DataCompression.packBits(scanlineBytes, packedScanlineBytes, scanlineBytes.length);

                // Write out packedScanlineBytes to file - preceded by (packed) number of bytes in scanline
                if (rowBytes > 250) {
                    setIntAsBytes(packed_size, word_buf, 0, word_buf.length);
                    try {
                        writeFileHandle.write(word_buf);
                    } catch (IOException e) {
                        saveStatus = 64;
                    }  // end of catch
                    byteCount = byteCount + word_buf.length;
                } else {
                    setIntAsBytes(packed_size, byte_buf, 0, byte_buf.length);
                    try {
                        writeFileHandle.write(byte_buf);
                    } catch (IOException e) {
                        saveStatus = 64;
                    }  // end of catch
                    byteCount = byteCount + byte_buf.length;
                }

                try {
                    writeFileHandle.write(packedScanlineBytes, 0, packed_size);
                } catch (IOException e) {
                    saveStatus = 64;
                }  // end of catch
                byteCount = byteCount + packed_size;

                scanWidthLeft = width;  // reset for next line
            }
        }
        saveStatus = (saveStatus | 8);
    }


    /* * *********************************************************************
       * Implementation of the <b>ImageConsumer</b> interface.
       * <p>
       * Writes footer information to finish the file.
       *  @param status
     * *************************************************************************/
    public void imageComplete(int status) {
        byte[] byte_buf = new byte[1];
        byte[] word_buf = new byte[2];

        // pad to even byte
        if ((byteCount & 1) > 0) {
            byte_buf[0] = 0;
            try {
                writeFileHandle.write(byte_buf);
            } catch (IOException e) {
                saveStatus = 64;
            }  // end of catch
        }


        // Write out OP_END_OF_PICTURE opcode - 16 bits to create pure PICT file
        setIntAsBytes(OP_END_OF_PICTURE, word_buf, 0, word_buf.length);
        try {
            writeFileHandle.write(word_buf);
        } catch (IOException e) {
            saveStatus = 64;
        }  // end of catch


        // Close file handle
        if (writeFileHandle != null) {
            try {
                writeFileHandle.close();
            } catch (IOException e) {
                saveStatus = 64;
            }  // end of catch
        }


        saveStatus = (saveStatus | 0x20);
    }


    /*****************************************************************
       * Takes an int, and then stores it in an array as a series of bytes.
       *<p>
       * @param value
       * @param bytes
       * @param startOff
       * @param endOff
       *
       ***************************************************************/
    private void setIntAsBytes(int value, byte[] bytes, int startOff, int endOff) {
        // Writes value big-endian into bytes[startOff..endOff) and drops the higher bytes: 400
        // into two bytes gives 0x01 0x90, 300 into one byte gives 0x2C.
        int shift_cnt = 0;
        for (int i=endOff-1; i>=startOff; i--) {
            bytes[i] = (byte) ((value >> shift_cnt) & 0xff);
            shift_cnt = shift_cnt + 8;
        }
    }



}  // end of PICTImageSaver
