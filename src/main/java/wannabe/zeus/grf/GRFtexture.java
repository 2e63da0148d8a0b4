package wannabe.zeus.grf;

import com.sun.j3d.utils.image.TextureLoader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.media.j3d.Appearance;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;

import wannabe.newgui.ESUtils;

/**
 * guarda la informacion de una textura importada desde
 * un fichero .grf
 */
public class GRFtexture {
    public GRFtexture(String _fileName, int _it) {
        fileName = _fileName;
        it = _it;
    }

    public float[] getRGB(float u, float v) {
        float[] rgb = new float[3];
        System.out.println("SORRY    Not yet implemented !!!!");
        return rgb;
    }

    /**
     * The file is read again on every call. If the image cannot be read, the appearance is left
     * untouched.
     */
    public void activateTexture(Appearance appearance) {
        //crea un buffered image a partir del fichero
        BufferedImage bufferedimage = ESUtils.getBufferedImage(new File(fileName));
        if (bufferedimage == null) {
            return;
        }

        //habilito la textura por defecto
        TextureLoader textureloader = new TextureLoader(bufferedimage);
        Texture texture = textureloader.getTexture();

        TextureAttributes textureattributes = new TextureAttributes();
        // MODULATE multiplies the texture by the lit material color, so lighting still shows on
        // the textured surface.
        textureattributes.setTextureMode(TextureAttributes.MODULATE);

        appearance.setTexture(texture);
        appearance.setTextureAttributes(textureattributes);
        System.out.println("Activate " + texture + " in app " + appearance + " like " + textureattributes);

    }

    //devuelve el nombre del fichero asociado a la textura
    public String getFileName() {
        return fileName;
    }

    //devuelve el indice en los datos importados, al usar Zeus
    public int getIndex() {
        return it;
    }

    private String fileName;
    //identificador del indice (importacion grf)
    private int it;
}
