package wannabe.zeus.aspect;
// ESQUELETO: compila, falta su comportamiento real
public class Cell {
	public Cell(float u, float v, float size, Hemisphere coder, BRDF brdf) {}
	public void init() {}
	public float getIntegral() { return 0; }
}
