package wannabe.realistic.brdf;
// ESQUELETO: compila, falta su comportamiento real
import wannabe.realistic.math.Vector3D;
public class BeardMaxwell_BRDF extends BRDF {
	public BeardMaxwell_BRDF(float omega, float tau, float Rs, float Rd, float Rv) {}
	public float eval(Vector3D in, Vector3D normal, Vector3D out) { return 0; }
	public String getName() { return "BeardMaxwell_BRDF"; }
}
