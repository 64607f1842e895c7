/*
 * Holds one static permission-name constant, MAPS_RECEIVE, in a nested class.
 */
package ch.lorrerio;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.example.mapdemo.permission.MAPS_RECEIVE";
    }
}
