package wannabe.realistic.brdf;
// ESQUELETO: compila, falta su comportamiento real
import wannabe.realistic.math.Vector3D;
public class Minnaert_BRDF extends BRDF {
	public Minnaert_BRDF(float k, float kd) {}
	public float eval(Vector3D in, Vector3D normal, Vector3D out) { return 0; }
	public String getName() { return "Minnaert_BRDF"; }
}
