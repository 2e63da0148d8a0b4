package wannabe.realistic;
// ESQUELETO: compila, falta su comportamiento real
public class BrdfFlavour {
	public static int nMODELS = 18;
	public BRDFInfo[] dataBRDF = new BRDFInfo[nMODELS];
	public boolean doPaint;
	public void addBrdfInstance(int type, String typeName, String id, wannabe.realistic.brdf.BRDF b) {}
	public BRDFInfo getBrdfInfoUsed() { return null; }
	public void setParameter(int slot, float value) {}
}
