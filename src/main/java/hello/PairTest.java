/*
 * Declares two boolean tests on a pair of objects: overlap and match.
 */
package hello;

interface PairTest {

    public boolean overlaps(Object a, Object b);

    public boolean matches(Object a, Object b);
}
