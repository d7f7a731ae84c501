/*
 * Holds one permission-name string constant inside a nested permission class.
 */
package the.softcodes.whatsdeletepro;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "the.softcodes.viewdeletedmessages.permission.C2D_MESSAGE";
    }
}
