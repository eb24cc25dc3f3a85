/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package ru.dordabex.myeasynotes;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ru.dordabex.myeasynotes.permission.C2D_MESSAGE";
    }
}
