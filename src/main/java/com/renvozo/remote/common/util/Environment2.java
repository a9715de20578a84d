/*
 * Declares no methods. DefaultEnvironment implements it.
 */
package com.renvozo.remote.common.util;

public interface Environment2 {
}
