package wannabe.zeus.aspect;
// ESQUELETO: compila, falta su comportamiento real
public class Region {
	public SampleQuadtreeNode node;
	public float probability, v1, v2, M;
}
