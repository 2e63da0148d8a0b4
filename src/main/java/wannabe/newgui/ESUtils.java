package wannabe.newgui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

/**
 * Utilidades del editor: version de Java, copia de ficheros e imagenes.
 */
public class ESUtils {

	/** version de Java para la que se compila el programa */
	public static final int MIN_VERSION = 17;

	/**
	 * True when the running Java is at least MIN_VERSION; otherwise prints why and returns false.
	 */
	public static boolean checkVersion() {
		String version = System.getProperty("java.specification.version");
		// "1.8" y anteriores llevan el "1." delante
		String major = version.startsWith("1.") ? version.substring(2) : version;
		int dot = major.indexOf('.');
		if (dot != -1)
			major = major.substring(0, dot);
		if (Integer.parseInt(major) >= MIN_VERSION)
			return true;
		System.out.println("Se necesita Java " + MIN_VERSION + " o posterior, esta es la version " + version);
		return false;
	}

	/**
	 * Copies from over to, replacing it. A failure is printed and the copy is skipped.
	 */
	public static void copyFile(File from, File to) {
		try {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			System.out.println("No se pudo copiar " + from + " en " + to + ": " + e);
		}
	}

	/**
	 * The image in the file, or null when it cannot be read as one.
	 */
	public static BufferedImage getBufferedImage(File file) {
		try {
			return ImageIO.read(file);
		} catch (IOException e) {
			return null;
		}
	}
}
