package wannabe.realistic.brdf;
// ESQUELETO: compila, falta su comportamiento real
import wannabe.realistic.math.Vector3D;
public class Ashikhmin_BRDF extends BRDF {
	public Ashikhmin_BRDF(int nu, int nv, float Rs, float Rd) {}
	public float eval(Vector3D in, Vector3D normal, Vector3D out) { return 0; }
	public String getName() { return "Ashikhmin_BRDF"; }
}
