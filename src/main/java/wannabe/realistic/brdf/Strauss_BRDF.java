package wannabe.realistic.brdf;
// ESQUELETO: compila, falta su comportamiento real
import wannabe.realistic.math.Vector3D;
public class Strauss_BRDF extends BRDF {
	public Strauss_BRDF(float s, float m, float ks, float kd) {}
	public float eval(Vector3D in, Vector3D normal, Vector3D out) { return 0; }
	public String getName() { return "Strauss_BRDF"; }
}
