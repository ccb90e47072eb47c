/*
 * Checks by name whether a class, method or field can be found at runtime. Each check turns a
 * lookup failure into false, so callers can probe for optional code without handling reflection
 * errors. split() separates the member name from the class name, findClass loads the class, and
 * hasMember searches it.
 */
package com.xm.xmcommon.util;

import java.lang.reflect.Member;

/**
 * Looks classes and members up by name. Members are named "package.Class#member" or
 * "package.Class.member" (the part after the last '#', or else after the last '.').
 */
public class XMReflectUtil {

    public static boolean hasClass(String className) {
        return findClass(className) != null;
    }

    /**
     * True if the class declares or inherits a method with that name, whatever its parameters.
     */
    public static boolean hasMethod(String fullName) {
        return hasMember(fullName, true);
    }

    public static boolean hasField(String fullName) {
        return hasMember(fullName, false);
    }

    /**
     * Walks the class and then each superclass through getSuperclass, so members declared in
     * superclasses count, including private ones. Interfaces are never searched.
     */
    private static boolean hasMember(String fullName, boolean method) {
        String[] parts = split(fullName);
        if (parts == null) {
            return false;
        }
        Class<?> clazz = findClass(parts[0]);
        if (clazz == null) {
            return false;
        }
        try {
            for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                // getDeclaredMethods or getDeclaredFields can throw when a member's signature
                // names a class that is absent. The catch below turns that into false.
                for (Member member : method ? c.getDeclaredMethods() : c.getDeclaredFields()) {
                    if (member.getName().equals(parts[1])) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static Class<?> findClass(String className) {
        if (XMStringUtil.isEmpty(className)) {
            return null;
        }
        try {
            // Class.forName also initialises the class, so a successful check runs its static
            // initialisers.
            return Class.forName(className);
        } catch (Throwable t) {
            return null;
        }
    }

    private static String[] split(String fullName) {
        if (XMStringUtil.isEmpty(fullName)) {
            return null;
        }
        // A '#' takes precedence: in "a.B#c.d" the dots after it are not used, which gives the
        // class "a.B" and the member "c.d".
        int index = fullName.lastIndexOf('#');
        if (index < 0) {
            index = fullName.lastIndexOf('.');
        }
        // A separator at position 0 ("#m") or at the end ("a.b.") leaves an empty part, so both
        // return null. For example, "a.b.C.m" gives ["a.b.C", "m"].
        if (index <= 0 || index == fullName.length() - 1) {
            return null;
        }
        return new String[]{fullName.substring(0, index), fullName.substring(index + 1)};
    }
}
