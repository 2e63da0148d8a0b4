/*
 * Maps points of the unit disk to directions on the upper unit hemisphere by dropping or restoring
 * z. It also stores the normal and viewer, which callers set before any sampling reads them.
 */
package wannabe.zeus.aspect;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector2D;
import wannabe.realistic.math.Vector3D;
import wannabe.zeus.base.NormalizedVector;

public class Hemisphere{

   protected NormalizedVector normal;
   protected NormalizedVector in;

   public Hemisphere(){}

   public Vector2D toCircle(NormalizedVector local){
      // transformar un vector normalizado
      float u = local.x();
      float v = local.y();

      return new Vector2D(u,v);
   }

   public NormalizedVector toCartesian(float u, float v){
      // transformar de circulares a cartesianas
      float x = u;
      float y = v;
      // On the rim, for example (0.6,0.8), z becomes 0. Points outside the disk go negative, so
      // the warning is printed and the square root yields NaN.
      float incircle = 1.f - x*x - y*y;
      if (incircle < 0.f)
         System.out.println("CAUTION:  sqrt of a negative number "+incircle);
      float z = Util.sqrt (incircle);
      Vector3D local = new Vector3D(x, y, z);
      return new NormalizedVector(local);
   }

   public NormalizedVector getNormal(){
      return normal;
   }

   public NormalizedVector getViewer(){
      return in;
   }

   public void setNormal(NormalizedVector n){
      normal = n;
   }

   public void setViewer(NormalizedVector i){
      in = i;
   }


}
