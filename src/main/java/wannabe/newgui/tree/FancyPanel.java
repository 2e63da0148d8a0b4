package wannabe.newgui.tree;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Arbol de la escena: los grupos por su clase y las formas por el nombre de su UserData.
 */
public class FancyPanel extends JPanel {

	public FancyPanel() {
		super(new BorderLayout());
		tree = new JTree(new DefaultMutableTreeNode(EMPTY));
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/**
	 * Rehace el arbol con el grafo de bg, todo desplegado; null lo deja vacio.
	 */
	public void updateTree(BranchGroup bg) {
		tree.setModel(new DefaultTreeModel(bg != null ? createNode(bg) : new DefaultMutableTreeNode(EMPTY)));
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
	}

	/**
	 * Nodo del arbol de un grupo (con sus hijos, si se pueden leer) o de una forma; null para los
	 * demas nodos (luces, comportamientos).
	 */
	private static DefaultMutableTreeNode createNode(Node node) {
		if (node instanceof Shape3D) {
			Object data = node.getUserData();
			return new DefaultMutableTreeNode(data != null ? data.toString() : "Shape3D");
		}
		if (!(node instanceof Group))
			return null;
		Group group = (Group) node;
		DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(group.getClass().getSimpleName());
		if (group.isLive() && !group.getCapability(Group.ALLOW_CHILDREN_READ))
			return treeNode;
		for (Enumeration e = group.getAllChildren(); e.hasMoreElements();) {
			DefaultMutableTreeNode child = createNode((Node) e.nextElement());
			if (child != null)
				treeNode.add(child);
		}
		return treeNode;
	}

	private static final String EMPTY = "Escena vacia";

	private JTree tree;
}
