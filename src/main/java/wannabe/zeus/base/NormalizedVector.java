package wannabe.zeus.base;

import wannabe.realistic.math.Vector3D;

/**
 * Vector de longitud unidad: se normaliza al construirlo.
 */
public class NormalizedVector extends Vector3D {

   public NormalizedVector(float _x, float _y, float _z){
      super(_x, _y, _z);
      float l = len();
      if (l > 0.f){
         x /= l;
         y /= l;
         z /= l;
      }
   }

   public NormalizedVector(Vector3D v){
      this(v.x(), v.y(), v.z());
   }

   // copia en este vector otro ya unitario (para devolver una direccion en un parametro)
   public void set(NormalizedVector v){
      x = v.x;
      y = v.y;
      z = v.z;
   }
}
