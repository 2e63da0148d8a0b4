package wannabe.newgui;
// ESQUELETO: compila, falta su comportamiento real
public class RecentFiles {
	public static void load() {}
}
