package wannabe.realistic.brdf;

import wannabe.realistic.math.Vector3D;

/**
 * Modelo de reflexion. in y out salen de la superficie y son unitarios.
 */
public abstract class BRDF {

   // especularidad
   protected float ks;
   // normal de la superficie
   protected Vector3D normal;

   public abstract float eval(Vector3D in, Vector3D normal, Vector3D out);

   public abstract String getName();
}
