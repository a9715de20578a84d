/*
 * Stand-in for the DexPatcher annotations (lanchon.dexpatcher.annotation): marks a member added
 * by a patch; it has no effect on the build.
 */
package lanchon.dexpatcher.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface DexAdd {
}
