package wannabe.zeus.grf;

import java.util.Enumeration;
import java.util.Vector;

import javax.media.j3d.Appearance;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedTriangleFanArray;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransparencyAttributes;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import wannabe.j3d.UserData;
import wannabe.newgui.GRFCreator;

/**
 * Mesh description from a grf file
 */
public class Mesh 
{
    private Vector vertexs  = new Vector();
    private Vector faces    = new Vector();
    private int nVertexs, nFaces;
	private	int	count;
	private	int vertexCount;
	private	int changeCount;
    private int	textureNumber;
    private GRFtexture	texture;
    private int brdfNumber;
    private Brdf brdf;
    private boolean debug;
    private String name;
    private StringBuffer vertBuff;
	private	StringBuffer faceBuff;

    /**
     * Constructor method    
     */
    public Mesh(int i)
    {
		// count and changeCount start at 0 so that the first appended face always sets them.
		count  = 0;
		vertexCount = 0;
	    changeCount = 0;
		// A value of -1 means no texture or brdf has been assigned.
		textureNumber = -1;
		brdfNumber = -1;
		debug = false;
		vertBuff = new StringBuffer();
		faceBuff = new StringBuffer();
		name = "mesh-" + i;
    }

    /**
     * Get the i-th vertex
     */
    public Vertex getVertex(int iv)		
    { 
		// Only the upper bound is checked. An index at or past nVertexs prints an error and
		// returns null.
		if(iv >= nVertexs)
		{
			System.out.println("Mesh::getVertex error: index out of bounds");
			return null;
		}
		return (Vertex)vertexs.elementAt(iv); 
    }
     
    /**
     * Get number of vertexs
     */
    public int NVertexs()					
    { 
		return nVertexs;
    }

    /**
     * Get i-th face
     */
    public Face getFace(int iFace)					
    { 
		// Only the upper bound is checked. An index at or past nFaces prints an error and returns
		// null.
		if(iFace >= nFaces)
		{
			System.out.println("Mesh::getFace error: index out of bounds");
			return null;
		}
		return ((Face)faces.elementAt(iFace)); 
    }
    
    /**
     * Get number of faces
     */
    public int NFaces() 
    { 
		return nFaces;
    }

    /**
     * Apend a vertex
     */
    public void append(Vertex v)	
    { 
		vertexs.add(v); 
		nVertexs++; 
    }
    
    /**
     * Apend a face
     */
    public void append(Face f)	
    { 
		faces.add(f);
		int nv = f.NVertexs();

		// vertexCount is the sum of all face sizes and sizes the fan index array in
		// createBranchGroup.
		vertexCount += nv;
		// count holds the largest face size seen so far, and changeCount counts how often that
		// maximum grew. The first face always raises it, so faces sized 3,3,4 give count 4 and
		// changeCount 2, while 4,3,3 give count 4 and changeCount 1.
		if(nv > count)
		{
		    count = nv;
		    changeCount++;
		}
		nFaces++;
    }

    /**
     * If this Mesh has any Iradiance data
     */
    public boolean anyVertexWithIradiance()
    {
		for(int i=0; i < NVertexs(); i++)
			if(getVertex(i).hasIradiance())
				return true;
		return false;
	}
 
	/**
     * If this Mesh has any Normals data
     */
    public boolean anyVertexWithNormal()
    {
		for(int i=0; i < NVertexs(); i++)
			if(getVertex(i).hasNormal())
		    	return true;
		return false;
    }

	/**
     * compute the vertex normal for each vertex
     * from the normals of the faces sharing that vertex
     */
	public void computeVertexNormals()
	{
		System.out.println("computing normals...");
		Vertex v = null;
		// Normals are zeroed first so that the face normals below can be summed into them.
		float cero[]={0.f, 0.f, 0.f};
		for(int iv = 0; iv < NVertexs(); iv++)
		{
			v = getVertex(iv);
			v.setNormal(cero);
		}
		for(int iface=0; iface < nFaces; iface++)
		{
			Face f = getFace(iface);
			int nfv = f.NVertexs();
			if(nfv < 3)
			{
				System.out.println("found a face with less than 3 vertexs"+
									"\tMesh::ComputerVertexNormals");
				continue;
			}
			// The face normal comes from the first three vertices only. A face with fewer than 3
			// is reported and adds no normal.
			float p[][] = new float[3][3];
			Vector3f vl[] = new Vector3f[3];
			for(int i=0; i<3; i++)
			{
				p[i] = getVertex(f.getVertexIndex(i)).getPosition();
				vl[i] = new Vector3f(p[i]);
			}
			Vector3f edge0 = new Vector3f();
			Vector3f edge1 = new Vector3f();
			edge0.sub(vl[1], vl[0]);
			edge1.sub(vl[2], vl[0]);
			Vector3f faceNormal = new Vector3f();
			faceNormal.cross(edge0, edge1);
			// Normalising gives each face the same weight in the sum, whatever its area.
			faceNormal.normalize();

			for(int iv=0; iv < f.NVertexs(); iv++)
			{	
				v = getVertex(f.getVertexIndex(iv));
				float n[] = v.getNormal();
				n[0] += faceNormal.x;
				n[1] += faceNormal.y;
				n[2] += faceNormal.z;
				v.setNormal(n);
			}
		}
		// The sums are normalised once every face has been added, so each face weighs the same.
		for(int iface=0; iface < nFaces; iface++)
		{
			Face f = getFace(iface);
			for(int iv=0; iv < f.NVertexs(); iv++)
			{	
				v = getVertex(f.getVertexIndex(iv));
				float n[] = v.getNormal();
				Vector3f normal = new Vector3f(n);
				normal.normalize();
				n[0] = normal.x;
				n[1] = normal.y;
				n[2] = normal.z;
				v.setNormal(n);
			}
		}
		System.out.println("done.");
	}

    /**
     * append this mesh data in grf text form to the given
	 * <code>StringBuffer</code>
     */
    public void saveAs(StringBuffer os)
    {
		// The vertex and face text also goes to vertBuff and faceBuff, which are fields, not
		// locals; they are emptied first so that each call holds this mesh once.
		vertBuff.setLength(0);
		faceBuff.setLength(0);
		os.append("\nbegin mesh");
		
		os.append("\n   begin vertexs");
		for(int iv=0; iv<NVertexs(); iv++)
	    {
			Vertex v = getVertex(iv);
			// A vertex's normal line is written before its position line.
			if(v.hasNormal())
			{
		    	float n[] = v.getNormal();
				vertBuff.append("\n      normal ( "+n[0]+","+n[1]+","+n[2]+")");
			}
			float p[] = v.getPosition();
			vertBuff.append("\n      ( "+p[0]+","+p[1]+","+p[2]+")");
		}
		os.append(vertBuff.toString());
		os.append("\n   end vertexs");
	
		os.append("\n   begin faces");
		// Every face section is written with the same white colour.
		os.append("\n      rgb (1,1,1)");
		for(int iff = 0; iff < NFaces(); iff++)
		{
		    Face f = getFace(iff);
	    	for(int i=0; i < f.NVertexs(); i++)
	    	{
				int iv = f.getVertexIndex(i);
				// The first index of a face opens the parenthesis, and later ones are
				// comma-separated.
				if(i==0)
					faceBuff.append("\n      ("+iv);
				else 
					faceBuff.append(","+iv);
	    	}
	    	faceBuff.append(")");
		}
		os.append(faceBuff.toString());
		os.append("\n   end faces");

		os.append("\nend mesh");
    }


    /**
     * Set this Mesh's Texture 
     */
    public void setTexture(GRFtexture instance)
    {
		this.texture = instance;
		// null (texture none) leaves the mesh untextured, number -1.
		this.textureNumber = (instance == null) ? -1 : this.texture.getIndex();
	}

    /**
     * Get this Mesh's Texture number
     */
    public int getTextureNumber()
    {
		return textureNumber;
	}

    /**
     * Get this Mesh's Texture
     */
	public GRFtexture getTexture()
    {
		return texture;
	}

    /**
     * Assign a Brdf to this Mesh 
     */
	public void setBrdf(Brdf instance)
    {
		this.brdf = instance;
		// null (brdf none) leaves the mesh without brdf, number -1.
		this.brdfNumber = (instance == null) ? -1 : this.brdf.getIndex();
	}

    /**
     * Get this Mesh's Brdf number
     */
    public int getBrdfNumber()
    {
		return brdfNumber;
	}

    /**
     * Get this Mesh's Brdf 
     */
	public Brdf getBrdf()
    {
		return brdf;
	}

	/**
     * Create a <code>Shape3D</code> with this Mesh's Data
     */
    public Shape3D createBranchGroup()
    {	
		int flag = GeometryArray.COORDINATES|GeometryArray.NORMALS;
		// Texture and irradiance flags are taken from vertex 0 alone, so the mesh needs at least
		// one vertex here.
		boolean istex = getVertex(0).hasTextCoords();
		boolean isirad = getVertex(0).hasIradiance();
	
		if(istex)
	  		flag |= GeometryArray.TEXTURE_COORDINATE_2;
		if(isirad)
	  		flag |= GeometryArray.COLOR_3;
		
		Point3f[] points  = null;
		Vector3f[] normals = null;
		// The fan path is taken when the faces differ in size or have more than 4 vertices.
		// Otherwise every face has exactly count vertices: 3 builds triangles and 4 builds quads.
		if(changeCount > 1 || count > 4 || vertexCount != nFaces*count)
		{
	    	if(debug)
				System.out.println(name+" FAN c "+count+" cc "+changeCount);
    	
	    	points	 = new Point3f[nVertexs];
		    normals = new Vector3f[nVertexs];
		
		    // One index per face corner. For faces of sizes 3 and 4, stripCounts is {3,4} and
		    // indices has 7 entries.
		    int indices[] = new int[vertexCount];
	    	int stripCounts[] = new int[nFaces];

    		for(int i=0; i<nVertexs; i++)
    		{
				points[i] = new Point3f(getVertex(i).getPosition());
				normals[i] = new Vector3f(getVertex(i).getNormal());
    		}
		
		    // j is the offset in indices where the current face's corners start.
		    int j = 0, c;
		    for(int i=0; i<nFaces; i++)
			{
				Face f = getFace(i);
				c = f.NVertexs();
	    		for(int k=0; k<c; k++)
	    		{
					indices[j+k] = f.getVertexIndex(k);
	    		}
		    	stripCounts[i] = c;
	    		j += c;
			}

	    	// create the IndexTriangleFan array
	    	geometry = 
			new IndexedTriangleFanArray(nVertexs,flag,vertexCount,stripCounts);
	    	try
			{
				((IndexedTriangleFanArray)geometry).setCoordinateIndices(0, indices);
				((IndexedTriangleFanArray)geometry).setNormalIndices(0, indices);
				if(isirad)
				  	((IndexedTriangleFanArray)geometry).setColorIndices(0, indices);
				if(istex)
				  	((IndexedTriangleFanArray)geometry).setTextureCoordinateIndices(0, 0, indices);
	    	}
	    	catch (Exception e)
			{
				System.out.println(name + "oooooohhhhh "+"MESH ");
			}
 
	    	geometry.setCapability(IndexedTriangleFanArray.ALLOW_COORDINATE_INDEX_READ);
	    	geometry.setCapability(IndexedTriangleFanArray.ALLOW_NORMAL_INDEX_READ);
    	}
    	else
		{
	    	if(count == 3)
	    	{
				if(debug)
					System.out.println(name+" TRI c "+count+" cc "+changeCount);

				// Vertices are duplicated per face rather than shared, so 10 triangles give 30
				// entries.
				int nv =  nFaces*count;
				points	 = new Point3f[nv];
		    	normals = new Vector3f[nv];
	    		geometry = new TriangleArray(nv, flag);

				Face f = null;
				for(int i=0; i<nFaces; i++)
				{
					f = getFace(i);
	    		    	points[3*i] = new Point3f(getVertex(f.getVertexIndex(0)).getPosition());
		    	    	points[3*i+1] = new Point3f(getVertex(f.getVertexIndex(1)).getPosition());
		    	    	points[3*i+2] = new Point3f(getVertex(f.getVertexIndex(2)).getPosition());
		    	    	normals[3*i] = new Vector3f(getVertex(f.getVertexIndex(0)).getNormal());
		    	    	normals[3*i+1] = new Vector3f(getVertex(f.getVertexIndex(1)).getNormal());
		    	    	normals[3*i+2] = new Vector3f(getVertex(f.getVertexIndex(2)).getNormal());
				}
	    	}
	    	else
	    	{   
				if(debug)
					System.out.println(name+" QUAD c "+count+" cc "+changeCount);

				// Quads read four indices from every face.
				int nv =  nFaces*count;
    			points	 = new Point3f[nv];
	    		normals = new Vector3f[nv];
    		    geometry = new QuadArray(nv, flag);

				Face f = null;
				for(int i=0; i<nFaces; i++)
				{
					f = getFace(i);
					points[4*i] = new Point3f(getVertex(f.getVertexIndex(0)).getPosition());
				    points[4*i+1] = new Point3f(getVertex(f.getVertexIndex(1)).getPosition());
				    points[4*i+2] = new Point3f(getVertex(f.getVertexIndex(2)).getPosition());
				    points[4*i+3] = new Point3f(getVertex(f.getVertexIndex(3)).getPosition());
				    normals[4*i] = new Vector3f(getVertex(f.getVertexIndex(0)).getNormal());
				    normals[4*i+1] = new Vector3f(getVertex(f.getVertexIndex(1)).getNormal());
				    normals[4*i+2] = new Vector3f(getVertex(f.getVertexIndex(2)).getNormal());
				    normals[4*i+3] = new Vector3f(getVertex(f.getVertexIndex(3)).getNormal());
				}
	    	}
		}
    	geometry.setCoordinates(0, points);
	    geometry.setNormals(0, normals);
	
	    if(istex)
		{
	    	if(debug) 
	    		System.out.println("Texture coordinates yes");
	    	for(int i=0; i<geometry.getVertexCount(); i++)
	    	{
				float t[] = getVertex(geometry instanceof IndexedTriangleFanArray ? i : getFace(i/count).getVertexIndex(i%count)).getTextCoords();
				try{geometry.setTextureCoordinates(0, i, t);}
				catch(ArrayIndexOutOfBoundsException ae) { } 
	    	}
		}
	
		if(isirad)
		{
		    // Triangles and quads hold one entry per face corner, the fan one per vertex.
		    float d[] = new float[3*geometry.getVertexCount()];
	    	for(int i=0; i<geometry.getVertexCount(); i++)
	    	{
				float irad[] = getVertex(geometry instanceof IndexedTriangleFanArray ? i : getFace(i/count).getVertexIndex(i%count)).getIradiance();
				d[3*i] = irad[0];
	    	    d[3*i+1] = irad[1];
		    	d[3*i+2] = irad[2];
	    	}
	    	try{geometry.setColors (0, d);}
	    	catch (Exception e)
			{
	    		System.out.println("mesh set Color "+e);
	    	}
		}
	
		// Setting the Appearance 
		Appearance appearance = setAppearance();
		appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
		// The texture is activated only after setTexture has replaced the -1.
		if(textureNumber != -1) texture.activateTexture(appearance);

	
		// create the Shape3D wit the geometric data and
		// appearance just constructed
		Shape3D shape = new Shape3D(geometry, appearance);

		String info = "\n\n// "+name+ " : nvertexs="+nVertexs+" nfaces="+nFaces+"\n";
		GRFCreator.putBox(info);

		// add user data to this object
		UserData udat = new UserData(name);
		// The vertex and face buffers handed over here are the ones filled by saveAs. Until saveAs
		// has run they are empty.
		udat.setGeometryData(info, vertBuff, faceBuff, "   ");
 		udat.setAppearanceData(appearance);
		udat.setModelParams(brdfNumber);
		shape.setUserData(udat);
		
		// capabilities of the shape
		shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
		shape.setCapability(Shape3D.ENABLE_COLLISION_REPORTING);
		shape.setCapability(Shape3D.ALLOW_APPEARANCE_OVERRIDE_READ);
		shape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
		shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		shape.setCapability(Shape3D.ENABLE_PICK_REPORTING);
		
		Enumeration enumeration = shape.getAllGeometries();
		while(enumeration.hasMoreElements())
		{
			GeometryArray ga = (GeometryArray)enumeration.nextElement();
			ga.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
			ga.setCapability(GeometryArray.ALLOW_COUNT_READ);
			ga.setCapability(GeometryArray.ALLOW_NORMAL_READ);
			ga.setCapability(GeometryArray.ALLOW_INTERSECT);
		}

    	return shape;
    }

	/**
	 * Assigns DEFAULT appearance to the mesh.
	 */ 
	private Appearance setAppearance()
	{
		// DEFAULT Material
		Material material = new Material(LTGRY, BLACK, DKGRY, BLACK, 0.6f);
		material.setCapability(Material.ALLOW_COMPONENT_READ);
		material.setCapability(Material.ALLOW_COMPONENT_WRITE);

		// DEFAULT Transparency
		TransparencyAttributes transparencyattributes = 
					new TransparencyAttributes(TransparencyAttributes.NONE, 0.0F);
        transparencyattributes.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
        
		// The diffuse colour comes from the first face only, so the mesh needs at least one face.
		Color3f colorPlano = new Color3f(getFace(0).getColor());
		material.setDiffuseColor(colorPlano);
			
		Appearance aspect;
	    aspect = new Appearance();
		aspect.setCapability(Appearance.ALLOW_MATERIAL_READ);
		aspect.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
		aspect.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);

	    aspect.setMaterial(material);
        PolygonAttributes polygonattributes = new PolygonAttributes();
        aspect.setPolygonAttributes(polygonattributes);
		aspect.setTransparencyAttributes(transparencyattributes);
		return aspect;
	}

	// default colors
   	private final Color3f WHITE = new Color3f(1.0f, 1.0f, 1.0f);        
 	private final Color3f LTGRY = new Color3f(0.7f, 0.7f, 0.7f);        
	private final Color3f DKGRY = new Color3f(0.3f, 0.3f, 0.3f);        
   	private final Color3f BLACK = new Color3f(0.0f, 0.0f, 0.0f);

	private GeometryArray geometry;
}
