package wannabe.newgui;
// ESQUELETO: compila, falta su comportamiento real
public class FileManager {
	public static String chooserdir;
	public static String modeldir;
}
