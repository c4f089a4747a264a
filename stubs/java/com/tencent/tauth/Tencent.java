/*
 * Stand-in for the QQ SDK's entry class, which no registry serves. The app only declares a field
 * of this type.
 */
package com.tencent.tauth;

public class Tencent {
}
