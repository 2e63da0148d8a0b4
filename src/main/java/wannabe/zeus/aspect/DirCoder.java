package wannabe.zeus.aspect;

import wannabe.realistic.math.Vector2D;
import wannabe.realistic.math.Vector3D;
import wannabe.zeus.base.NormalizedVector;
import wannabe.zeus.base.ReferenceSystem;

/**
 * Hemisphere whose disk coordinates live in a local frame around the surface normal. Conversions
 * go through that frame to and from world space.
 */
public class DirCoder extends Hemisphere {

   private ReferenceSystem ref;

   public DirCoder(NormalizedVector _normal, NormalizedVector _in){
      normal = _normal;
      in = _in;

      // origin of coordinates for representing the Reference System 
      Vector3D origin = new Vector3D(); 

      // the reference system where to work is based in a point (origin) and a orthonormal triad
      // the triad is built from the normalized vector N 
      ref = new ReferenceSystem(origin, _normal);
   }

   /**
    * Disk point to a local unit vector with z along the normal, then rotated into world space.
    */
   public NormalizedVector toCartesian(float u, float v){
      // convert from disk coordinates to local cartesian
      Vector3D local = super.toCartesian(u,v);

      // convert it to world coordinates with the triad RefSys       
      Vector3D world = ref.LocalToWorld(local);

      return new NormalizedVector(world);
   }


   /**
    * World to local, then z is dropped. Directions below the surface land on the same disk point
    * as their mirror above it.
    */
   public Vector2D toCircle(NormalizedVector vec){
      // convert the original direction from world to local then to circle
      NormalizedVector local = new NormalizedVector(ref.WorldToLocal(vec));
      return super.toCircle(local);
   }


   public NormalizedVector toWorld(NormalizedVector vec){
      // convert to world coordinates with the triad RefSys       
      Vector3D world = ref.LocalToWorld(vec);
      System.out.println("world "+world);
      return new NormalizedVector(world);
   }

   public NormalizedVector toLocal(NormalizedVector vec){
      // convert to local coordinates with the triad RefSys       
      Vector3D local = ref.WorldToLocal(vec);
      System.out.println("local "+local);
      return new NormalizedVector(local);
   }


}
