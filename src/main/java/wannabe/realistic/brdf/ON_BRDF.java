package wannabe.realistic.brdf;
// ESQUELETO: compila, falta su comportamiento real
import wannabe.realistic.math.Vector3D;
public class ON_BRDF extends BRDF {
	public ON_BRDF(float sigma, float r) {}
	public float eval(Vector3D in, Vector3D normal, Vector3D out) { return 0; }
	public String getName() { return "ON_BRDF"; }
}
