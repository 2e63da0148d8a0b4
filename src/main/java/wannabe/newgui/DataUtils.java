package wannabe.newgui;
// ESQUELETO: compila, falta su comportamiento real
public class DataUtils {
	public static int nComponent;
}
