package wannabe.realistic.brdf;
// ESQUELETO: compila, falta su comportamiento real
import wannabe.realistic.math.Vector3D;
public class Schlick_BRDF extends BRDF {
	public Schlick_BRDF(float C, float r, float p) {}
	public float eval(Vector3D in, Vector3D normal, Vector3D out) { return 0; }
	public String getName() { return "Schlick_BRDF"; }
	public float _C, _r, _p; public boolean isDouble;
}
