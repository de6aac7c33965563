/*
 * Declares an empty class with no fields or methods.
 */
package com.mz.channel.bean;

public class SdkUserInfo {
}
