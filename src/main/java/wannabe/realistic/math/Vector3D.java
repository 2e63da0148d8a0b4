/*
 * Three-component float vector with a dot product, scaling, subtraction and length. times and
 * minus each build a new Vector3D, so neither operand changes.
 */
package wannabe.realistic.math;

/**
 * Vector de tres componentes en coma flotante.
 */
public class Vector3D {

   /**
    * Protected so that subclasses can rewrite the components in place, as NormalizedVector does
    * when it divides them by the length.
    */
   protected float x, y, z;

   public Vector3D(){
      this(0.f, 0.f, 0.f);
   }

   public Vector3D(float _x, float _y, float _z){
      x = _x;
      y = _y;
      z = _z;
   }

   public float x(){ return x; }

   public float y(){ return y; }

   public float z(){ return z; }

   public float dot(Vector3D v){
      return x*v.x + y*v.y + z*v.z;
   }

   public Vector3D times(float s){
      return new Vector3D(x*s, y*s, z*s);
   }

   public Vector3D minus(Vector3D v){
      return new Vector3D(x - v.x, y - v.y, z - v.z);
   }

   public float len(){
      // Square root of the dot product with itself: (3, 4, 0) gives 25, then 5.
      return (float) Math.sqrt(dot(this));
   }

   public String toString(){
      return "(" + x + ", " + y + ", " + z + ")";
   }
}
