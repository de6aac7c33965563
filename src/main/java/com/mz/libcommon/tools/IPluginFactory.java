package com.mz.libcommon.tools;

/**
 * Builds plug-ins by class name.
 */
public class IPluginFactory {
    /**
     * The instance made with the no-argument constructor, or null when that class can't be loaded
     * or built.
     */
    public static Object newPluginNoParam(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            LogUtil.openLog("newPluginNoParam " + className + ": " + e);
            return null;
        }
    }
}
