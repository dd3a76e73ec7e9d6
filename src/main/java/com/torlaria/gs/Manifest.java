/*
 * Holds the custom permission names this app declares, as string constants that code can use in
 * permission checks.
 */
package com.torlaria.gs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String GetuiService="getui.permission.GetuiService";
        public static final String UploadServiceImpl="com.torlaria.gs.service.impl.UploadServiceImpl";
    }
}
