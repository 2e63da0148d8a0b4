/*
 * Holds a polygon mesh as lists of vertexs and faces and turns it into Java 3D objects. Appending
 * a face updates counters for the largest face size, how often that size grew, and the total
 * number of face vertex indices. createBranchGroup uses those counters to choose triangle, quad or
 * indexed fan geometry. createBranchGroup copies a normal from every vertex it uses, so normals
 * must be present, for example from computeVertexNormals. saveAs writes GRF text and fills the
 * buffers that createBranchGroup attaches as user data, and createViewGroup reads the bounds that
 * createBranchGroup stores.
 */
package wannabe.zeus.grf;

import java.util.Enumeration;
import java.util.Vector;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedTriangleFanArray;
import javax.media.j3d.Material;
import javax.media.j3d.PointLight;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import wannabe.j3d.UserData;
import wannabe.newgui.GRFCreator;

public class MeshLight {
  
  
  /**
   * Faces refer to vertexs by their position in this list, so vertexs must not be reordered once
   * faces use them.
   */
  private Vector vertexs = new Vector();
  private Vector faces = new Vector(); // faces that make up this polyeder
  private int nVertexs; // number of vertexs
  private int nFaces; // number of faces
  private int count = 0; // largest number of vertexs in a single face
  private int vertexCount = 0; // total number of face vertex indices
  private int changeCount = 0; // times the largest face size has grown
  /**
   * Hold the vertex and face text from the last saveAs call, shared with the user data built in
   * createBranchGroup.
   */
  private StringBuffer vertBuff = new StringBuffer();
  private StringBuffer faceBuff = new StringBuffer();
  /**
   * Sets only the name; the number tells meshes apart in debug output and user data.
   */
  public MeshLight(int i) {
    name="MeshLight _"+i;
  }
  /**
   * An index at or past the count prints a message and returns null, while a negative index
   * reaches elementAt, which throws.
   */
  public  Vertex getVertex(int _iVertex){
    if (_iVertex >= nVertexs) {
      System.out.println ("Mesh::getVertex error: index out of bounds");
      return null;
    }
    return ((Vertex)vertexs.elementAt(_iVertex));
  }
  public int NVertexs() { return (nVertexs); }  
  public Face getFace(int _iFace) 
  {
    if (_iFace >= nFaces) 
    { 
      System.out.println ("Mesh::getFace error: index out of bounds");
      return null;
    }
    return ((Face)faces.elementAt(_iFace));
  }
  public int NFaces() { return (nFaces); }
  /**
   * nVertexs is kept equal to the list size so the loops can bound themselves by it.
   */
  public void append(Vertex _vertex) {
    
    vertexs.add(_vertex);
    nVertexs++;
  }
  public void append(Face _face) {
    faces.add(_face);
    int nv = _face.NVertexs();
    vertexCount += nv;
    // Faces of 3, 3, 4 vertexs leave count 4 and changeCount 2, which marks mixed sizes; faces of
    // 4 then 3 leave changeCount 1, and that mix is caught instead by vertexCount 7 differing from
    // nFaces*count 8.
    if (nv > count) { 
      count = nv;
      changeCount++;
    }
    nFaces++;
  }
  public boolean anyVertexWithIradiance() {
    for (int i=0; i<NVertexs(); i++)
      {
	if (getVertex(i).hasIradiance())
	  return true;
      }
    return false;   
  }
  public boolean anyVertexWithNormal() {
    for (int i=0; i<NVertexs(); i++)
      {
	if (getVertex(i).hasNormal())
	  return true;
      }
    return false;   
  }
  /**
   * Face normals are summed into every vertex the face uses. The sums are normalized once all faces
   * are added, so for faces A, B, C sharing a vertex the result is normalize(A+B+C).
   */
  public void computeVertexNormals() {
    // This routine accumulates face normals into each vertex normal.
    
    System.out.println("computing normals...");
    // Every normal is cleared first so the sums below start from zero and a second call does not
    // add onto old results.
    Vertex v=null;
    float[] zero={0,0,0};
    for (int iv=0; iv<NVertexs(); iv++)
      {
	v= getVertex(iv);
	v.setNormal(zero);
      }
    for (int iFace=0; iFace<nFaces; iFace++)
      {
	Face f= getFace(iFace);
	// get face normal 
			
	int nfv= f.NVertexs();
	// Faces with fewer than three vertexs are skipped and add nothing to any normal.
	if (nfv < 3) { System.out.println("found a face with less than 3 vertexs\tMesh::ComputerVertexNormals"); continue; }
			
	// Only the first three vertexs set the face normal. For (0,0,0), (1,0,0), (0,1,0) the edges
	// are (1,0,0) and (0,1,0) and their cross product is (0,0,1), so counter-clockwise winding
	// gives the normal its direction.
	float [][] positions = new float[3][3]; 
	Vector3f[] vertexVectors = new Vector3f[3];
			
	for (int i=0; i<3; i++) {
	  positions[i] = getVertex(f.getVertexIndex(i)).getPosition(); 
	  vertexVectors[i] = new Vector3f(positions[i]);
	}
	    
	Vector3f edge0 = new Vector3f();
	Vector3f edge1 = new Vector3f();
	edge0.sub(vertexVectors[1], vertexVectors[0]);
	edge1.sub(vertexVectors[2], vertexVectors[0]);
	Vector3f faceNormal =  new Vector3f();
	faceNormal.cross(edge0,edge1);
	// Normalizing here gives every face the same weight in the sum, whatever its area.
	faceNormal.normalize();
	// add to vertexs
	for (int iv=0; iv<f.NVertexs(); iv++)
	  {
	    v= getVertex(f.getVertexIndex(iv));
	    float[] n= v.getNormal();
	    n[0]=n[0]+faceNormal.x;
	    n[1]=n[1]+faceNormal.y;
	    n[2]=n[2]+faceNormal.z;
	    v.setNormal(n);
	  }
      }
    // normalize the vertexs of every face
    for (int iFace=0; iFace<nFaces; iFace++)
      {
	Face f= getFace(iFace);
	for (int iv=0; iv<f.NVertexs(); iv++)
	  {
	    v= getVertex(f.getVertexIndex(iv));
	    float[] n= v.getNormal();
	    Vector3f normal = new Vector3f(n);
	    normal.normalize();
	    n[0]=normal.x;
	    n[1]=normal.y;
	    n[2]=normal.z;
	    v.setNormal(n);
	  }
      }
    System.out.println("done.");
  }
  public void saveAs(StringBuffer os) {
    // saves as a valid GRF mesh section; the buffers are emptied so each call holds it once
    vertBuff.setLength(0);
    faceBuff.setLength(0);
    // Each vertex line has a normal line before it only when the vertex has a normal, so a reader
    // must accept both forms.
    os.append("\nbegin mesh");
    os.append("\n   begin vertexs");
    // for each vertex save its normal (if present) and position
    for (int iv=0; iv<NVertexs(); iv++)
      {
	Vertex v= getVertex(iv);
	if (v.hasNormal()) 
	  {
	    float[] n= v.getNormal();
	    vertBuff.append("\n      normal ( "+n[0]+","+n[1]+","+n[2]+")");
	  }
	float[] p= v.getPosition();
	vertBuff.append("\n      ( "+p[0]+","+p[1]+","+p[2]+")");
      }
    os.append(vertBuff.toString());
    os.append("\n   end vertexs");
    os.append("\n   begin faces");
    // One white color is written for all faces, so face colors are not kept in the output.
    os.append("\n      rgb (1,1,1)");

    // for each face
    for (int iff=0; iff<NFaces(); iff++)
      {
	Face f= getFace(iff);
	// f is a valid GRF MESH FACEspec 
	for (int i=0; i<f.NVertexs(); i++) {
	  int iv=f.getVertexIndex(i);
	  // A face with indices 0, 1, 2 becomes "(0,1,2)" on its own line.
	  if (i==0) faceBuff.append("\n      ("); else faceBuff.append(",");
	  faceBuff.append(iv);
	}
	faceBuff.append(")");
      }
    os.append(faceBuff.toString());
    os.append("\n   end faces");
    os.append("\nend mesh");
  }
		    
  public Shape3D createBranchGroup() {
    int flag = GeometryArray.COORDINATES|GeometryArray.NORMALS;
	   
    // Texture and irradiance arrays are enabled from vertex 0 alone, so the mesh needs at least
    // one vertex, and setAppearance reads face 0, so it needs one face too.
    boolean istex = getVertex(0).hasTextCoords();
    boolean isirad = getVertex(0).hasIradiance();
	   
    if (istex) flag|=  GeometryArray.TEXTURE_COORDINATE_2;
    if (isirad) flag|= GeometryArray.COLOR_3;
	   
	   
    Point3f[] points = null;
    Vector3f[] normals = null;
    // Mixed face sizes, or any face with more than four vertexs, go to an indexed fan. Uniform
    // triangles and quads use flat arrays.
    if(changeCount > 1 || count > 4 || vertexCount != nFaces*count){// must use fan
      if(debug) System.out.println(name+" FAN c "+count +" cc "+changeCount);       
      points = new Point3f[nVertexs];
      normals = new Vector3f[nVertexs];
      // Every face's indices are joined in order, and faceVertexCounts marks where each face ends,
      // so each face becomes its own fan around its first vertex.
      int [] coordIndices = new int [vertexCount];
      int [] faceVertexCounts = new int [nFaces];
      // The fan keeps one point and one normal per mesh vertex and reaches them through the same
      // index list.
      for (int i=0; i<nVertexs;i++ ) {
	points[i] = new Point3f(getVertex(i).getPosition());
	normals[i] = new Vector3f(getVertex(i).getNormal());
      }
      int pos = 0;
      for (int i=0; i<nFaces; i++) {
	Face f = getFace(i);
	int n = f.NVertexs();
	for (int k=0; k<n; k++) {
	  coordIndices[pos+k] = f.getVertexIndex(k);
	}
	faceVertexCounts[i] = n;
	pos += n;
      }
      geometry = new IndexedTriangleFanArray(nVertexs,flag,vertexCount,faceVertexCounts);
      // A failure while setting indices only prints a message, and the geometry is still used.
      try {
	((IndexedTriangleFanArray)geometry).setCoordinateIndices(0, coordIndices);
	((IndexedTriangleFanArray)geometry).setNormalIndices(0,coordIndices);
	if (isirad) ((IndexedTriangleFanArray)geometry).setColorIndices(0,coordIndices);
	if (istex) ((IndexedTriangleFanArray)geometry).setTextureCoordinateIndices(0,0,coordIndices);
      } catch (Exception e) {
	System.out.println(name+"oooooohhhhh MESH ");
      }
      geometry.setCapability(IndexedTriangleFanArray.ALLOW_COORDINATE_INDEX_READ);
      geometry.setCapability(IndexedTriangleFanArray.ALLOW_NORMAL_INDEX_READ);
    }			
    else if(count == 3) {
      if(debug) System.out.println(name+" TRI c "+count +" cc "+changeCount);       
      // Flat arrays repeat a shared vertex once per face corner: two triangles need six entries,
      // with face i at 3i to 3i+2.
      int nv = nFaces * count;			
      points = new Point3f[nv];
      normals = new Vector3f[nv];			
      geometry = new TriangleArray(nv,flag);
      Face f = null;
      for (int i = 0; i < nFaces; i++) {
	f = getFace(i);
	points[3*i] = new Point3f(getVertex(f.getVertexIndex(0)).getPosition());
	points[3*i+1] = new Point3f(getVertex(f.getVertexIndex(1)).getPosition());
	points[3*i+2] = new Point3f(getVertex(f.getVertexIndex(2)).getPosition());
	normals[3*i] =  new Vector3f(getVertex(f.getVertexIndex(0)).getNormal());
	normals[3*i+1] =  new Vector3f(getVertex(f.getVertexIndex(1)).getNormal());
	normals[3*i+2] =  new Vector3f(getVertex(f.getVertexIndex(2)).getNormal());
      }
    }
    else  {
      // Uniform quads reach this branch and fill entries 4i to 4i+3 for face i.
      if(debug) System.out.println(name+" QUAD c "+count +" cc "+changeCount);       
      int nv = nFaces * count;
      points = new Point3f[nv];
      normals = new Vector3f[nv];
      geometry = new QuadArray(nv,flag);
      Face f = null;
      for (int i = 0; i < nFaces; i++) {
	f = getFace(i);
	points[4*i] = new Point3f(getVertex(f.getVertexIndex(0)).getPosition());
	points[4*i+1] = new Point3f(getVertex(f.getVertexIndex(1)).getPosition());
	points[4*i+2] = new Point3f(getVertex(f.getVertexIndex(2)).getPosition());
	points[4*i+3] = new Point3f(getVertex(f.getVertexIndex(3)).getPosition());
	normals[4*i] =  new Vector3f(getVertex(f.getVertexIndex(0)).getNormal());
	normals[4*i+1] =  new Vector3f(getVertex(f.getVertexIndex(1)).getNormal());
	normals[4*i+2] =  new Vector3f(getVertex(f.getVertexIndex(2)).getNormal());
	normals[4*i+3] =  new Vector3f(getVertex(f.getVertexIndex(3)).getNormal());
      }
    }
    geometry.setCoordinates(0,points);
    geometry.setNormals(0,normals);
    if (istex) {
      if(debug) System.out.println("Texture coordinates yes");
      // For flat arrays, entry i is corner i%count of face i/count, so with quads entry 6 is
      // corner 2 of face 1; for the fan, i is the vertex index itself. Index errors are ignored.
      for (int i=0;i<geometry.getVertexCount();i++) {
	float[] texCoords = getVertex(geometry instanceof IndexedTriangleFanArray ? i : getFace(i/count).getVertexIndex(i%count)).getTextCoords();
	try { 
	  geometry.setTextureCoordinates(0,i,texCoords);
	} catch(ArrayIndexOutOfBoundsException e) {}
      }
    }
    if (isirad) {
      // Vertices without irradiance keep the initial 0,0,0 and render black.
      // Triangles and quads hold one entry per face corner, the fan one per vertex.
      float[] colors= new float[geometry.getVertexCount()*3];
      for (int i=0;i<geometry.getVertexCount();i++) {
	float[] irad = getVertex(geometry instanceof IndexedTriangleFanArray ? i : getFace(i/count).getVertexIndex(i%count)).getIradiance();
	if (irad != null) {
	  colors[3*i]=irad[0];
	  colors[3*i+1]=irad[1];
	  colors[3*i+2]=irad[2];
	}
      }
      try {
	geometry.setColors(0,colors);
      } catch (Exception e) {
	System.out.println("mesh set Color "+e);
      }
    }
    Appearance appearance = setAppearance();
    appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
    Shape3D shape = new Shape3D(geometry,appearance);
		   
    // The bounds are kept so that createViewGroup can place its light at their center.
    bnds = new BoundingSphere(shape.getBounds());
		   
    // put shape3D with user data
    String info = "\n\n// "+name+" : nvertexs="+nVertexs
      +" nfaces="+nFaces+"\n";
    GRFCreator.putBox(info);
    UserData udat = new UserData(name);
    // The buffers hold what the last saveAs wrote. They are empty if saveAs has not run.
    udat.setGeometryData(info,vertBuff,faceBuff,"   ");
    udat.setAppearanceData(appearance);
    udat.setModelParams(-1);
    shape.setUserData(udat);
    shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
    shape.setCapability(Shape3D.ENABLE_COLLISION_REPORTING);
    shape.setCapability(Shape3D.ALLOW_APPEARANCE_OVERRIDE_READ);
    shape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
    shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
    shape.setCapability(Shape3D.ENABLE_PICK_REPORTING);
    // Java 3D lets capabilities change only before a node is live or compiled, so the read, count
    // and intersect rights for picking and collision are set here.
    Enumeration enumeration = shape.getAllGeometries();
    while(enumeration.hasMoreElements()) {
      GeometryArray ga = (GeometryArray)enumeration.nextElement();
      ga.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
      ga.setCapability(GeometryArray.ALLOW_COUNT_READ);
      ga.setCapability(GeometryArray.ALLOW_NORMAL_READ);
      ga.setCapability(GeometryArray.ALLOW_INTERSECT);
    }
    return shape;         
  }
		
  private Appearance setAppearance() {
    // The arguments are ambient, emissive, diffuse, specular and shininess; diffuse and emissive
    // are then replaced by the color of face 0, so the whole mesh takes the first face's color.
    Material material = new Material( LTGRY,
				      BLACK,
				      DKGRY,
				      BLACK,
				      0.60f );
    material.setCapability(Material.ALLOW_COMPONENT_READ);
    material.setCapability(Material.ALLOW_COMPONENT_WRITE);
    // Transparency mode NONE with value 0 keeps the mesh opaque, and the value can be changed
    // later through the write capability.
    TransparencyAttributes transparencyattributes =
      new TransparencyAttributes(TransparencyAttributes.NONE,0.0f);
    transparencyattributes.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
    Color3f colorPlano = new Color3f(getFace(0).getColor());
    material.setDiffuseColor(colorPlano);
    material.setEmissiveColor(colorPlano);		
    Appearance aspect = new Appearance();
    aspect.setCapability(Appearance.ALLOW_MATERIAL_READ);
    aspect.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
    aspect.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
		
    aspect.setMaterial(material);
    PolygonAttributes polygonattributes = new PolygonAttributes();
    aspect.setPolygonAttributes(polygonattributes);
    aspect.setTransparencyAttributes(transparencyattributes);
    return aspect;
  }
  
  /**
   * Places a white point light at the center of the mesh bounds with unbounded influence; bnds is
   * set only by createBranchGroup, which must therefore run first.
   */
  public TransformGroup createViewGroup() {
    TransformGroup tg = new TransformGroup();
    PointLight pointlight = new PointLight();
    pointlight.setCapability(PointLight.ALLOW_INFLUENCING_BOUNDS_READ);
    pointlight.setCapability(PointLight.ALLOW_POSITION_READ);
    pointlight.setCapability(PointLight.ALLOW_COLOR_READ);
    pointlight.setInfluencingBounds(new BoundingSphere(new Point3d(0,0,0),Double.MAX_VALUE));
    Point3d center = new Point3d();
    bnds.getCenter(center);
    pointlight.setPosition(new Point3f(center));
    pointlight.setColor(WHITE);
    tg.addChild(pointlight);
    return tg;
  }	
  private final Color3f WHITE = new Color3f(1,1,1);
  private final Color3f LTGRY = new Color3f(0.70f,0.70f,0.70f);
  private final Color3f DKGRY = new Color3f(0.30f,0.30f,0.30f);
  private final Color3f BLACK = new Color3f(0,0,0);
  /**
   * Each createBranchGroup call replaces this geometry with a new one.
   */
  private GeometryArray geometry;
  private BoundingSphere bnds;
  private String name;
  private boolean debug = false;
}
