package wannabe.newgui;
// ESQUELETO: compila, falta su comportamiento real
public class ESZap {
	public ESZap(String msg) {}
}
