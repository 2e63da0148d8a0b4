/*
 * Models a perfect mirror whose reflectivity is the inherited field ks. The eval overloads return
 * ks only when the outgoing direction matches the mirror reflection of the incoming one, and
 * return zero for any other direction. reflect instead keeps the ray with probability ks: it
 * returns the mirrored direction and copies the incoming colour into c_out. Otherwise it returns
 * null, which callers treat as absorption.
 */
package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;
import wannabe.zeus.base.NormalizedVector;
import wannabe.zeus.base.ZColor;

public class Specular_BRDF extends BRDF {

   private boolean debug = false; 
   
   public Specular_BRDF(){
      this.ks = 1.f; // the default is to produce a perfect mirror 
      if (debug) System.out.println("new Specular_BRDF"); 
   }
   public Specular_BRDF(float _r){
      ks = _r;
   }

   public void setParam(float _r){
      ks = _r;
      if (debug) System.out.println("Specular_BRDF con "+ks);
   }
   public void setParam(float uno, float dos){}
   public void setParam(float uno, float dos, float tres){}
   public void setParam(float uno, float dos, float tres, float cuatro){}

   public String[] usage(){
      String[] s ={ "Modelo Especular Perfecto para BRDF ",
                    "Parametros:     especularidad      ks ["+ks+"]"};
      return s;
   }

   public String getName(){
      String nm = "specular  ks="+ks;
      if (debug) System.out.println(nm);
      return nm;
   }
            
   public float eval(float theta_in, float phi_in, float theta_out, float phi_out){
      // Function to evaluate the BRDF for an incoming direction theta_in, phi_in
      // and an outgoing direction theta_out, phi_out
      // specular reflection is when angle of reflection  theta_in == theta_out
      // and phi_out = phi_in + pi
      float theta_r, phi_r;     // reflection vector
      theta_r = theta_in;
      // Adding PI to the azimuth keeps the polar angle but moves the reflection to the opposite
      // side of the normal.
      phi_r = phi_in + Util.PI;
      float rx = Util.sin(theta_r) * Util.cos(phi_r);
      float ry = Util.sin(theta_r) * Util.sin(phi_r);
      float rz = Util.cos(theta_r);
      Vector3D refl = new Vector3D(rx,ry,rz);
      float ox = Util.sin(theta_out) * Util.cos(phi_out);
      float oy = Util.sin(theta_out) * Util.sin(phi_out);
      float oz = Util.cos(theta_out);
      Vector3D out = new Vector3D(ox,oy,oz);
      float cos;
      cos = refl.dot(out);

      // Both vectors are unit length, so their dot product only comes within 1e-5 of 1 when the
      // directions practically coincide.
      if ( Math.abs (cos -1.0f) >=  1e-5)
         return 0.f;
      return ks;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      // Mirror formula r = 2(in·n)n − in. For example, n=(0,0,1) and in=(0.6,0,0.8) give tmp 1.6
      // and r=(-0.6,0,0.8).
      float tmp = in.dot(normal) * 2.0f;
      Vector3D reflected = normal.times(tmp).minus(in);
      float cos = reflected.dot(out);
      if ( Math.abs (cos -1.0f) >=  1e-5)
         return 0.f;
      if (debug) System.out.println("specular     eval("+in+", "+out+") => fr = "+ks);
      return ks;
   }

   public float eval(Vector3D in, Vector3D out){
      // Uses the normal field inherited from BRDF, so that field must be set before calling this
      // overload.
      return eval(in,normal,out);
   }

   public NormalizedVector reflect(NormalizedVector in, ZColor c_in, NormalizedVector normal, ZColor c_out){
      NormalizedVector out = null;
      // With ks=1 the ray always survives, because Math.random() stays below 1. With ks=0.3, about
      // 30% of calls reflect.
      if (Math.random() <= ks){
         float dot = in.dot(normal);
         Vector3D reflected = normal.times(2.f * dot).minus(in);              
         out = new NormalizedVector(reflected.x(), reflected.y(), reflected.z());
         c_out.r = c_in.r; c_out.g = c_in.g; c_out.b = c_in.b;
      }
      return out;
   }

}
