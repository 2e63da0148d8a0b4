package wannabe.realistic.brdf;
// ESQUELETO: compila, falta su comportamiento real
import wannabe.realistic.math.Vector3D;
public class He_BRDF extends BRDF {
	public He_BRDF(float lambda, int terms, float ior, float ioe) {}
	public float eval(Vector3D in, Vector3D normal, Vector3D out) { return 0; }
	public String getName() { return "He_BRDF"; }
	public void setParam(float lambda, float sigma, float tau, float step) {}
}
