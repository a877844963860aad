import java.awt.Image;

/**********************************************************************
   * Base class of the image savers: holds the image to save and the
   * path of the file to save it to.
 *********************************************************************/
public abstract class ImageSaverInterface {

    protected Image  saveImage;
    protected String savePath;

    public void setSaveImage(Image image) {
        saveImage = image;
    }

    public void setSavePath(String path) {
        savePath = path;
    }
}
