package wannabe.zeus.base;

import wannabe.realistic.math.Vector3D;

/**
 * Sistema de referencia: un origen y una triada ortonormal (u, v, n) cuyo tercer eje es n.
 */
public class ReferenceSystem {

   private Vector3D origin;
   private Vector3D u, v, n;

   public ReferenceSystem(Vector3D _origin, NormalizedVector _n){
      origin = _origin;
      n = _n;
      // eje auxiliar lo menos paralelo posible a n
      Vector3D a = (Math.abs(n.x()) < 0.9f) ? new Vector3D(1.f, 0.f, 0.f) : new Vector3D(0.f, 1.f, 0.f);
      u = new NormalizedVector(a.minus(n.times(a.dot(n))));
      v = new Vector3D(n.y()*u.z() - n.z()*u.y(),
                       n.z()*u.x() - n.x()*u.z(),
                       n.x()*u.y() - n.y()*u.x());
   }

   public Vector3D LocalToWorld(Vector3D l){
      return new Vector3D(origin.x() + l.x()*u.x() + l.y()*v.x() + l.z()*n.x(),
                          origin.y() + l.x()*u.y() + l.y()*v.y() + l.z()*n.y(),
                          origin.z() + l.x()*u.z() + l.y()*v.z() + l.z()*n.z());
   }

   public Vector3D WorldToLocal(Vector3D w){
      Vector3D d = w.minus(origin);
      return new Vector3D(d.dot(u), d.dot(v), d.dot(n));
   }
}
