package wannabe.realistic.brdf;
// ESQUELETO: compila, falta su comportamiento real
import wannabe.realistic.math.Vector3D;
public class Cyl_BRDF extends BRDF {
	public Cyl_BRDF(float d, float h, float n, float ks, float kd) {}
	public float eval(Vector3D in, Vector3D normal, Vector3D out) { return 0; }
	public String getName() { return "Cyl_BRDF"; }
}
