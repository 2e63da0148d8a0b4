package wannabe.newgui;

/**
 * Carpetas donde empiezan los dialogos de ficheros de la barra: chooserdir el de abrir, modeldir el
 * de exportar. Cada dialogo recuerda la ultima carpeta usada; SysProps las guarda.
 */
public class FileManager {
	public static String chooserdir;
	public static String modeldir;
}
