/*
 * Holds a forward 4x4 matrix and its inverse side by side, both identity by default.
 * mul(Transformd) updates both together, so inverse() and normalVector read the stored inverse
 * rather than computing one.
 */
package wannabe.zeus.grf;

import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class Transformd {
	protected Matrix4f  mDir;  
	protected Matrix4f  mInv;
	
	// CONSTRUCTOR
	public Transformd() {
		mDir=new Matrix4f(1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1);
		mInv=new Matrix4f(1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1);
	}
	
	/**
	 * Keeps the given matrices by reference, so later changes to them, or to those returned by the
	 * getters, alter this transform.
	 */
	public Transformd(Matrix4f dir, Matrix4f inv) {
		mDir=dir;  mInv=inv;
	}

	
	// METHODS
	public void mul( Vector3f v) {
		// The vector is transformed as a point, so the translation column is applied.
		Point3f p = new Point3f(v);
		mDir.transform(p);
		v.set(p);
	}
	
	/**
	 * Computes this = this * t and inv = t.inv * inv, following (A*B)^-1 = B^-1 * A^-1, so a
	 * consistent pair stays mutually inverse.
	 */
	public void mul( Transformd t) {
		mDir.mul( t.getMDir());
		Matrix4f newMInv=new Matrix4f(t.getMInv());
		newMInv.mul(mInv);
		mInv=newMInv;
	}

	
	public Transformd multiplyBy (Transformd t) {
		mul(t);
		return this;
	}


	public Transformd inverse() { 
		// Swaps the roles on copies, so multiplying the result leaves this transform unchanged.
		Matrix4f newMInv = new Matrix4f(mDir);
		Matrix4f newMDir = new Matrix4f(mInv);
		return new Transformd(newMDir, newMInv); 
	}

  
	/**
	 * Multiplies the normal by the transpose of the inverse's upper 3x3 and normalizes the result.
	 * Translation is ignored, and a zero result normalizes to NaN.
	 */
	Vector3f normalVector(Vector3f vNormal)
	{
		float res[] = new float[3];
		for(int i=0; i<3; i++)
		{
			res[i]=0;
			res[i]+=vNormal.x*mInv.getElement(0,i);
			res[i]+=vNormal.y*mInv.getElement(1,i);
			res[i]+=vNormal.z*mInv.getElement(2,i);
		}
		Vector3f result=new Vector3f(res[0],res[1],res[2]);
		result.normalize();
		return result;
	}
	  
	public Matrix4f getMDir() {
		return mDir;
	}

	public Matrix4f getMInv() {
		return mInv;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Debug
	// //////////////////////////////////////////////////////////////////////////
	public String toString() {
		String os=" ------------------------------\n";
		os +=mDir;
		os +=" ------------------------------\n";
		return os;
	}
}
