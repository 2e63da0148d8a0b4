package wannabe.realistic.math;

import java.util.Vector;

import wannabe.zeus.base.NormalizedVector;

public class Util{
   // some often used floats
   public final static float PI            = 3.1415926535897932384626433832795f; 
   public final static float PIMED         = PI / 2.f;                          
   public final static float SQRT2         = 1.4142135623730950488016887242097f;
   public final static float EPS           = 1.e-4f;                             

   /**
    * These are rounded to fewer digits than PI. For example, TWO_PI is 6.28319 while 2*PI is about
    * 6.2831855.
    */
   public final static float HALF_PI       = 1.5708f;
   public final static float TWO_PI        = 6.28319f;
   public final static float INV_PI        = 1.f/PI;
   public final static float INV_HALF_PI   = 0.63662f;
   public final static float INV_TWO_PI    = 0.159155f;

   // <<<<<<<<<<<<<<<  useful functions
   public static float deg2rad(float x) { return ((float)Math.PI/180.f)*x; }

   public static float rad2deg(float x) { return (180.f/PI)*x; }

   /**
    * Zero counts as positive, so sgn(0) = 1.
    */
   public static int sgn(float x) { return ( (x < 0.0f) ? -1 : 1); }

   public static float sqr(float x) { return (x*x); }

   public static float cube(float x) { return (x*x*x); }

   public static float min(float x, float y) { return (x < y) ? x : y; }

   public static float max(float x, float y) { return (x > y) ? x : y; }

   public static float abs(float x) { return (x < 0.f) ? -x : x; }

   public static float between(float x, float min, float max){
      // Clamps x into [min, max]. For example, between(5, 0, 1) = 1 and between(-2, 0, 1) = 0.
      return (x > min) ? ((x > max) ? max : x) : min; 
   }

   // Compute Theta
   public static float compute_theta(float x, float y){
      float r = y/x;
      // Ratios of 1 or more, including y/x = +infinity when x is 0, return PI/2, and ratios of -1
      // or less return -PI/2, so asin never sees a value outside [-1, 1].
      if (r >= 1.0f){ 
         return PIMED; 
      }
      if (r <= -1.0f){ 
         return -PIMED; 
      }
      return (float) Math.asin(r);
   }

   // Compute phi
   public static float compute_phi(float x, float y){
      // The atan2 result lies in [-PI, PI].
      return (float) Math.atan2(y, x);
   }

   // inside unit circle: devuelve el punto (x, y), llevado dentro del circulo si cae fuera
   public static Vector2D between_to_circle(float x, float y){
      float r2 = sqr(x) + sqr(y);
     if (r2 > 1.0 - EPS){
        x /= sqrt(r2) + EPS;
        y /= sqrt(r2) + EPS;
     }
     return new Vector2D(x, y);
   }

   //makes a vector with dir vector (a,b,c)  be of unit length; devuelve ese vector
   public static Vector3D normalize(float a, float b, float c){
      float r = sqrt(sqr(a) + sqr(b) + sqr(c));
      if (r < 9.999999e-09f){
         a = 0.0f; b = 0.0f; c= 1.0f;
         return new Vector3D(a, b, c);
      }
      a /= r;
      b /= r;
      c /= r;
      return new Vector3D(a, b, c);
   }

   /**
    *  Vector dot product
    */
   public static float dot(Vector3D a, Vector3D b) {
      return a.x()*b.x() + a.y()*b.y() + a.z()*b.z();
   }

   public static float angulo(Vector3D v1, Vector3D v2){
      // The acos of the normalized dot product gives an angle in [0, PI]. A zero-length vector
      // gives NaN.
      return (float) Math.acos(dot(v1,v2) / (v1.len() * v2.len()) );
   }

   public static Vector toEsfericas(Vector3D vec){
      // theta en [0,PI]   phi en [0,2PI]
      Vector data = new Vector(2);
      // The vector is taken as unit length, so acos(z) is the polar angle.
      data.add(new Float(Math.acos(vec.z())));
      float phi = (float) Math.atan2(vec.y(),vec.x());
      // Negative atan2 results are wrapped by one full turn. For example, -PI/2 becomes about
      // 4.712.
      phi = toLimits(phi, 0.0f, 6.2831855f);
      data.add(new Float(phi)); 
      return data;
   } 

   public static Vector vectorToSphericalCoords(NormalizedVector v) {
      // theta en [0,PI]   phi en [0,2PI]
      float theta, phi ;
      Vector data = new Vector(2);
      theta = (float) Math.acos(v.z());
      phi   = (float) Math.atan2(v.y(),v.x());
      // atan2 gives [-PI, PI], and adding 2PI to negatives yields [0, 2PI].
      if (phi  < 0.0) phi += 6.2831855f;
      // Clamping catches values pushed past the bounds by float rounding.
      theta = (theta >= 0.0) ? ((theta > PI) ? PI : theta) : 0.0f;
      phi   = (phi   >= 0.0) ? ((phi   > 6.2831855f ) ? 6.2831855f  : phi  ) : 0.0f;
      data.add(new Float(theta));
      data.add(new Float(phi)); 
      return data;
   }

   //convert from spherical coordinates to a Vector.
   public static NormalizedVector sphericalCoordsToVector(float theta, float phi){
      float x,y,z;
      float sin_theta = (float)Math.sin(theta);
      x = (float)(Math.cos(phi) * sin_theta);
      y = (float)(Math.sin(phi) * sin_theta);
      z = (float)Math.cos(theta);
      return new NormalizedVector(x, y, z);
   }

   private static float toLimits(float x, float min, float max){
      // Shifts only once by (max - min), so x must lie within one period of the range.
      return (x<min) ? (max-min+x) : ( (x>max) ? (min+x-max) : x );
   }

   // float results for float and double arguments
   public static float sin(float x) { return (float) Math.sin(x); }
   public static float sin(double x) { return (float) Math.sin(x); }
   public static float cos(float x) { return (float) Math.cos(x); }
   public static float cos(double x) { return (float) Math.cos(x); }
   public static float sqrt(float x) { return (float) Math.sqrt(x); }
   public static float sqrt(double x) { return (float) Math.sqrt(x); }
   public static float pow(double x, double y) { return (float) Math.pow(x, y); }
   public static float pow(float x, float y) { return (float) Math.pow(x, y); }
   public static float exp(float x){ return (float) Math.exp(x); }
   public static float exp(double x){ return (float) Math.exp(x); }

   // Returns a 3D vector describing a random direction around the 'North Pole'
   public static NormalizedVector RandDiskVector(){
      double h;
      float x, y, z;
      // Rejection sampling: uniform points in the square are kept only inside the unit disk. A try
      // is accepted with probability PI/4, so about 1.27 tries are needed on average.
      do{
         x = (float)(2.0*Math.random() - 1.0);
         y = (float)(2.0*Math.random() - 1.0);
         h = x*x + y*y;
      } while (h >= 1.0);
      // Lifting the disk point gives x² + y² + z² = 1, on the upper hemisphere.
      z = (float)Math.sqrt(1.0 - h);
      return new NormalizedVector(x, y, z);
   }

}
