/*
 * Holds one shared string constant whose value is "name".
 */
package robust.shared;

public class Const {

    public static final String NAME = "name";

}
