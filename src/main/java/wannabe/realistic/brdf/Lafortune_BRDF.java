package wannabe.realistic.brdf;
// ESQUELETO: compila, falta su comportamiento real
import wannabe.realistic.math.Vector3D;
public class Lafortune_BRDF extends BRDF {
	public Lafortune_BRDF(float Cx, float Cy, float Cz, int n, float kp) {}
	public float eval(Vector3D in, Vector3D normal, Vector3D out) { return 0; }
	public String getName() { return "Lafortune_BRDF"; }
}
