/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface;

/**
 * Stand-in for the maker's AR kernel SDK: base of the kernel's Java wrappers. The real one loads
 * the native kernel library; here nothing native is loaded.
 */
public class ARKernelInterfaceNativeBasicClass {
}
