package wannabe.realistic;
// ESQUELETO: compila, falta su comportamiento real
public class FancySoft {
	public BrdfFlavour frManager = new BrdfFlavour();
}
