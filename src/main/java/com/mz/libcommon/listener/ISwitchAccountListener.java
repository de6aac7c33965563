/*
 * Declares an empty listener interface with no methods.
 */
package com.mz.libcommon.listener;

public interface ISwitchAccountListener {
}
