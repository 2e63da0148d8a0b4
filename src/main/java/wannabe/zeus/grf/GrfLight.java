package wannabe.zeus.grf;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.IndexedTriangleArray;
import javax.media.j3d.Material;
import javax.media.j3d.PointLight;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * contiene la informacion sobre una fuente de luz.
 * implementada como un shape3D rectangular.
 */
public class GrfLight {
    /**
     * Default light: a unit square spanned by the x and z axes at the origin, with black color.
     */
    public GrfLight() {
        edge0[0] = 1;
        edge1[2] = 1;
    }

    /**
     * Copies three entries of each array, so each must hold at least three. Later changes to the
     * caller's arrays do not reach the light.
     */
    public GrfLight(float[] _org, float[] _edge0, float[] _edge1, float[] _rgb) {
        for (int i = 0; i < 3; i++) {
            org[i] = _org[i];
            edge0[i] = _edge0[i];
            edge1[i] = _edge1[i];
            rgb[i] = _rgb[i];
        }
        System.out.println(" light origin in " + org[0] + " " + org[1] + " " + org[2]);
    }

    //obtiene el origen de la fuente de luz
    public float[] getOrigin() {
        // The getters return the internal arrays, so writes through them change the light.
        return org;
    }

    //obtiene un lado del rectangulo que describe la fuente de luz
    public float[] getEdge0() {
        return edge0;
    }

    //obtiene el otro lado del rectangulo que describe la fuente de luz
    public float[] getEdge1() {
        return edge1;
    }

    //obtiene el color rgb de la fuente de luz
    public float[] getRGB() {
        return rgb;
    }

    //construye la fuente de luz
    private Point3f[] constructLight(Point3f lpos) {
        System.out.println(" light origin in " + lpos);

        // Corners in order: origin, edge0, edge0+edge1, edge1, then moved to lpos. With default
        // edges and org (2,0,0) this gives (2,0,0), (3,0,0), (3,0,1), (2,0,1).
        Point3f[] coords = new Point3f[4];
        coords[0] = new Point3f(0, 0, 0);
        coords[1] = new Point3f(edge0);
        coords[2] = new Point3f(edge1);
        coords[2].add(coords[1]);
        coords[3] = new Point3f(edge1);

        for (int i = 0; i < 4; i++)
            coords[i].add(lpos);

        Vector3f v1 = new Vector3f();
        Vector3f v2 = new Vector3f();
        v1.sub(coords[1], coords[0]);
        v2.sub(coords[2], coords[0]);

        Vector3f normal = new Vector3f();
        // edge0 crossed with edge0+edge1 equals edge0 x edge1, which is (0,-1,0) for the default
        // edges. Parallel edges give a zero vector before normalizing.
        normal.cross(v1, v2);
        normal.normalize();
        // normals is static, so every light rewrites the same array.
        for (int i = 0; i < 4; i++)
            normals[i].set(normal);

        return coords;
    }

    //obtiene el shape3d a partir del modelo importado
    public Shape3D createBranchGroup() {
        Point3f lpos = new Point3f(org);
        Point3f[] coords = constructLight(lpos);

        Appearance planeAppear = setAppearance();

        // create an indexed triangle array to store the plane (4 vertices):
        IndexedTriangleArray strip = new IndexedTriangleArray(4,
                IndexedTriangleArray.COORDINATES | IndexedTriangleArray.NORMALS, 12);

        // The first two triangles cover the rectangle. The last two cover it again with reversed
        // winding, so it shows from both sides.
        int[] vidx = {0, 1, 2, 0, 2, 3, 0, 3, 1, 3, 2, 1};

        // set up the coordinate indices
        strip.setCoordinates(0, coords);
        strip.setCoordinateIndices(0, vidx);

        // set up the normals
        strip.setNormals(0, normals);
        strip.setNormalIndices(0, vidx);

        Shape3D plane = new Shape3D(strip, planeAppear);

        strip.setCapability(IndexedTriangleArray.ALLOW_INTERSECT);
        strip.setCapability(IndexedTriangleArray.ALLOW_COORDINATE_READ);
        strip.setCapability(IndexedTriangleArray.ALLOW_NORMAL_READ);

        strip.setCapability(IndexedTriangleArray.ALLOW_COUNT_READ);
        strip.setCapability(IndexedTriangleArray.ALLOW_COORDINATE_INDEX_READ);
        plane.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
        plane.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        plane.setCapability(Shape3D.ENABLE_PICK_REPORTING);
        plane.setCapability(Shape3D.ALLOW_GEOMETRY_READ);

        return plane;
    }

    private Appearance setAppearance() {
        // Emissive and diffuse are replaced below by the light's color, so the rectangle shows
        // that color even when unlit.
        Material ma = new Material(LTGRY, BLACK, DKGRY, BLACK, 0.6f);
        ma.setCapability(Material.ALLOW_COMPONENT_READ);
        ma.setCapability(Material.ALLOW_COMPONENT_WRITE);
        TransparencyAttributes transa = new TransparencyAttributes(TransparencyAttributes.NONE, 0.0f);
        transa.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
        Color3f amb = new Color3f(rgb);

        ma.setEmissiveColor(amb);
        ma.setDiffuseColor(amb);

        Appearance aspect = new Appearance();
        aspect.setCapability(Appearance.ALLOW_MATERIAL_READ);
        aspect.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
        aspect.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);

        aspect.setMaterial(ma);

        PolygonAttributes poly = new PolygonAttributes();
        aspect.setPolygonAttributes(poly);
        aspect.setTransparencyAttributes(transa);

        return aspect;
    }

    public TransformGroup createViewGroup() {
        // crea el grupo con las luces puntuales
        TransformGroup tg = new TransformGroup();

        PointLight ambLight[] = new PointLight[4];
        // The four lights have fixed colors; the light's rgb is not used here.
        for (int i = 0; i < 4; i++) {
            ambLight[i] = new PointLight();
            ambLight[i].setCapability(PointLight.ALLOW_INFLUENCING_BOUNDS_READ);
            ambLight[i].setCapability(PointLight.ALLOW_POSITION_READ);
            ambLight[i].setCapability(PointLight.ALLOW_COLOR_READ);

            ambLight[i].setInfluencingBounds(bnds);
        }
        Point3f lpos = new Point3f(org);
        // With default edges and org at zero, the four lights sit at (0,0,0), (0.5,0,0), (0,0,0.5)
        // and (0.5,0,0.5).
        Point3f lpos1 = new Point3f(edge0[0] / 2, edge0[1] / 2, edge0[2] / 2);
        lpos1.add(lpos);
        Point3f lpos2 = new Point3f(edge1[0] / 2, edge1[1] / 2, edge1[2] / 2);
        lpos2.add(lpos);
        Point3f lpos3 = new Point3f((edge0[0] + edge1[0]) / 2, (edge0[1] + edge1[1]) / 2, (edge0[2] + edge1[2]) / 2);
        lpos3.add(lpos);

        // primera luz: en el rectangulo, correspondiente al origen
        ambLight[0].setPosition(lpos);
        ambLight[0].setColor(WHITE);

        // resto de luces: mitad de cada lado y centro del rectangulo
        ambLight[1].setPosition(lpos1);
        ambLight[1].setColor(LTGRY);
        ambLight[2].setPosition(lpos2);
        ambLight[2].setColor(DKGRY);
        ambLight[3].setPosition(lpos3);
        ambLight[3].setColor(BLUE);

        for (int i = 0; i < 4; i++)
            tg.addChild(ambLight[i]);
        return tg;
    }

    static private Vector3f normals[] = {
            new Vector3f(1, 0, 0), new Vector3f(-1, 0, 0),
            new Vector3f(0, 1, 0), new Vector3f(0, -1, 0)};

    //el origen y los lados del rectangulo
    private float[] org = new float[3];
    private float[] edge0 = new float[3];
    private float[] edge1 = new float[3];
    //el color de la luz
    private float[] rgb = new float[3];

    private final Color3f WHITE = new Color3f(1.0f, 1.0f, 1.0f);
    private final Color3f LTGRY = new Color3f(0.7f, 0.7f, 0.7f);
    private final Color3f DKGRY = new Color3f(0.3f, 0.3f, 0.3f);
    private final Color3f BLACK = new Color3f(0.0f, 0.0f, 0.0f);

    private final Color3f BLUE = new Color3f(0.02f, 0.02f, 0.8f);
    // limites de influencia de las luces
    static BoundingSphere bnds = new BoundingSphere(new Point3d(0.0, 0.0, 0.0), Double.MAX_VALUE);
}
