package wannabe.realistic.math;

/**
 * Punto (u, v) del disco unidad.
 */
public class Vector2D {

   public float u, v;

   public Vector2D(float _u, float _v){
      u = _u;
      v = _v;
   }

   public String toString(){
      return "(" + u + ", " + v + ")";
   }
}
