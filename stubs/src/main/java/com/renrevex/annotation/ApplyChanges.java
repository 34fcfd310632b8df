/* Stand-in for the engine's component framework (com.renrevex), written for this project; not its code. */
package com.renrevex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Runs once the whole tree exists and its attributes are set. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApplyChanges {}
