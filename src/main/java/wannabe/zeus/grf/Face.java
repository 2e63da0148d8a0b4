package wannabe.zeus.grf;

import java.util.Vector;

/**
 * guarda el indices de vertices que describen la cara
 * y el color.
 */
public class Face {
    /**
     * The index vector is copied, but the vertex vector is kept by reference. Without a color the
     * face is red; otherwise only the first three entries are copied.
     */
    public Face(Vector _indices, Vector _vertex, float[] _rgbColor) {
        // Every index element must be an Integer, since it is cast while copying.
        nVertexs = _indices.size();
        for (int i = 0; i < nVertexs; i++)
            indices.add((Integer) _indices.elementAt(i));
        if (_rgbColor != null) {
            for (int i = 0; i < 3; i++) {
                rgbColor[i] = _rgbColor[i];
            }
        } else {
            rgbColor[0] = 1.0f;
            rgbColor[1] = 0.0f;
            rgbColor[2] = 0.0f;
        }
        vertex = _vertex;
    }

    //devuelve el indice al vertice en la posicion 'iv'
    public int getVertexIndex(int iv) {
        return (Integer) indices.elementAt(iv);
    }

    //devuelve el vertice asociado a la posicion 'iv'
    public Vertex getVertex(int iv) {
        return (Vertex) vertex.elementAt(iv);
    }

    //devuelve el numero de vertices utilizados
    public int NVertexs() {
        return nVertexs;
    }

    //devuelve el rgb de la cara
    public float[] getColor() {
        return rgbColor;
    }

    private Vector indices = new Vector();
    private Vector vertex = new Vector();
    private int nVertexs;
    //el color rgb de la cara
    private float[] rgbColor = new float[3];
}
