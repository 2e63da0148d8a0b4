package wannabe.realistic.brdf;
// ESQUELETO: compila, falta su comportamiento real
import wannabe.realistic.math.Vector3D;
public class Coupled_BRDF extends BRDF {
	public Coupled_BRDF(float Rm, float Ro) {}
	public float eval(Vector3D in, Vector3D normal, Vector3D out) { return 0; }
	public String getName() { return "Coupled_BRDF"; }
}
