/*
 * Declares getters for six two-dimensional boolean tables and one int index table.
 */
package styleable;

public interface StateMaskProvider {
    boolean[][] getStateMaskA();

    boolean[][] getStateMaskB();

    int[][] getIndexTable();

    boolean[][] getStateMaskD();

    boolean[][] getStateMaskE();

    boolean[][] getStateMaskF();

    boolean[][] getStateMaskG();
}
