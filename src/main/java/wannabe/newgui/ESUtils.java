package wannabe.newgui;
// ESQUELETO: compila, falta su comportamiento real
import java.awt.image.BufferedImage;
import java.io.File;
public class ESUtils {
	public static boolean checkVersion() { return false; }
	public static void copyFile(File from, File to) {}
	public static BufferedImage getBufferedImage(File f) { return null; }
}
