/*
 * Holds a position plus an optional normal, texture coordinates, irradiance and a pair of lists,
 * with bits in flags recording which optional parts were set. Setters copy the components and
 * raise a bit; getters return the internal arrays.
 */
package wannabe.zeus.grf;

import java.util.Vector;

public class Vertex
{
	float p[] = new float[3];
	float n[] = new float[3];
	float t[] = new float[2];
	float c[] = new float[3];
	
	Vector rlist;
	Vector clist;
	
	/**
	 * The masks are distinct single bits that combine in flags. Position has no bit, and no method
	 * clears one.
	 */
	public static final int NORMAL_MASK      =1;
	public static final int TEXTCOORDS_MASK  =2;
	public static final int IRADIANCE_MASK   =4;
	public static final int DIRECTION_MASK   =8;
	
	int flags=0;
	
	public float[] getPosition()
	{ 
		return p;
	}
	public void setPosition(float[] np)
	{ 
		p[0]=np[0];  p[1]=np[1];  p[2]=np[2];
	}
	public float[] getNormal()
	{ 
		return n;
	}
	public void setNormal(float[] nn)
	{ 
		n[0]=nn[0];  n[1]=nn[1];  n[2]=nn[2];
		flags |= NORMAL_MASK;
	}
	public boolean hasNormal()
	{ 
		if( (flags & NORMAL_MASK)!=0 )  return true;
		return false;
	}
	
	public float[] getTextCoords()
	{ 
		return t;
	}
	public void setTextCoords(float[] nt)
	{ 
		t[0]=nt[0];  t[1]=nt[1];
		flags |= TEXTCOORDS_MASK;
	}
	public boolean hasTextCoords()
	{ 
		if( (flags & TEXTCOORDS_MASK)!=0 )  return true;
		return false;
	}
	
	public float[] getIradiance()
	{ 
		return c;
	}
	public void setIradiance(float[] nc)
	{ 
		c[0]=nc[0];  c[1]=nc[1];  c[2]=nc[2];
		flags |= IRADIANCE_MASK;
	}
	public boolean hasIradiance()
	{ 
		if( (flags & IRADIANCE_MASK)!=0 )  return true;
		return false;
	}
	public void getIradianceFrom(Vector ic, Vector rc)
	{ 
		// Fills the caller's lists with the stored ones; they stay as given without a list.
		if( hasDirection() )
		{
			// The stored elements are appended after whatever ic and rc already contain.
			ic.addAll(clist);
			rc.addAll(rlist);
		}
	}
	public void setIradianceFrom(Vector ic, Vector rc)
	{ 
		// Stores the caller's lists by reference, so later changes to them show up in
		// getIradianceFrom.
		clist=ic;  
		rlist=rc; 
		flags |= DIRECTION_MASK;
	}
	public boolean hasDirection()
	{ 
		if( (flags & DIRECTION_MASK)!=0 )  return true;
		return false;
	}
	
}
