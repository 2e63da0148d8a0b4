package wannabe.realistic.brdf;
// ESQUELETO: compila, falta su comportamiento real
import wannabe.realistic.math.Vector3D;
public class TS_BRDF extends BRDF {
	public TS_BRDF(float rough, float nreal, float nimag, float ks, float kd) {}
	public float eval(Vector3D in, Vector3D normal, Vector3D out) { return 0; }
	public String getName() { return "TS_BRDF"; }
}
