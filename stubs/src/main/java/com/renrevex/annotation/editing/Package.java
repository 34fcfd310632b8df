/* Stand-in for the engine's component framework (com.renrevex), written for this project; not its code. */
package com.renrevex.annotation.editing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Editor information only; the stand-in ignores it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Package { String value(); }
