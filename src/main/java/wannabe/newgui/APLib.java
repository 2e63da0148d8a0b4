package wannabe.newgui;

import java.io.File;

/**
 * Utilidades del programa.
 */
public class APLib {

	/**
	 * Borra los ficheros de la carpeta temporal del programa (SysProps.TEMP_DIR).
	 */
	public static void clearTempFiles() {
		File[] files = SysProps.TEMP_DIR.listFiles();
		if (files == null)
			return;
		for (File f : files)
			if (f.isFile() && !f.delete())
				System.out.println("No se pudo borrar " + f);
	}
}
