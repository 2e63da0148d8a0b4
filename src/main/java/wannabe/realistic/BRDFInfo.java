package wannabe.realistic;
// ESQUELETO: compila, falta su comportamiento real
public class BRDFInfo {
	public void set(String id, String file, int type, String typeName) {}
	public void setParams(float[] p) {}
	public boolean used() { return false; }
	public String readAllParams() { return ""; }
}
