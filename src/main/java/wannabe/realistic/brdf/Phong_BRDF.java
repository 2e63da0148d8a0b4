package wannabe.realistic.brdf;
// ESQUELETO: compila, falta su comportamiento real
import wannabe.realistic.math.Vector3D;
public class Phong_BRDF extends BRDF {
	public Phong_BRDF(int n, float ks, float kd) {}
	public float eval(Vector3D in, Vector3D normal, Vector3D out) { return 0; }
	public String getName() { return "Phong_BRDF"; }
	public Phong_BRDF() {}
}
