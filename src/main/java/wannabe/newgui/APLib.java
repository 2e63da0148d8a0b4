package wannabe.newgui;
// ESQUELETO: compila, falta su comportamiento real
public class APLib {
	public static void clearTempFiles() {}
}
