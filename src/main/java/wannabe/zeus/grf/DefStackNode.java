package wannabe.zeus.grf;

/**
 * guarda los objetos DefName del fichero .grf
 * utilizados posteriormente por USE para re-instanciar
 * objetos.
 */
public class DefStackNode {
    /**
     * next is the given node, so passing the current top pushes this node onto the stack.
     */
    public DefStackNode(int _type, String _name, int _data, DefStackNode _node) {
        type = _type;
        identifier = _name;
        data = _data;
        next = _node;
    }

    public int type;
    public String identifier;
    public int data;
    public DefStackNode next;

    /**
     * Values meant for the type field of a node.
     */
    static final public int dfMark = 0;
    static final public int dfTexture = 1;
    static final public int dfBrdf = 2;
}
